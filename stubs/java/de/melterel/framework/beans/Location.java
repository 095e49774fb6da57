// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.beans;

import java.io.Serializable;

/**
 * A shop of a customer, where its coupons are redeemed.
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String address;
	private String phoneNumber;
	private String website;
	private double latitude;
	private double longitude;
	private Double distance;
	private int couponCount;
	private Customer customer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	/** degrees */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/** degrees */
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	/** e.g. "350 m" or "1.2 km"; empty when the answer had no position. */
	public String getDistanceRepresentation() {
		return Distances.represent(distance);
	}

	/** number of coupons offered here */
	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	@Override
	public String toString() {
		return "Location " + id + " " + title;
	}
}
