// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.services;

import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Barcode;
import de.melterel.framework.http.HttpClient;
import de.melterel.framework.services.content.DocumentProcessor;
import de.melterel.framework.session.Coordinate;
import de.melterel.framework.session.MelterelSession;

/**
 * Redeems coupons. The server counts the redemption and answers with the barcode to show.
 */
public class RedemtionService extends AbstractService {

	public RedemtionService(HttpClient httpClient) {
		super(httpClient);
	}

	/**
	 * Redeems at the location nearest to the position.
	 */
	public Barcode redeemCoupon(MelterelSession session, Coordinate position, int accuracy, int couponId) throws MelterelServiceException {
		return redeemCoupon(session, position, accuracy, couponId, null);
	}

	/**
	 * Redeems at the location whose sticker carries the code.
	 */
	public Barcode redeemCoupon(MelterelSession session, Coordinate position, int accuracy, int couponId, String stickerCode) throws MelterelServiceException {
		Object answer = getHttpClient().post(session, null, "/redemptions", at(position, "accuracy", Integer.valueOf(accuracy),
				"coupon", Integer.valueOf(couponId), "stickerCode", stickerCode));
		return DocumentProcessor.toBarcode(answer);
	}

	/**
	 * @param barcode the barcode's image URL, which the server always gives in full
	 * @return the URL of the barcode's image, as it is; no request is made
	 */
	public String getBarcodeImageUrl(MelterelSession session, String barcode) {
		return barcode;
	}
}
