/*
 * Holds one settings row with its title, action, type, url and imageUrl; type has a setter but no
 * getter here, and url and imageUrl can only be read.
 */
package com.elvaria.android.model.settings;

/**
 * One row of the settings screen. The action (alerts, whatsNew, zos, web, mail, review, version,
 * toggleEnvironment) decides what a tap does; a title may hold "${version}".
 */
public class Setting {

	private String title;
	private String action;
	private String type;
	private String url;
	private String imageUrl;

	public Setting() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
