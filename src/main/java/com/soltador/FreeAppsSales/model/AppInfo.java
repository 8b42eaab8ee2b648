package com.soltador.FreeAppsSales.model;

/**
 * One deal: the feed's values, the details scraped from the store page, and the time shown on
 * its card. Screenshots are kept as one comma separated string, as stored in the database.
 */
public class AppInfo {
	public long id;
	public String appId;
	public String applicationName;
	public String developer;
	public String category;
	public String icon;
	public String price;
	public String sales;
	public long expTime;
	public long elapsedTime;
	public String rating;
	public String ratingCount;
	public String downloads;
	public String description;
	private String screenshots;

	public String getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(String screenshots) {
		this.screenshots = screenshots;
	}
}
