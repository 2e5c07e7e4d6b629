/*
 * Holds the shows of the shows feed as Show objects; the list starts empty, and setShows puts in
 * the caller's list as it is.
 */
package com.elvaria.android.model.schedule;

import com.elvaria.watch.model.Show;

import java.util.ArrayList;
import java.util.List;

/**
 * The shows feed: {"shows":[…]}.
 */
public class ShowList {

	private List<Show> shows = new ArrayList<Show>();

	public List<Show> getShows() {
		return shows;
	}

	public void setShows(List<Show> shows) {
		this.shows = shows;
	}
}
