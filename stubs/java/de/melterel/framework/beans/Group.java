// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Coupons of one affiliate, put together by the app.
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private Affiliate affiliate;
	private final List<Coupon> coupons = new ArrayList<Coupon>();

	public void setAffiliate(Affiliate affiliate) {
		this.affiliate = affiliate;
	}

	/** the group's coupons, to be filled by the caller */
	public List<Coupon> getCoupons() {
		return coupons;
	}

	/** the affiliate's title */
	public String getTitle() {
		return affiliate == null ? null : affiliate.getTitle();
	}
}
