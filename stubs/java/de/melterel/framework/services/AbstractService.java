// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services;

import de.melterel.framework.http.HttpClient;
import de.melterel.framework.session.Coordinate;

import java.util.Map;

/**
 * Base of the services: each call is one request through the HttpClient.
 */
public abstract class AbstractService {

	private final HttpClient httpClient;

	protected AbstractService(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Parameters lat and lng of a position (none for null), followed by the given pairs.
	 */
	protected static Map<String, Object> at(Coordinate position, Object... namesAndValues) {
		Object[] all = new Object[4 + namesAndValues.length];
		all[0] = "lat";
		all[1] = position == null ? null : Float.valueOf(position.getLatitude());
		all[2] = "lng";
		all[3] = position == null ? null : Float.valueOf(position.getLongitude());
		System.arraycopy(namesAndValues, 0, all, 4, namesAndValues.length);
		return HttpClient.params(all);
	}
}
