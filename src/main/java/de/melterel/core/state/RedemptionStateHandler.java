package de.melterel.core.state;

import de.melterel.framework.beans.Coupon;

/**
 * Picks the redemption state from the coupon's remaining redemptions: null means unlimited, 0
 * (or less) no more left, then one, two or more left.
 *
 * @param <T> the type the state's callbacks return
 */
public class RedemptionStateHandler<T> {

    @SuppressWarnings("unchecked")
    public T handle(Coupon inCoupon, AbstractRedemptionState inState) {
        final Integer remaining = inCoupon.getRemainingRedemptions();
        final Object result;
        if (remaining == null) {
            result = inState.unlimited(inCoupon);
        } else if (remaining.intValue() <= 0) {
            result = inState.noMoreLeft(inCoupon);
        } else if (remaining.intValue() == 1) {
            result = inState.oneLeft(inCoupon);
        } else if (remaining.intValue() == 2) {
            result = inState.twoLeft(inCoupon);
        } else {
            result = inState.moreLeft(inCoupon);
        }
        return (T) result;
    }
}
