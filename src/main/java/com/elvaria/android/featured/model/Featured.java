/*
 * Holds one feed item as four fields read through getters only; this class neither sets nor checks
 * them.
 */
package com.elvaria.android.featured.model;

import com.elvaria.android.model.gallery.Image;

/**
 * An item of the featured feed. featureType holds one of the FeaturedType values (e.g. "video",
 * "headtoheadevent", "externallink"); contentId names the video, event, show or article, and
 * contentUrl the address of an external link.
 */
public class Featured {

	private String contentId;
	private String contentUrl;
	/**
	 * Kept as a plain string, so a type outside FeaturedType is held without complaint.
	 */
	private String featureType;
	private Image image;

	public String getContentId() {
		return contentId;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getFeatureType() {
		return featureType;
	}

	public Image getImage() {
		return image;
	}
}
