/*
 * Gson bean whose lists start empty, so a config without "feeds" or "sections" reads as empty
 * lists.
 */
package com.elvaria.android.model.appconfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application configuration: the feeds the app loads, the sections of the navigation and a
 * free-form metadata map (versions, alert switches, web addresses). Plain Gson bean, cached as
 * JSON; numbers in metadata come back as Double.
 */
public class AppConfig {

	private List<Feed> feeds = new ArrayList<Feed>();
	private List<Section> sections = new ArrayList<Section>();
	/**
	 * Has no default, so it is null when the config carries no metadata.
	 */
	private Map<String, Object> metadata;

	public List<Feed> getFeeds() {
		return feeds;
	}

	public void setFeeds(List<Feed> feeds) {
		this.feeds = feeds;
	}

	public List<Section> getSections() {
		return sections;
	}

	public Map<String, Object> getMetadata() {
		return metadata;
	}
}
