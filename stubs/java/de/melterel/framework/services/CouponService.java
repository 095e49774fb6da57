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
 * Coupon queries; radius in metres, a null or 0 limit means no limit.
 */
public class CouponService extends AbstractService {

	public CouponService(HttpClient httpClient) {
		super(httpClient);
	}

	public List<Coupon> getCouponsWithHighlights(MelterelSession session, Coordinate position, Integer limit) throws MelterelServiceException {
		return getCouponsWithHighlights(session, position, limit, null);
	}

	public List<Coupon> getCouponsWithHighlights(MelterelSession session, Coordinate position, Integer limit, Integer radius) throws MelterelServiceException {
		return list(session, "/coupons/highlights", at(position, "limit", limit, "radius", radius));
	}

	public List<Coupon> getCouponFeed(MelterelSession session, Coordinate position) throws MelterelServiceException {
		return list(session, "/coupons/feed", at(position));
	}

	public Coupon getCoupon(MelterelSession session, int id) throws MelterelServiceException {
		return DocumentProcessor.toCoupon(getHttpClient().get(session, null, "/coupons/" + id, null));
	}

	public List<Coupon> getCouponsWithCategory(MelterelSession session, Coordinate position, Integer radius, int categoryId) throws MelterelServiceException {
		return list(session, "/coupons", at(position, "radius", radius, "category", Integer.valueOf(categoryId)));
	}

	public List<Coupon> getCouponsWithPosition(MelterelSession session, Coordinate position, int radius, Integer limit) throws MelterelServiceException {
		return list(session, "/coupons", at(position, "radius", Integer.valueOf(radius), "limit", limit));
	}

	public List<Coupon> search(MelterelSession session, Coordinate position, String query, Integer limit) throws MelterelServiceException {
		return list(session, "/coupons/search", at(position, "q", query, "limit", limit));
	}

	public List<Coupon> getCouponsWithLocation(MelterelSession session, Coordinate position, int locationId, Integer limit) throws MelterelServiceException {
		return list(session, "/coupons", at(position, "location", Integer.valueOf(locationId), "limit", limit));
	}

	public List<Coupon> getCouponsWithNotifications(MelterelSession session, Coordinate position) throws MelterelServiceException {
		return list(session, "/coupons/notifications", at(position));
	}

	private List<Coupon> list(MelterelSession session, String path, java.util.Map<String, Object> params) throws MelterelServiceException {
		return DocumentProcessor.toCoupons(getHttpClient().get(session, null, path, params));
	}
}
