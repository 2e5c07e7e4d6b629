/*
 * Mutable name-and-url pair with setters, so code can build one as well as read it from JSON; both
 * fields start null.
 */
package com.elvaria.android.model.media;

/**
 * An external, live video or live audio link of an event (e.g. a TV station's site): its name and
 * url.
 */
public class AssetLink {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
