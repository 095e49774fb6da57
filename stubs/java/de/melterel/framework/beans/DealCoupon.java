// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.beans;

import java.io.Serializable;

/**
 * A coupon sold at a price, shown against its original price.
 */
public class DealCoupon extends Coupon {

	private static final long serialVersionUID = 1L;

	public enum Currency {
		EURO, DOLLAR, SWISS_FRANK
	}

	/**
	 * An amount of money.
	 */
	public static class Price implements Serializable {

		private static final long serialVersionUID = 1L;

		public final Double value;
		public final Currency currency;

		public Price(Double value, Currency currency) {
			this.value = value;
			this.currency = currency;
		}
	}

	private Price price;
	private Price originalPrice;

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public Price getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(Price originalPrice) {
		this.originalPrice = originalPrice;
	}
}
