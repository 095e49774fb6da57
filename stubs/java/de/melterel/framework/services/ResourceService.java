// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services;

import de.melterel.framework.http.HttpClient;
import de.melterel.framework.services.content.DocumentParseException;
import de.melterel.framework.services.content.DocumentProcessor;

/**
 * Fetches resources (images) by absolute URL.
 */
public class ResourceService extends AbstractService {

	public ResourceService(HttpClient httpClient) {
		super(httpClient);
	}

	/**
	 * @return what the handler reads from the resource's stream
	 */
	public Object loadResource(String url, DocumentProcessor.InputStreamHandler handler) throws DocumentParseException {
		return getHttpClient().load(url, handler);
	}
}
