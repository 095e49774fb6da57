// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services;

import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.http.HttpClient;
import de.melterel.framework.services.content.DocumentProcessor;
import de.melterel.framework.session.Coordinate;
import de.melterel.framework.session.MelterelSession;

import java.util.List;

/**
 * Bookmarks and likes, kept by the server for the session's identity.
 */
public class BookmarkService extends AbstractService {

	public BookmarkService(HttpClient httpClient) {
		super(httpClient);
	}

	public List<Coupon> getBookmarkedCoupons(MelterelSession session, Coordinate position) throws MelterelServiceException {
		return DocumentProcessor.toCoupons(getHttpClient().get(session, null, "/bookmarks", at(position)));
	}

	public void setBookmark(MelterelSession session, int couponId) throws MelterelServiceException {
		getHttpClient().post(session, null, "/bookmarks/" + couponId, null);
	}

	public void removeBookmark(MelterelSession session, int couponId) throws MelterelServiceException {
		getHttpClient().delete(session, null, "/bookmarks/" + couponId, null);
	}

	public void setLike(MelterelSession session, int couponId) throws MelterelServiceException {
		getHttpClient().post(session, null, "/likes/" + couponId, null);
	}

	public void removeLike(MelterelSession session, int couponId) throws MelterelServiceException {
		getHttpClient().delete(session, null, "/likes/" + couponId, null);
	}
}
