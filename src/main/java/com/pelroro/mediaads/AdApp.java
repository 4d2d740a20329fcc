/*
 * Holds the text, package name and two image addresses of one advertised app as plain mutable
 * fields, set one by one through setters. Nothing is validated, so any getter returns null when
 * its setter was never called.
 */
package com.pelroro.mediaads;

/**
 * One <app> entry of the ad feed, filled by MeInterstitalAd.xmlParse.
 */
public class AdApp {
	private String guid;
	private String title;
	private String description;
	private String packageName;
	private String bannerURl;
	private String iconURl;

	public void setGuid(String guid) {
		this.guid = guid;
	}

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

	/**
	 * getPackage and setPackage work on the packageName field.
	 */
	public String getPackage() {
		return packageName;
	}

	public void setPackage(String packageName) {
		this.packageName = packageName;
	}

	public String getBannerURl() {
		return bannerURl;
	}

	public void setBannerURl(String bannerURl) {
		this.bannerURl = bannerURl;
	}

	public String getIconURl() {
		return iconURl;
	}

	public void setIconURl(String iconURl) {
		this.iconURl = iconURl;
	}
}
