/*
 * Data for one promo app, filled in field by field by AppsXmlHandler. Image URLs are built by
 * joining the shared static baseUrl, the app folder, for screenshots and thumbnails the platform,
 * and the file name.
 */
package com.soltador.promo.crosspromo;

import java.util.ArrayList;

class PromoApp {
	public String name;
	public String folder;
	public String price;
	public String salePrice;
	public String caption;
	public String description;
	public String storeUrl;
	public String twitterUrl;
	public String facebookUrl;
	public String webUrl;

	private String iconFile;
	private String thumbnailFile;
	private String platform;

	/**
	 * Shared by all instances and set from the feed's root element; the string is joined with no
	 * separator, so it must end with its own slash.
	 */
	public static String baseUrl;

	public AppStatus status;
	public boolean inStore;
	public ArrayList<String> screenshots;

	public PromoApp(String platform) {
		this.platform = platform;
	}

	public String getIconPath() {
		// With baseUrl "B/", folder "f" and icon "i.png", this gives "B/f/i.png".
		return baseUrl + folder + "/" + iconFile;
	}

	public void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}

	public String getThumbnailPath() {
		// With platform "android" and thumbnail "t.png", this gives "B/f/android/t.png".
		return baseUrl + folder + "/"+platform+"/" + thumbnailFile;
	}

	public void setThumbnailFile(String thumbnailFile) {
		this.thumbnailFile = thumbnailFile;
	}

	public String getImagePath(String image) {
		return baseUrl + folder + "/"+platform+"/" + image;
	}
}
