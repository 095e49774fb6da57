/*
 * Builds the service clients for one session and hands them out, creating each on first request
 * and reusing it for the life of this factory. All clients share the session properties and
 * service factory given at construction; the resource bundle is read only for the file cache size.
 * Every lazy getter is synchronized, so two threads asking at the same moment get the same
 * instance. The cached resource client puts a memory cache in front of a file cache, which in turn
 * has the plain resource client as its fallback.
 */
package de.melterel.core.client.factory;

import de.melterel.core.android.controller.ResourceBundle;
import de.melterel.core.client.AuthentificationClient;
import de.melterel.core.client.BookmarkClient;
import de.melterel.core.client.CategoryClient;
import de.melterel.core.client.CouponsClient;
import de.melterel.core.client.FileCachedResourceClientImpl;
import de.melterel.core.client.GroupsClient;
import de.melterel.core.client.LocationClient;
import de.melterel.core.client.MemoryCachedResourceClientImpl;
import de.melterel.core.client.NewsClient;
import de.melterel.core.client.RedemtionClient;
import de.melterel.core.client.ResourceClient;
import de.melterel.core.client.ResourceClientImpl;
import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.services.ServiceFactory;

/**
 * factory to create clients
 */
public class ClientFactory {

    /**
     * Each client field stays null until its getter first runs.
     */
    private AuthentificationClient authorisationClient;
    private BookmarkClient bookmarkClient;
    private ResourceClient cachedResourceClient;
    private CategoryClient categoryClient;
    private CouponsClient couponsClient;
    private GroupsClient groupsClient;
    private LocationClient locationClient;
    private NewsClient newsClient;
    private RedemtionClient redemptionClient;
    private ResourceClient resourceClient;

    private final MelterelSessionProperties melterelSessionProperties;
    private final ResourceBundle resourceBundle;
    private final ServiceFactory serviceFactory;

    /**
     * Each call builds a new factory with empty client slots rather than returning a shared one,
     * so callers must keep the returned object to get reuse.
     */
    public static ClientFactory getInstance(final MelterelSessionProperties pMelterelSessionProperties,
            final ResourceBundle pResourceBundle, final ServiceFactory pServiceFactory) {
        return new ClientFactory(pMelterelSessionProperties, pResourceBundle, pServiceFactory);
    }

    /**
     * constructor
     */
    private ClientFactory(final MelterelSessionProperties pMelterelSessionProperties, final ResourceBundle pResourceBundle,
            final ServiceFactory pServiceFactory) {
        melterelSessionProperties = pMelterelSessionProperties;
        resourceBundle = pResourceBundle;
        serviceFactory = pServiceFactory;
    }

    public MelterelSessionProperties getMelterelSessionProperties() {
        return melterelSessionProperties;
    }

    public ServiceFactory getServiceFactory() {
        return serviceFactory;
    }

    /**
     * Setting a coupons client before the first getCouponsClient or getGroupsClient call makes
     * both use it. A groups client that already exists keeps the coupons client it was created
     * with.
     */
    public void setCouponsClient(final CouponsClient pCouponsClient) {
        couponsClient = pCouponsClient;
    }

    public synchronized LocationClient getLocationClient() {
        if (locationClient == null) {
            locationClient = new LocationClient(getMelterelSessionProperties(), getServiceFactory());
        }
        return locationClient;
    }

    public synchronized AuthentificationClient getAuthorisationClient() {
        if (authorisationClient == null) {
            authorisationClient = new AuthentificationClient(getMelterelSessionProperties(), getServiceFactory());
        }
        return authorisationClient;
    }

    public synchronized CouponsClient getCouponsClient() {
        if (couponsClient == null) {
            couponsClient = new CouponsClient(getMelterelSessionProperties(), getServiceFactory());
        }
        return couponsClient;
    }

    public synchronized CategoryClient getCategoryClient() {
        if (categoryClient == null) {
            categoryClient = new CategoryClient(getMelterelSessionProperties(), getServiceFactory());
        }
        return categoryClient;
    }

    public synchronized BookmarkClient getBookmarkClient() {
        if (bookmarkClient == null) {
            bookmarkClient = new BookmarkClient(getMelterelSessionProperties(), getServiceFactory());
        }
        return bookmarkClient;
    }

    public synchronized RedemtionClient getRedemptionClient() {
        if (redemptionClient == null) {
            redemptionClient = new RedemtionClient(getMelterelSessionProperties(), getServiceFactory());
        }
        return redemptionClient;
    }

    public synchronized NewsClient getNewsClient() {
        if (newsClient == null) {
            newsClient = new NewsClient(getMelterelSessionProperties(), getServiceFactory());
        }
        return newsClient;
    }

    public synchronized GroupsClient getGroupsClient() {
        if (groupsClient == null) {
            // The groups client needs the coupons client, which is fetched through its
            // synchronized getter so it is created first if needed. That nested call re-enters the
            // monitor already held, which Java allows.
            groupsClient = new GroupsClient(getMelterelSessionProperties(), getServiceFactory(), getCouponsClient());
        }
        return groupsClient;
    }

    public synchronized ResourceClient getResourceClient() {
        if (resourceClient == null) {
            resourceClient = new ResourceClientImpl(getServiceFactory());
        }
        return resourceClient;
    }

    public synchronized ResourceClient getCachedResourceClient() {
        if (cachedResourceClient == null) {
            // The file cache takes its size from the resource bundle and wraps the same uncached
            // client that getResourceClient returns, so both paths share one underlying instance.
            final ResourceClient lFileResourceClient = new FileCachedResourceClientImpl(
                    resourceBundle.getFileCacheSize(), getResourceClient());
            // The memory cache is the outermost layer and uses the file-cached client as its
            // fallback.
            cachedResourceClient = new MemoryCachedResourceClientImpl(lFileResourceClient);
        }
        return cachedResourceClient;
    }
}
