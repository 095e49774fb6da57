/*
 * Handles user registration, login, profile updates and password recovery. Each method asks the
 * service factory for a new authentication service and forwards its arguments, adding the current
 * location, install referrer or session where needed. Methods that get a UserSession back call
 * storeUserData before returning. That way the shared session properties hold the new user's
 * remember key, email and push intensity for every client built on the same properties.
 */
package de.melterel.core.client;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.User;
import de.melterel.framework.services.ServiceFactory;
import de.melterel.framework.session.UserSession;

import java.util.Locale;

public class AuthentificationClient extends AbstractServiceClient {
	
	public AuthentificationClient(MelterelSessionProperties melterelSession, ServiceFactory serviceFactory) {
		
		super(melterelSession, serviceFactory);
	}
	
	public User registerNewUser(String email, int age, User.Gender gender, Locale locale, String carrier) throws MelterelServiceException {
		
		String referrer = getInstallReferrer();
		// New accounts always start with push intensity 2, whatever the caller wants; updateUser
		// can change it later.
		int pushIntensity = 2;
		
		UserSession user = getServiceFactory().createAuthentificationService().registerNewUser(getCurrentLocation(), email, age, gender, locale, pushIntensity, referrer, carrier);
		storeUserData(user.getUser());
		
		return user.getUser();
	}
	
	public User login(String email, String password, Locale locale) throws MelterelServiceException {
		
		// Unlike registration and the Facebook login, this call sends no location, referrer or
		// carrier.
		UserSession user = getServiceFactory().createAuthentificationService().login(email, password, locale);
		storeUserData(user.getUser());
		
		return user.getUser();
	}
	
	public User loginByFacebookId(String facebookId, String email, User.Gender gender, String firstname, String lastname, String username, String birthday, String locale, String carrier) throws MelterelServiceException {
		
		String referrer = getInstallReferrer();
		// Facebook sign-ins also start with push intensity 2, the same as registerNewUser.
		int pushIntensity = 2;
		
		UserSession user = getServiceFactory().createAuthentificationService().loginByFacebookId(getCurrentLocation(), facebookId, email, gender, firstname, lastname, username, birthday, locale, pushIntensity, referrer, carrier);
		storeUserData(user.getUser());
		
		return user.getUser();
	}
	
	public boolean restorePassword(String email, Locale locale) throws MelterelServiceException {
		
		// Leaves the stored user data untouched, since no user comes back from this call.
		return getServiceFactory().createAuthentificationService().restorePassword(getMelterelSession(), email, locale);
	}
	
	public User updateUser(String email, Integer age, User.Gender gender, Locale locale, String carrier, String pushNotificationsToken, Integer pushIntensity) throws MelterelServiceException {
		
		// A new User is built holding only the given fields plus the install referrer, and it is
		// sent with the current session. The locale goes to the service as its own argument rather
		// than being set on the user.
		User user = new User();
		user.setEmail(email);
		user.setAge(age);
		user.setGender(gender);
		user.setReferrer(getInstallReferrer());
		user.setCarrier(carrier);
		user.setPushNotificationToken(pushNotificationsToken);
		user.setPushIntensity(pushIntensity);
		
		UserSession userSession = getServiceFactory().createAuthentificationService().updateUser(getMelterelSession(), user, locale);
		// Stores what the service returned, not the values sent, so the shared properties follow
		// the server's view of the user.
		storeUserData(userSession.getUser());
		
		return userSession.getUser();
	}
	
	public boolean updateUserProfile(Locale locale, String pushNotificationsToken, Integer pushIntensity) throws MelterelServiceException {
		
		return getServiceFactory().createAuthentificationService().updateUserProfile(getMelterelSession(), null, pushNotificationsToken, pushIntensity);
	}

	public int getUserNotificationIntensity() throws MelterelServiceException {
		
		// Queries the server on each call, so the answer can differ from the push intensity cached
		// by storeUserData.
		return getServiceFactory().createAuthentificationService().getUserNotificationIntensity(getMelterelSession());
	}
	
}
