// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services;

import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Location;
import de.melterel.framework.http.HttpClient;
import de.melterel.framework.services.content.DocumentProcessor;
import de.melterel.framework.session.Coordinate;
import de.melterel.framework.session.MelterelSession;

import java.util.List;

public class LocationService extends AbstractService {

	public LocationService(HttpClient httpClient) {
		super(httpClient);
	}

	public Location getLocation(MelterelSession session, int locationId) throws MelterelServiceException {
		return DocumentProcessor.toLocation(getHttpClient().get(session, null, "/locations/" + locationId, null));
	}

	/**
	 * The locations offering the coupon, nearest first.
	 */
	public List<Location> getLocationsWithCoupon(MelterelSession session, Coordinate position, int couponId) throws MelterelServiceException {
		return DocumentProcessor.toLocations(getHttpClient().get(session, null, "/locations", at(position, "coupon", Integer.valueOf(couponId))));
	}

	/**
	 * @param radius metres
	 * @param categoryIds null for all categories
	 * @param limit 0 for no limit
	 */
	public List<Location> getLocationsWithCategories(MelterelSession session, Coordinate position, int radius, Integer[] categoryIds, int limit) throws MelterelServiceException {
		String categories = null;
		if (categoryIds != null) {
			StringBuilder sb = new StringBuilder();
			for (Integer id : categoryIds) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(id);
			}
			categories = sb.toString();
		}
		return DocumentProcessor.toLocations(getHttpClient().get(session, null, "/locations",
				at(position, "radius", Integer.valueOf(radius), "categories", categories, "limit", Integer.valueOf(limit))));
	}
}
