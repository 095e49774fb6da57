/*
 * Runs coupon redemption from an Android activity. Each redeemCoupon call creates a fresh
 * redemption controller from the current session and keeps it, so the later activity result can be
 * routed to it. The required order is redeemCoupon first, then redeemCallback from the activity's
 * result handling.
 */
package de.melterel.core.manager;

import android.app.Activity;
import android.content.Intent;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.controller.redemption.RedemptionController;
import de.melterel.framework.services.ServiceFactory;
import de.melterel.framework.session.MelterelSession;

/**
 * Manager for coupon redemption; creates a new controller for every redemption.
 */
public class RedemptionManager {

    /**
     * Holds only the latest controller, so starting a new redemption replaces it and any later
     * callback goes to the newer one.
     */
    RedemptionController controller;
    MelterelSessionProperties melterelSessionProperties;

    ServiceFactory serviceFactory;

    /**
     * constructor
     */
    public RedemptionManager(final MelterelSessionProperties pMelterelSessionProperties,
            final ServiceFactory pServiceFactory) {
        melterelSessionProperties = pMelterelSessionProperties;
        serviceFactory = pServiceFactory;
    }

    public void redeemCoupon(final Activity context, final Coupon pCoupon) {
        // The session is read at each redemption, so the controller gets the latest stored session
        // rather than one captured at construction.
        controller = RedemptionController.createInstance(getMelterelSession(), serviceFactory);
        controller.redeemCoupon(context, pCoupon);
    }

    public void redeemCallback(final Activity context, final int requestCode, final int resultCode,
            final Intent data, final RedemptionController.RedemptionListener listener) {
        // Before any redeemCoupon call there is no controller, so the result is dropped and the
        // listener is never called.
        if (controller != null) {
            controller.redeemCallback(context, requestCode, resultCode, data, listener);
        }
    }

    protected MelterelSession getMelterelSession() {
        return melterelSessionProperties.getMelterelSession();
    }
}
