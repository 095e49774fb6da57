// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.session;

import de.melterel.framework.beans.User;

/**
 * A session of a registered user; requests carry the user's remember key.
 */
public interface UserSession extends MelterelSession {

	User getUser();
}
