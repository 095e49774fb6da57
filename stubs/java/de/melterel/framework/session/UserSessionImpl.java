// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.session;

import de.melterel.framework.beans.User;

import java.util.Locale;

public class UserSessionImpl implements UserSession {

	private final Locale locale;
	private final User user;

	public UserSessionImpl(Locale locale, User user) {
		this.locale = locale;
		this.user = user;
	}

	public Locale getLocale() {
		return locale;
	}

	public User getUser() {
		return user;
	}
}
