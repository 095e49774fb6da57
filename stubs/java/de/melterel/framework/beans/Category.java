// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.beans;

import java.io.Serializable;

public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private int couponsCount;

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

	/** coupons of this category (inside the asked radius when one was given) */
	public int getCouponsCount() {
		return couponsCount;
	}

	public void setCouponsCount(int couponsCount) {
		this.couponsCount = couponsCount;
	}
}
