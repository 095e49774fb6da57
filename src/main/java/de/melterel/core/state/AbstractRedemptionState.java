package de.melterel.core.state;

import de.melterel.framework.beans.Coupon;

/**
 * One callback for each count of remaining redemptions; RedemptionStateHandler calls the one that
 * fits the coupon and returns its result. Subclasses implement the counts of two and fewer; the
 * states for more than two left and for unlimited redemptions return null unless overridden.
 */
public abstract class AbstractRedemptionState {

    public abstract Object noMoreLeft(Coupon inCoupon);

    public abstract Object oneLeft(Coupon inCoupon);

    public abstract Object twoLeft(Coupon inCoupon);

    /**
     * More than two redemptions left.
     */
    public Object moreLeft(Coupon inCoupon) {
        return null;
    }

    /**
     * No limit on the redemptions.
     */
    public Object unlimited(Coupon inCoupon) {
        return null;
    }
}
