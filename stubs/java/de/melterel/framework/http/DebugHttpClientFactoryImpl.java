// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.http;

import de.melterel.framework.connection.MelterelConnectionImpl;

/**
 * HttpClients for one given server (the debug host, or the default address).
 */
public class DebugHttpClientFactoryImpl implements HttpClientFactory {

	private final MelterelConnectionImpl connection;

	public DebugHttpClientFactoryImpl(MelterelConnectionImpl connection) {
		this.connection = connection;
	}

	public HttpClient createHttpClient() {
		return new HttpClient(connection);
	}
}
