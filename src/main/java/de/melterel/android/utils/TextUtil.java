/*
 * Formats coupon, price, percentage and countdown values into display strings, taking localized
 * words from the Context's string resources. getPriceText, getPercentage and getCountdownText
 * share one NumberFormat, and each sets the digit options it depends on before formatting, so a
 * setting from one call stays in place for the next unless that call overwrites it. The date texts
 * use a fresh SimpleDateFormat in the default locale on every call.
 */
package de.melterel.android.utils;

import android.content.Context;

import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.DealCoupon;

import intouch.sby.wnj.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class TextUtil {
	/**
	 * Reconfigured on every call: getCountdownText leaves minimum integer digits at 2, and
	 * getPriceText and getPercentage set it back to 1.
	 */
	NumberFormat format = NumberFormat.getNumberInstance();

	private final Context context ;

	public TextUtil(Context inContext) {
		context = inContext ;
	}
	
	
	
	public String getExpireText(Coupon coupon) {
		// The pattern keeps only day and month; getExpireLongText adds the year and a leading
		// redeemable word.
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.");
		return context.getResources().getString(R.string.till_text) + " " + formatter.format(coupon.getExpireDate());
	}

	public String getExpireLongText(Coupon coupon) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		return context.getResources().getString(R.string.redeemable_text) + " " + context.getResources().getString(R.string.till_text) + " " + formatter.format(coupon.getExpireDate());
	}

	public String getCouponCountText(int count) {
		String couponText ;
		// Only exactly one takes the singular word; zero and negative counts take the plural.
		if(count == 1)
			couponText = context.getString(R.string.coupon_text);
		else
			couponText = context.getString(R.string.coupons_text);

		return String.format("%d %s", count, couponText);
	}

	public String getPriceText(DealCoupon.Price price) {
		
		// A whole-number value shows no decimals, otherwise exactly two: 5.0 gives "5" and 4.5
		// gives "4.50", with the decimal separator taken from the default locale.
		if(price.value.floatValue() == price.value.intValue())
			format.setMinimumFractionDigits(0);
		else
			format.setMinimumFractionDigits(2);
		
		format.setMaximumFractionDigits(2);
		format.setMinimumIntegerDigits(1);
		
		String text = format.format(price.value);

		// Euro and franc signs follow the number and the dollar sign precedes it; any other
		// currency gets no symbol.
		switch(price.currency)
		{
		case EURO :
			text += "\u20ac";
			break;
		case DOLLAR :
			text = "$" + text;
			break;
		case SWISS_FRANK :
			text += "CHF";
			break;
		default:
			break;

		}
		return text;
	}

	public String getPercentage(float value) {
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(0);
		format.setMinimumIntegerDigits(1);
		String text = format.format(value);
		text += "%";
		return text ;
	}

	public String getCountdownText(long timeInSeconds) {
		String countdown = "";

		format.setMinimumIntegerDigits(2);
		format.setMinimumFractionDigits(0);

		long div;

		// Days appear only when positive, while hours, minutes and seconds always appear,
		// zero-padded to two digits: 90061 s gives 1 day with 3661 s left, then 1 h with 61 s
		// left, then 1 m and 1 s, so the text is "01d 01h 01m 01s".
		div = timeInSeconds / (60 * 60 * 24);
		if(div > 0)
		{
			countdown += format.format(div) + "d ";
			timeInSeconds -= div * 60 * 60 * 24;
		}

		div = timeInSeconds / (60 * 60);
		countdown += format.format(div) + "h ";
		timeInSeconds -= div * 60 * 60;

		div = timeInSeconds / (60);
		countdown += format.format(div) + "m ";
		timeInSeconds -= div * 60;

		countdown += format.format(timeInSeconds) + "s";

		return countdown;
	}
}
