package de.melterel.core.state;

import de.melterel.framework.beans.Coupon;

import java.util.concurrent.TimeUnit;

/**
 * Picks the expiration state from the days left until the coupon's expiry date: fewer than 3
 * (also an expired coupon), 3 to 7, or more than 7. Days are whole 24-hour spans from now, so a
 * coupon expiring in 2 days and 23 hours has 2 days left.
 *
 * @param <T> the result type; the callbacks return nothing, so handle returns null
 */
public class ExpirationStateHandler<T> {

    public T handle(Coupon inCoupon, ExpirationState inState) {
        final long daysLeft = TimeUnit.MILLISECONDS.toDays(
                inCoupon.getExpireDate().getTime() - System.currentTimeMillis());
        if (daysLeft < 3) {
            inState.lessThanThreeDaysLeft(inCoupon);
        } else if (daysLeft <= 7) {
            inState.betweenThreeAndSevenDaysLeft(inCoupon);
        } else {
            inState.moreThanSevenDaysLeft(inCoupon);
        }
        return null;
    }
}
