// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.beans;

import java.io.Serializable;

/**
 * The shop that offers a coupon and runs its locations.
 */
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String iconUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** URL of the customer's logo. */
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
