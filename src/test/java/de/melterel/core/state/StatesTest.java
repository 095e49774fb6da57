package de.melterel.core.state;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

import de.melterel.framework.beans.Coupon;

/**
 * The expiration states: fewer than 3 whole days left (also expired), 3 to 7, more than 7.
 */
public class StatesTest {

    private static final long MINUTE = 60 * 1000L, DAY = 24 * 60 * MINUTE;

    @Test
    public void expirationStateByWholeDaysLeft() {
        assertEquals("<3", state(-DAY));
        assertEquals("<3", state(3 * DAY - MINUTE));
        assertEquals("3-7", state(3 * DAY + MINUTE));
        assertEquals("3-7", state(8 * DAY - MINUTE));
        assertEquals(">7", state(8 * DAY + MINUTE));
    }

    /** The callbacks that the handler called for a coupon expiring after the given time. */
    private static String state(long fromNow) {
        Coupon coupon = new Coupon();
        coupon.setExpireDate(new Date(System.currentTimeMillis() + fromNow));
        final StringBuilder called = new StringBuilder();
        new ExpirationStateHandler<Object>().handle(coupon, new ExpirationState() {
            public void lessThanThreeDaysLeft(Coupon c) {
                called.append("<3");
            }

            public void betweenThreeAndSevenDaysLeft(Coupon c) {
                called.append("3-7");
            }

            public void moreThanSevenDaysLeft(Coupon c) {
                called.append(">7");
            }
        });
        return called.toString();
    }
}
