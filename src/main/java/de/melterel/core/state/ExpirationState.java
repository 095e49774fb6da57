package de.melterel.core.state;

import de.melterel.framework.beans.Coupon;

/**
 * One callback for each span of days left until a coupon expires; ExpirationStateHandler calls the
 * one that fits.
 */
public interface ExpirationState {

    public void lessThanThreeDaysLeft(Coupon coupon);

    public void betweenThreeAndSevenDaysLeft(Coupon coupon);

    public void moreThanSevenDaysLeft(Coupon coupon);
}
