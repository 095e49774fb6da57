// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.session;

import java.util.Locale;

/**
 * Who is asking and in which language. Every request of a service carries it: see
 * {@link UserSession} and {@link PartnerSessionImpl}.
 */
public interface MelterelSession {

	Locale getLocale();
}
