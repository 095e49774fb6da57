// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services.content;

import de.melterel.framework.MelterelServiceException;

/**
 * A document (JSON answer or fetched resource) could not be read.
 */
public class DocumentParseException extends MelterelServiceException {

	private static final long serialVersionUID = 1L;

	public DocumentParseException(String message) {
		super(message);
	}

	public DocumentParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
