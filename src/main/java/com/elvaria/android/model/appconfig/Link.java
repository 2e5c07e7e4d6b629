/*
 * Getters only; each value is null when its key is absent from the JSON.
 */
package com.elvaria.android.model.appconfig;

/**
 * A link of a feed item: rel ("web"), name ("share") and url.
 */
public class Link {

	private String rel;
	private String name;
	private String url;

	public String getRel() {
		return rel;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
