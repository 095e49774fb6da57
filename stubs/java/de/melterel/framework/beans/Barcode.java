// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.beans;

import java.io.Serializable;

/**
 * The proof of a redemption: a barcode image to show, or a plain code.
 */
public class Barcode implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Type {
		/** show the image at getMediumImageUrl */
		BARCODE,
		/** show the plain code */
		CODE
	}

	private Type type;
	private String melterelCode;
	private String mediumImageUrl;
	private Coupon coupon;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getMelterelCode() {
		return melterelCode;
	}

	public void setMelterelCode(String melterelCode) {
		this.melterelCode = melterelCode;
	}

	public String getMediumImageUrl() {
		return mediumImageUrl;
	}

	public void setMediumImageUrl(String mediumImageUrl) {
		this.mediumImageUrl = mediumImageUrl;
	}

	/** the redeemed coupon as it is after the redemption */
	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
}
