/*
 * Gson bean for an episode whose assets map feeds the AssetUtils lookups; assets has no default
 * and is null when absent.
 */
package com.elvaria.android.model.schedule;

import com.elvaria.android.model.appconfig.Link;
import com.elvaria.android.model.gallery.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An episode of a show season. Its assets have the shape of an event's assets: media lists keyed
 * "LIVE_VIDEO", "LIVE_AUDIO", "OD_VIDEO", "OD_AUDIO".
 */
public class Episode {

	private String name;
	private Image image;
	private Map<String, Object> assets;
	/**
	 * Defaults to an empty list only when the key is missing.
	 */
	private List<Link> links = new ArrayList<Link>();

	public String getName() {
		return name;
	}

	public Image getImage() {
		return image;
	}

	public Map<String, Object> getAssets() {
		return assets;
	}

	public List<Link> getLinks() {
		return links;
	}
}
