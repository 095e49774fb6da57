package de.melterel.core.client;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Barcode;
import de.melterel.framework.services.ServiceFactory;

/**
 * ClientFacade for coupon redemption. Has no state and can be used for multiple requests.
 */
public class RedemtionClient extends AbstractServiceClient {
    /**
     * Instantiates a new redemtion client.
     * 
     * @param pMelterelSession
     *            the melterel session
     * @param pServiceFactory
     *            the service factory
     */
    public RedemtionClient(final MelterelSessionProperties pMelterelSession, final ServiceFactory pServiceFactory) {
        // Has no state of its own beyond the session and factory kept by the superclass, so one
        // instance can serve many redemptions.
        super(pMelterelSession, pServiceFactory);
    }

    /**
     * Redemption of spcified barcode for this coupon.
     * 
     * @param pCouponId
     *            the coupon id
     * @return the barcode
     * @throws de.melterel.framework.MelterelServiceException
     *             if an error has occurred
     */
    public Barcode newRedemption(final int pCouponId) throws MelterelServiceException {
        // Location and accuracy are read at call time from the inherited client, so the request
        // carries the position current at the moment of redemption.
        return getServiceFactory().createRedemtionService().redeemCoupon(getMelterelSession(), getCurrentLocation(),
                getCurrentAccuracy(), pCouponId);
    }

    /**
     * helper to get access to barcode image url
     * 
     * @param pBarcode
     * @return barcode url
     */
    public String getBarcodeImageUrl(final String pBarcode) {
        // Passes only the session and barcode to the redemption service; no location or accuracy
        // is sent.
        return getServiceFactory().createRedemtionService().getBarcodeImageUrl(getMelterelSession(), pBarcode);
    }

    /**
     * Redemption of spcified barcode for this coupon.
     * 
     * @param pCouponId
     *            the coupon id
     * @param pStickerCode
     *            the sticker code
     * @return the barcode
     * @throws de.melterel.framework.MelterelServiceException
     *             if an error has occurred
     */
    public Barcode newRedemption(final int pCouponId, final String pStickerCode) throws MelterelServiceException {
        // Same request as the single-argument overload, with the sticker code passed on as well.
        return getServiceFactory().createRedemtionService().redeemCoupon(getMelterelSession(), getCurrentLocation(),
                getCurrentAccuracy(), pCouponId, pStickerCode);
    }
}
