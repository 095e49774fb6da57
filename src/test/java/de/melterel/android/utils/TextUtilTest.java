/*
 * Checks the formatted texts under the US default locale, which is saved before each test and
 * restored after it. The first test covers each text's output. The second interleaves calls to
 * show that a text formatted earlier does not change the digits of a later one.
 */
package de.melterel.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.DealCoupon.Currency;
import de.melterel.framework.beans.DealCoupon.Price;

/**
 * The texts: expiry, coupon count, price, percentage and countdown, and the shared number
 * format that each text sets up for itself.
 */
@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

    private Locale locale;
    private TextUtil text;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        // The US locale fixes the decimal point and the comma for grouping, so the expected
        // strings hold on any machine.
        Locale.setDefault(Locale.US);
        text = new TextUtil(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void texts() {
        Coupon coupon = new Coupon();
        Calendar c = Calendar.getInstance();
        c.set(2030, Calendar.MARCH, 7, 23, 59);
        coupon.setExpireDate(c.getTime());
        // The short form drops the year, while the long form keeps it.
        assertEquals("until 07.03.", text.getExpireText(coupon));
        assertEquals("Redeemable until 07.03.2030", text.getExpireLongText(coupon));

        assertEquals("1 coupon", text.getCouponCountText(1));
        assertEquals("0 coupons", text.getCouponCountText(0));
        assertEquals("12 coupons", text.getCouponCountText(12));

        assertEquals("29.90\u20ac", text.getPriceText(new Price(29.9, Currency.EURO)));
        // Dollars are prefixed and grouped, and a whole amount shows no decimals.
        assertEquals("$1,200", text.getPriceText(new Price(1200.0, Currency.DOLLAR)));
        assertEquals("0.50CHF", text.getPriceText(new Price(0.5, Currency.SWISS_FRANK)));

        assertEquals("12.5%", text.getPercentage(12.5f));
        // A value of 0.001 rounds down to "0%".
        assertEquals("0%", text.getPercentage(0.001f));

        // 90061 seconds is 86400 + 3600 + 60 + 1, that is one day, one hour, one minute and one
        // second. Without a whole day, the day part is left out.
        assertEquals("01d 01h 01m 01s", text.getCountdownText(90061));
        assertEquals("01h 01m 01s", text.getCountdownText(3661));
        assertEquals("00h 00m 59s", text.getCountdownText(59));
    }

    @Test
    public void eachTextSetsTheDigitLimitsItNeeds() {
        // The countdown sets two-digit minimums and the price sets two fraction digits. The checks
        // that follow must still show "5%" and "7€", so each text resets these limits itself.
        text.getCountdownText(5);
        text.getPriceText(new Price(5.5, Currency.EURO));
        assertEquals("00h 00m 05s", text.getCountdownText(5));
        assertEquals("5%", text.getPercentage(5f));
        assertEquals("7\u20ac", text.getPriceText(new Price(7.0, Currency.EURO)));
        text.getCountdownText(5);
        assertEquals("$0.25", text.getPriceText(new Price(0.25, Currency.DOLLAR)));
    }
}
