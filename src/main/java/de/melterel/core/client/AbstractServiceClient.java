/*
 * Base class for the service clients, which read the session, location, radius and referrer
 * through getters instead of holding them. Every getter reads the shared properties object again
 * on each call, so a value changed there shows up in the next service request. Subclasses send
 * their requests through the service factory. After a login or user update they call
 * storeUserData, so the returned user's data lands in the same shared object.
 */
package de.melterel.core.client;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.User;
import de.melterel.framework.services.ServiceFactory;
import de.melterel.framework.session.Coordinate;
import de.melterel.framework.session.MelterelSession;

/**
 * Base for the service clients. Location, radius, referrer and login data all come from one shared
 * MelterelSessionProperties object, so clients built with the same object see each other's updates.
 */
public abstract class AbstractServiceClient {

	private final ServiceFactory serviceFactory;
	private final MelterelSessionProperties melterelSessionProperties;
	
	protected AbstractServiceClient(MelterelSessionProperties melterelSession, ServiceFactory serviceFactory) {
		
		this.serviceFactory = serviceFactory;
		
		melterelSessionProperties = melterelSession;
	}
	
	public ServiceFactory getServiceFactory() {
		
		return serviceFactory;
	}
	
	private MelterelSessionProperties getMelterelSessionProperties() {
		
		return melterelSessionProperties;
	}

	/**
	 * Fetched from the shared properties on each call, so a session replaced there is used by the
	 * next request.
	 */
	public MelterelSession getMelterelSession() {
		
		return getMelterelSessionProperties().getMelterelSession();
	}
	
	public Coordinate getCurrentLocation() {
	
		return getMelterelSessionProperties().getCoordinate();
	}
	
	/**
	 * Reads the same coordinate as getCurrentLocation; the two methods are interchangeable.
	 */
	public Coordinate getCurrentPosition() {
		
		return getMelterelSessionProperties().getCoordinate(); 
	}
	
	public int getCurrentAccuracy() {
		
		return getMelterelSessionProperties().getAccuracy();
	}
	
	public int getRadius() {
		
		return getMelterelSessionProperties().getRadius();
	}
	
	public int getCategoryRadius() {
		
		return getMelterelSessionProperties().getCategoryRadius();
	}
	
	public String getInstallReferrer() {
		
		return getMelterelSessionProperties().getInstallReferrer();
	}
	
	/**
	 * Copies only the remember key, email and push intensity into the shared properties. Other
	 * fields of the user, such as age or gender, are not kept.
	 */
	protected void storeUserData(User user) throws MelterelServiceException {

		getMelterelSessionProperties().setRememberKey(user.getRememberKey());
		getMelterelSessionProperties().setEmail(user.getEmail());
		getMelterelSessionProperties().setPushIntensity(user.getPushIntensity());
	}
}
