/*
 * Turns a coupon's redemption state into display text. None left and unlimited give fixed strings;
 * one, two or more left give the still_text prefix joined to a count text.
 */
package de.melterel.android.utils;

import android.content.Context;

import de.melterel.core.state.AbstractRedemptionState;
import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

/**
 * The remaining-redemptions text of coupon details, e.g. still_text followed by "2 coupons".
 */
public class RedemptionTextState extends AbstractRedemptionState {

	private final Context context;

	public RedemptionTextState(Context inContext) {
		context = inContext;
	}

	public String noMoreLeft(Coupon inCoupon) {
		return context.getString(R.string.no_more_coupons_left_text);
	}

	public String oneLeft(Coupon inCoupon) {
		return getStillText(inCoupon);
	}

	public String twoLeft(Coupon inCoupon) {
		return getStillText(inCoupon);
	}

	public String moreLeft(Coupon inCoupon) {
		return getStillText(inCoupon);
	}

	public String unlimited(Coupon inCoupon) {
		return context.getString(R.string.unlimited_coupons_text);
	}

	private String getStillText(Coupon inCoupon) {
		// Reached only for counts of 1 and up, so remaining is non-null. For example, 2 gives
		// still_text, a space, then TextUtil's text for 2.
		return context.getString(R.string.still_text) + " "
				+ new TextUtil(context).getCouponCountText(inCoupon.getRemainingRedemptions());
	}
}
