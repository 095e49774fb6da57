// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework;

import android.content.Context;

import de.melterel.framework.connection.MelterelConnectionImpl;
import de.melterel.framework.http.DebugHttpClientFactoryImpl;
import de.melterel.framework.services.ServiceFactory;
import de.melterel.framework.services.ServiceFactoryImpl;

/**
 * Entry point: service factories for the live and the test system. Both point at the coupon
 * server stand-in's default address on this machine.
 */
public final class MelterelManager {

	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final int DEFAULT_PORT = 8765;

	private MelterelManager() {
	}

	public static ServiceFactory createLiveServiceFactory(Context context, String apiKey) {
		return create(context, apiKey);
	}

	public static ServiceFactory createTestServiceFactory(Context context, String apiKey) {
		return create(context, apiKey);
	}

	private static ServiceFactory create(Context context, String apiKey) {
		return new ServiceFactoryImpl(new DebugHttpClientFactoryImpl(
				new MelterelConnectionImpl(apiKey, "http", DEFAULT_HOST, DEFAULT_PORT)), context);
	}
}
