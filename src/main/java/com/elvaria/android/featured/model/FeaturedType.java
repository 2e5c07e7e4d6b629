/*
 * Maps each featured item kind to the lowercase string that identifies it in feed data; getValue
 * and toString both return that string.
 */
package com.elvaria.android.featured.model;

public enum FeaturedType {
	VIDEO("video"),
	MEDIA_EVENT("mediaevent"),
	EVENT("event"),
	SHOW("show"),
	EXTERNAL_LINK("externallink"),
	AUDIO("audio"),
	/**
	 * NEWS is matched by the feed string "article", not "news".
	 */
	NEWS("article"),
	GALLERY("gallery"),
	ROSTER("roster"),
	HEAD_TO_HEAD_EVENT("headtoheadevent"),
	EPISODE_MEDIA_EVENT("episodemediaevent"),
	AD_HOC_MEDIA_EVENT("adhocmediaevent")
	;
	
	private final String value;
	
	private FeaturedType(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		return value;
	}
	
}
