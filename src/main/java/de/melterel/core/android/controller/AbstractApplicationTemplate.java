/*
 * Serves as the Android application object that owns the app-wide session, resources and
 * factories. Each is created on first request by a synchronized getter and then reused. Subclasses
 * supply the session, the resource bundle and the API key. The service factory is built from these
 * and the static application context, and the client and manager factories are built on top of the
 * session and the service factory. Because the service factory and the monitor read the static
 * context, they are only usable after onCreate has run.
 */
package de.melterel.core.android.controller;

import android.content.Context;
import android.util.Log;

import de.melterel.core.client.factory.ClientFactory;
import de.melterel.core.manager.factory.ManagerFactory;
import de.melterel.core.monitor.CouponsListMonitor;
import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.core.session.DebugProperties;
import de.melterel.framework.MelterelManager;
import de.melterel.framework.connection.MelterelConnectionImpl;
import de.melterel.framework.http.DebugHttpClientFactoryImpl;
import de.melterel.framework.services.ServiceFactory;
import de.melterel.framework.services.ServiceFactoryImpl;

//------------------------------------------------------------------------------
/**
 * This is the abstract Android application implementation.
 */
//------------------------------------------------------------------------------
public abstract class AbstractApplicationTemplate
        extends android.app.Application
        implements Application {

    /**
     * Set in onCreate and shared statically so that code without a Context can reach it; null
     * before onCreate.
     */
    private static Context context;

    public static final String PREFERENCE_FILE_NAME = "session";

    /**
     * Each lazy field is written only inside a getter synchronized on this instance, so concurrent
     * first calls create it once.
     */
    private MelterelSessionProperties session;

    private ResourceBundle resourceBundle;

    private ClientFactory clientFactory;

    private ManagerFactory managerFactory;

    private CouponsListMonitor couponsListMonitor;

    private ServiceFactory serviceFactory;

    // --------------------------------------------------------------------------
    /**
     * @see android.app.Application#onCreate()
     */
    // --------------------------------------------------------------------------
    public void onCreate() {
        super.onCreate();
        // Must happen before any service factory or monitor is requested, because both pass this
        // context on.
        context = super.getApplicationContext();
    }

    // --------------------------------------------------------------------------
    public static Context getAppContext() {
        return AbstractApplicationTemplate.context;
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.Application#getSession()
     */
    // --------------------------------------------------------------------------
    public synchronized MelterelSessionProperties getSession() {
        if (session == null)
            session = createSession();
        return session;
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.Application#getResourceBundle()
     */
    // --------------------------------------------------------------------------
    public synchronized ResourceBundle getResourceBundle() {
        if (resourceBundle == null)
            resourceBundle = createResourceBundle();
        return resourceBundle;
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.Application#getClientFactory()
     */
    // --------------------------------------------------------------------------
    public synchronized ClientFactory getClientFactory() {
        // Creates the session, resource bundle and service factory first if they are missing.
        // These nested synchronized calls re-enter the lock this thread already holds, so they do
        // not block.
        if (clientFactory == null)
            clientFactory = ClientFactory.getInstance(getSession(), getResourceBundle(), getServiceFactory());
        return clientFactory;
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.Application#getManagerFactory()
     */
    // --------------------------------------------------------------------------
    public synchronized ManagerFactory getManagerFactory() {
        // Needs only the session and the service factory, not the resource bundle.
        if (managerFactory == null)
            managerFactory = ManagerFactory.getInstance(getSession(), getServiceFactory());
        return managerFactory;
    }

    // --------------------------------------------------------------------------
    // uses the session's debug settings unless the resource bundle enables debug mode
    private DebugProperties getDebugProperties() {
        // The session serves as the fallback DebugProperties. If the bundle has debug on, the
        // session's settings are ignored; otherwise the session alone decides, and it can turn
        // debug mode on.
        DebugProperties p = getResourceBundle().getDebugProperties();
        if (!p.isDebug()) p = getSession();
        return p;
    }

    // --------------------------------------------------------------------------
    /**
     * Creates the service factory on first use, for the debug host, the test
     * system or the live system.
     */
    // --------------------------------------------------------------------------
    public synchronized ServiceFactory getServiceFactory() {
        if (serviceFactory == null) {
            final DebugProperties debugProperties = getDebugProperties();
            // Three outcomes: debug with a host set targets that host over plain http on the debug
            // port; debug without a host uses the test service factory; otherwise the live service
            // factory is used. All three use the subclass's API key.
            if (debugProperties.isDebug()) {
                Log.i(getClass().getSimpleName(), "ServiceFactory created in DEBUG MODE");
                
                if (debugProperties.hasDebugHost()) {
                    final String debugHost = debugProperties.getDebugHost();
                    Log.i(getClass().getSimpleName(), "ServiceFactory set host to " + debugHost);
                    
                    //: create test service factory to custom host
                    serviceFactory = new ServiceFactoryImpl(
                            new DebugHttpClientFactoryImpl(
                                    new MelterelConnectionImpl(getApiKey(), "http", debugHost, debugProperties.getDebugPort())),
                                    context);
                }
                else
                    // create test service factory
                    serviceFactory = MelterelManager.createTestServiceFactory(context, getApiKey());
            }
            else
                // create live service factory
                serviceFactory = MelterelManager.createLiveServiceFactory(context, getApiKey());
        }

        return serviceFactory;
    }

    // --------------------------------------------------------------------------
    /**
     * @see de.melterel.core.android.controller.Application#getCouponsListMonitor()
     */
    // --------------------------------------------------------------------------
    public synchronized CouponsListMonitor getCouponsListMonitor() {
        if (couponsListMonitor == null)
            couponsListMonitor = CouponsListMonitor.getInstance(getAppContext());
        return couponsListMonitor;
    }

    // --------------------------------------------------------------------------
    public abstract ResourceBundle createResourceBundle();

    // --------------------------------------------------------------------------
    public abstract MelterelSessionProperties createSession();

    // --------------------------------------------------------------------------
    protected abstract String getApiKey();
}
