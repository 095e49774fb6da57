/*
 * Creates managers from the session properties and service factory given at construction. It holds
 * one redemption manager, built on first request and reused afterwards.
 */
package de.melterel.core.manager.factory;

import de.melterel.core.manager.RedemptionManager;
import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.services.ServiceFactory;

/**
 * factory for managers
 */
public class ManagerFactory {

    private final MelterelSessionProperties melterelSessionProperties;
    private RedemptionManager redemptionManager;
    private final ServiceFactory serviceFactory;

    /**
     * Every call returns a new factory, and each factory has its own redemption manager.
     */
    public static ManagerFactory getInstance(final MelterelSessionProperties pMelterelSessionProperties,
            final ServiceFactory pServiceFactory) {
        return new ManagerFactory(pMelterelSessionProperties, pServiceFactory);
    }

    /**
     * constructor
     */
    private ManagerFactory(final MelterelSessionProperties pMelterelSessionProperties,
            final ServiceFactory pServiceFactory) {
        melterelSessionProperties = pMelterelSessionProperties;
        serviceFactory = pServiceFactory;
    }

    public MelterelSessionProperties getMelterelSessionProperties() {
        return melterelSessionProperties;
    }

    /**
     * @return the service factory
     */
    public ServiceFactory getServiceFactory() {
        return serviceFactory;
    }

    /**
     * Synchronized so that concurrent callers share one manager. Sharing matters because that
     * manager keeps its controller between redeemCoupon and redeemCallback.
     */
    public synchronized RedemptionManager getRedemptionManager() {
        if (redemptionManager == null) {
            redemptionManager = new RedemptionManager(getMelterelSessionProperties(), getServiceFactory());
        }
        return redemptionManager;
    }

}
