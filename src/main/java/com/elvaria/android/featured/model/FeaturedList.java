/*
 * Wraps the featured list of the feed.
 */
package com.elvaria.android.featured.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The featured feed: {"featured":[…]}.
 */
public class FeaturedList {

	/**
	 * Starts empty, so the getter returns null only after setFeatured(null).
	 */
	private List<Featured> featured = new ArrayList<Featured>();

	public List<Featured> getFeatured() {
		return featured;
	}

	public void setFeatured(List<Featured> featured) {
		this.featured = featured;
	}
}
