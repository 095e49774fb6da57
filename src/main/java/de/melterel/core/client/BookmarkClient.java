/*
 * Reads and changes the bookmarks and likes of the current session's user. Each method creates a
 * fresh bookmark service from the factory and passes the shared session. Only the bookmark list
 * also takes the current location. The set and remove calls return nothing and report failures
 * only through MelterelServiceException.
 */
package de.melterel.core.client;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.services.ServiceFactory;

import java.util.List;

public class BookmarkClient extends AbstractServiceClient {
	
	public BookmarkClient(MelterelSessionProperties melterelSession, ServiceFactory serviceFactory) {
		
		super(melterelSession, serviceFactory);
	}
	
	public List<Coupon> getBookmarkedCoupons() throws MelterelServiceException {

		// The current location is sent along with the session, so the result can depend on where
		// the device is.
		return getServiceFactory().createBookmarkService().getBookmarkedCoupons(getMelterelSession(), getCurrentLocation());
	}
	
	public void setBookmark(int couponId) throws MelterelServiceException {
		
		// Needs only the session and the coupon id; the location is not sent.
		getServiceFactory().createBookmarkService().setBookmark(getMelterelSession(), couponId);
	}
	
	public void removeBookmark(int couponId) throws MelterelServiceException {
		
		getServiceFactory().createBookmarkService().removeBookmark(getMelterelSession(), couponId);
	}
	
	public void setLike(int couponId) throws MelterelServiceException {
		
		getServiceFactory().createBookmarkService().setLike(getMelterelSession(), couponId);
	}
	
	public void removeLike(int couponId) throws MelterelServiceException {
	
		getServiceFactory().createBookmarkService().removeLike(getMelterelSession(), couponId);
	}
	
}
