/*
 * Loads resources without any caching by delegating the URL and handler to a resource service. The
 * client factory places it at the bottom of the chain, behind the file and memory caches.
 */
package de.melterel.core.client;

import de.melterel.framework.services.ServiceFactory;
import de.melterel.framework.services.content.DocumentParseException;
import de.melterel.framework.services.content.DocumentProcessor;

/**
 * ResourceClient to access http resoures like images
 */
public class ResourceClientImpl extends AbstractClient implements ResourceClient {

    private final ServiceFactory serviceFactory;

    /**
     * constructor
     */
    public ResourceClientImpl(final ServiceFactory pServiceFactory) {
        serviceFactory = pServiceFactory;
    }

    public ServiceFactory getServiceFactory() {
        return serviceFactory;
    }

    public Object loadResource(final String pUrl, final DocumentProcessor.InputStreamHandler pHandler)
            throws DocumentParseException {
        // A resource service is requested from the factory on every call, and no result is kept
        // here.
        return getServiceFactory().createResourceService().loadResource(pUrl, pHandler);
    }
}
