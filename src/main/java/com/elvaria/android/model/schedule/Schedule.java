/*
 * Holds the events of a schedule or live feed in a list that starts empty; setEvents puts in the
 * caller's list as it is, without copying it.
 */
package com.elvaria.android.model.schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedule and live feeds: {"events":[…]}.
 */
public class Schedule {

	private List<Event> events = new ArrayList<Event>();

	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}
}
