// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.controller.redemption;

import android.app.Activity;
import android.content.Intent;

import de.melterel.framework.beans.Barcode;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.services.ServiceFactory;
import de.melterel.framework.session.MelterelSession;

/**
 * One redemption: asks the device's scanner for the shop's sticker code, then redeems the coupon
 * with that code.
 */
public class RedemptionController {

	/** the scanner's intent action */
	public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
	/** the extra of the scanner's result that holds the code */
	public static final String SCAN_RESULT = "SCAN_RESULT";
	/** request code of the scan */
	public static final int REQUEST_CODE_SCAN = 0x0C0D;

	private final MelterelSession session;
	private final ServiceFactory serviceFactory;
	private Coupon coupon;

	/**
	 * Told how a redemption ended; every callback runs on the UI thread.
	 */
	public interface RedemptionListener {

		/** redeemed: the barcode to show and the coupon as it is now */
		void onComplete(Barcode barcode, Coupon coupon);

		/** the scan gave no code */
		void onBadStickerRead();

		/** the user left the scanner */
		void onCancel();

		/** the redemption failed */
		void onError(Exception e);
	}

	private RedemptionController(MelterelSession session, ServiceFactory serviceFactory) {
		this.session = session;
		this.serviceFactory = serviceFactory;
	}

	public static RedemptionController createInstance(MelterelSession session, ServiceFactory serviceFactory) {
		return new RedemptionController(session, serviceFactory);
	}

	/**
	 * Starts the scanner; its result comes back to the activity's onActivityResult, which hands it
	 * to redeemCallback.
	 */
	public void redeemCoupon(Activity activity, Coupon coupon) {
		this.coupon = coupon;
		Intent intent = new Intent(SCAN_ACTION);
		activity.startActivityForResult(intent, REQUEST_CODE_SCAN);
	}

	/**
	 * Handles the scanner's result. Results of other requests are ignored.
	 */
	public void redeemCallback(final Activity activity, int requestCode, int resultCode, Intent data,
			final RedemptionListener listener) {
		if (requestCode != REQUEST_CODE_SCAN) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
			return;
		}
		final String code = data == null ? null : data.getStringExtra(SCAN_RESULT);
		if (code == null || code.trim().length() == 0) {
			listener.onBadStickerRead();
			return;
		}
		final Coupon redeemed = coupon;
		new Thread() {
			public void run() {
				try {
					// The sticker tells the server where the coupon is redeemed, so no position is sent.
					final Barcode barcode = serviceFactory.createRedemtionService().redeemCoupon(session, null, 0,
							redeemed.getId(), code.trim());
					final Coupon current = barcode.getCoupon() != null ? barcode.getCoupon() : redeemed;
					// the answer knows no position, so the distance stays the one the coupon had
					current.setDistance(redeemed.getDistance());
					activity.runOnUiThread(new Runnable() {
						public void run() {
							listener.onComplete(barcode, current);
						}
					});
				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		}.start();
	}
}
