/*
 * Fetches locations by id, by coupon, or by position with optional category filters. Each call
 * creates a fresh location service and passes the shared session. The convenience methods fill in
 * the current location and, where needed, the radius from the session properties. They then
 * delegate to getLocationsForCouponByPosition or getLocationByPosition, which are the only methods
 * here that call the service with a position.
 */
package de.melterel.core.client;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Location;
import de.melterel.framework.services.ServiceFactory;
import de.melterel.framework.session.Coordinate;

import java.util.List;
import java.util.Locale;

public class LocationClient extends AbstractServiceClient {
	
	public LocationClient(MelterelSessionProperties melterelSession, ServiceFactory serviceFactory) {
		
		super(melterelSession, serviceFactory);
	}
	
	public Location getLocation(int locationId) throws MelterelServiceException {
		
		return getServiceFactory().createLocationService().getLocation(getMelterelSession(), locationId);
	}
	
	public List<Location> getLocationsForCouponByCurrentPosition(int couponId) throws MelterelServiceException {
		
		// Uses the current coordinate from the shared properties as the position.
		return getLocationsForCouponByPosition(couponId, getCurrentLocation());
	}
	
	public List<Location> getLocationsForCouponByPosition(int couponId, Coordinate position) throws MelterelServiceException {
		
		return getServiceFactory().createLocationService().getLocationsWithCoupon(getMelterelSession(), position, couponId);
	}
	
	public List<Location> getLocationsByCurrentPosition(Locale locale) throws MelterelServiceException {
		
		// No category ids and a limit of 0 are passed on unchanged; how the service reads these
		// values is up to it.
		return getLocationByPosition(getCurrentLocation(), getRadius(), null, 0, locale);
	}
	
	public List<Location> getLocationByPosition(Coordinate position, int inRadius, Integer[] inCategoryIds, int limit, Locale locale) throws MelterelServiceException {
		
		// The service receives position, radius, category ids and limit; the locale parameter is
		// not part of this call.
		return getServiceFactory().createLocationService().getLocationsWithCategories(getMelterelSession(), position, inRadius, inCategoryIds, limit);
	}
	
	public List<Location> getLocationsByCurrentPosition(Integer[] inCategoryIds, int limit, Locale locale) throws MelterelServiceException {
		
		// Like the variant above, but with the caller's category ids and limit.
		return getLocationByPosition(getCurrentLocation(), getRadius(), inCategoryIds, limit, locale);
	}
	
}
