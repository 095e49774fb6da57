// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework;

/**
 * A failed service call. For a service error the message is the server's own text (no
 * redemptions left, e-mail taken, ...).
 */
public class MelterelServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public MelterelServiceException(String message) {
		super(message);
	}

	public MelterelServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
