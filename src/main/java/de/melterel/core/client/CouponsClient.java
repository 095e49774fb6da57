/*
 * Fetches coupon lists by highlights, feed, category, position, search text, location and
 * notifications. Each method creates a new coupon service from the factory and passes the shared
 * session, and most also pass the current coordinate. The getCouponsByCurrentLocation overloads
 * form a chain. The no-argument form uses a null limit, the next one adds the current position and
 * the session's radius, and the last one calls the service with whatever position and radius it is
 * given.
 */
package de.melterel.core.client;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.services.ServiceFactory;
import de.melterel.framework.session.Coordinate;

import java.util.List;

public class CouponsClient extends AbstractServiceClient {
	
	public CouponsClient(MelterelSessionProperties melterelSession, ServiceFactory serviceFactory) {
		
		super(melterelSession, serviceFactory);
	}
	
	public List<Coupon> getCouponsByHighlights(int limit) throws MelterelServiceException {
		
		// The int limit is boxed because the service takes Integer arguments; this overload sends
		// no radius.
		return getServiceFactory().createCouponService().getCouponsWithHighlights(getMelterelSession(), getCurrentLocation(), Integer.valueOf(limit));
	}
	
	public List<Coupon> getCouponsByHighlights(int limit, int radius) throws MelterelServiceException {
		
		return getServiceFactory().createCouponService().getCouponsWithHighlights(getMelterelSession(), getCurrentLocation(), Integer.valueOf(limit), Integer.valueOf(radius));
	}
	
	public List<Coupon> getCouponFeed() throws MelterelServiceException {
		
		return getServiceFactory().createCouponService().getCouponFeed(getMelterelSession(), getCurrentLocation());
	}
	
	public Coupon getCoupon(int id) throws MelterelServiceException {
		
		return getServiceFactory().createCouponService().getCoupon(getMelterelSession(), id);
	}
	
	public List<Coupon> getCouponsByCategory(int categoryId, int radius) throws MelterelServiceException {
		
		// The service takes the radius before the category id, the reverse of this method's
		// parameter order.
		return getServiceFactory().createCouponService().getCouponsWithCategory(getMelterelSession(), getCurrentLocation(), Integer.valueOf(radius), categoryId);
	}
	
	public List<Coupon> getCouponsByCurrentLocation() throws MelterelServiceException {
		
		// Passes a null limit on unchanged; what null means is up to the service.
		return getCouponsByCurrentLocation(null);
	}
	
	public List<Coupon> getCouponsByCurrentLocation(Integer limit) throws MelterelServiceException {
		
		// Uses the radius from the shared properties, not the category radius.
		return getCouponsByCurrentLocation(getCurrentPosition(), getRadius(), limit);
	}
	
	public List<Coupon> getCouponsByCurrentLocation(Coordinate position, int inRadius, Integer limit) throws MelterelServiceException {
		
		return getServiceFactory().createCouponService().getCouponsWithPosition(getMelterelSession(), position, inRadius, limit);
	}
	
	public List<Coupon> searchByCurrentLocation(String inQuery, int limit) throws MelterelServiceException {
		
		// getCurrentPosition returns the same coordinate as getCurrentLocation, so search centers
		// on the device location.
		return getServiceFactory().createCouponService().search(getMelterelSession(), getCurrentPosition(), inQuery, Integer.valueOf(limit));
	}
	
	public List<Coupon> getCouponsForLocation(int locationId, Integer limit) throws MelterelServiceException {
		
		// The limit can be null, as in getCouponsByCurrentLocation.
		return getServiceFactory().createCouponService().getCouponsWithLocation(getMelterelSession(), getCurrentLocation(), locationId, limit);
	}
	
	public List<Coupon> getCouponsByNotifications() throws MelterelServiceException {
		
		return getServiceFactory().createCouponService().getCouponsWithNotifications(getMelterelSession(), getCurrentLocation());
	}
	
}
