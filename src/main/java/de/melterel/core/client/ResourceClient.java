/*
 * Declares one operation that loads the resource at a URL, passing a stream handler along and
 * reporting parse failures as DocumentParseException.
 */
package de.melterel.core.client;

import de.melterel.framework.services.content.DocumentParseException;
import de.melterel.framework.services.content.DocumentProcessor;

/**
 * ResourceClient
 */
public interface ResourceClient {

    Object loadResource(String sMasterImageUrl, DocumentProcessor.InputStreamHandler pHandler)
            throws DocumentParseException;

}
