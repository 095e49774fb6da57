// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.connection;

/**
 * Where the server is and which api key the app uses.
 */
public class MelterelConnectionImpl {

	private final String apiKey;
	private final String protocol;
	private final String host;
	private final int port;

	public MelterelConnectionImpl(String apiKey, String protocol, String host, int port) {
		this.apiKey = apiKey;
		this.protocol = protocol;
		this.host = host;
		this.port = port;
	}

	public String getApiKey() {
		return apiKey;
	}

	/**
	 * @return e.g. "http://127.0.0.1:8765", without a trailing slash
	 */
	public String getBaseUrl() {
		return protocol + "://" + host + ":" + port;
	}
}
