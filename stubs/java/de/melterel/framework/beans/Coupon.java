// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A coupon as the server describes it for the asking session and position.
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String details;
	private String imageUrl;
	private String featuredImageUrl;
	private List<String> infoImageUrlList = new ArrayList<String>();
	private boolean featured;
	private int priority;
	private Date creationDate;
	private Date expireDate;
	private Double distance;
	private boolean bookmarked;
	private boolean redeemable;
	private Integer remainingRedemptions;
	private Customer customer;
	private Affiliate affiliate;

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

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getFeaturedImageUrl() {
		return featuredImageUrl;
	}

	public void setFeaturedImageUrl(String featuredImageUrl) {
		this.featuredImageUrl = featuredImageUrl;
	}

	/**
	 * @return the first info image's URL, or null when there is none
	 */
	public String getInfoImageUrl() {
		return infoImageUrlList.isEmpty() ? null : infoImageUrlList.get(0);
	}

	public List<String> getInfoImageUrlList() {
		return infoImageUrlList;
	}

	public void setInfoImageUrlList(List<String> infoImageUrlList) {
		this.infoImageUrlList = infoImageUrlList;
	}

	public boolean isFeatured() {
		return featured;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	/** 1 is the highest priority. */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * @return km from the asked position to the nearest location offering the coupon; null when
	 *         the answer had no position
	 */
	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	/** e.g. "350 m" or "1.2 km"; empty when the answer had no position. */
	public String getDistanceRepresentation() {
		return Distances.represent(distance);
	}

	public boolean getBookmarked() {
		return bookmarked;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	/** Not expired and redemptions left. */
	public boolean isRedeemable() {
		return redeemable;
	}

	public void setRedeemable(boolean redeemable) {
		this.redeemable = redeemable;
	}

	/** @return redemptions left, null for unlimited */
	public Integer getRemainingRedemptions() {
		return remainingRedemptions;
	}

	public void setRemainingRedemptions(Integer remainingRedemptions) {
		this.remainingRedemptions = remainingRedemptions;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Affiliate getAffiliate() {
		return affiliate;
	}

	public void setAffiliate(Affiliate affiliate) {
		this.affiliate = affiliate;
	}
}
