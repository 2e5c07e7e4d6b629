/*
 * Holds a season's name and its episodes; the name has only a getter, while the episode list
 * starts empty and setEpisodes replaces it whole.
 */
package com.elvaria.android.model.schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * A season of a show and its episodes.
 */
public class ShowSeason {

	private String name;
	private List<Episode> episodes = new ArrayList<Episode>();

	public String getName() {
		return name;
	}

	public List<Episode> getEpisodes() {
		return episodes;
	}

	public void setEpisodes(List<Episode> episodes) {
		this.episodes = episodes;
	}
}
