// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.http;

/**
 * Gives the services their HttpClient.
 */
public interface HttpClientFactory {

	HttpClient createHttpClient();
}
