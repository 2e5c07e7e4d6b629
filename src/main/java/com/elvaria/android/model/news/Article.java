/*
 * Gson bean for an article; its lists default to empty, and getByline also repairs an explicit
 * null, so callers always get a list for the byline.
 */
package com.elvaria.android.model.news;

import com.elvaria.android.model.appconfig.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * A news article, from the news list or the newsDetail feed. Plain Gson bean: a list of articles
 * travels between screens as JSON.
 */
public class Article {

	private String uid;
	private String headline;
	/**
	 * Callers copy it without a null check; an article without a byline gives an empty list.
	 */
	private List<String> byline = new ArrayList<String>();
	/**
	 * "yyyy-MM-dd'T'HH:mm:ss"
	 */
	private String creationDate;
	private String lastEditDate;
	/**
	 * HTML.
	 */
	private String fullText;
	private String thumbnail;
	/**
	 * Unlike byline, links has no repair in its getter and is null if the JSON sets it to null.
	 */
	private List<Link> links = new ArrayList<Link>();

	public String getUid() {
		return uid;
	}

	public String getHeadline() {
		return headline;
	}

	/**
	 * Never null, also when the JSON sets "byline":null.
	 */
	public List<String> getByline() {
		// The new list is stored in the field, so later calls return the same instance and items
		// added to it persist.
		if (byline == null) {
			byline = new ArrayList<String>();
		}
		return byline;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public String getLastEditDate() {
		return lastEditDate;
	}

	public String getFullText() {
		return fullText;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public List<Link> getLinks() {
		return links;
	}
}
