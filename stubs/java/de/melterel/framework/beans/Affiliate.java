// Stand-in for the client library de.melterel.framework (not served by any registry).
package de.melterel.framework.beans;

import java.io.Serializable;

/**
 * The partner network a coupon comes from.
 */
public class Affiliate implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String website;
	private String iconUrl;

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

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
