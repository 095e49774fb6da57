// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.session;

import java.util.Locale;

/**
 * A session of an anonymous app install, known to the server by its partner token.
 */
public class PartnerSessionImpl implements MelterelSession {

	private final Locale locale;
	private final String token;

	public PartnerSessionImpl(Locale locale, String token) {
		this.locale = locale;
		this.token = token;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getToken() {
		return token;
	}
}
