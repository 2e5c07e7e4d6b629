/*
 * Gson bean for a schedule event, with accessors for its fields and two type tests. isHeadToHead
 * and isPolyCompetitor both go through isOfType, which checks eventType and then each sub type,
 * ignoring case. getSubTypes replaces a null list with an empty one so callers can iterate it
 * directly, and the assets map is read through AssetUtils.
 */
package com.elvaria.android.model.schedule;

import com.elvaria.android.model.appconfig.Link;
import com.elvaria.watch.model.Show;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An event of the schedule, live and eventDetail feeds. The detail feed adds plays and stats.
 */
public class Event {

	/**
	 * Compared ignoring case, so the feeds may send any capitalisation.
	 */
	private static final String EVENT_TYPE_HEAD_TO_HEAD = "HeadToHeadEvent";
	private static final String EVENT_TYPE_POLY_COMPETITOR = "PolyCompetitorEvent";

	private String id;
	private String name;
	private String description;
	/**
	 * "HeadToHeadEvent", "PolyCompetitorEvent", "EpisodeMediaEvent", …
	 */
	private String eventType;
	/**
	 * The type hierarchy, e.g. ["Event","HeadToHeadEvent"]; callers use it without a null check.
	 */
	private List<String> subTypes = new ArrayList<String>();
	private String sportCode;
	private String sportName;
	/**
	 * UTC, "yyyy-MM-dd'T'HH:mm:ss".
	 */
	private String eventDate;
	/**
	 * date_time, all_day, tba, na.
	 */
	private String dateTimeType;
	private EventStatus eventStatus;
	private Venue venue;
	/**
	 * Lists default to empty when their keys are missing, but a setter or an explicit JSON null
	 * can still leave them null.
	 */
	private List<Participant> participants = new ArrayList<Participant>();
	private EventDetail details;
	private List<Play> plays = new ArrayList<Play>();
	/**
	 * Keyed by school code; each value holds "team" (stat key to value) and "player" (group key to
	 * a list of player stat maps).
	 */
	private Map<String, Object> stats;
	/**
	 * Media lists keyed "LIVE_VIDEO", "LIVE_AUDIO", "OD_VIDEO", "OD_AUDIO".
	 */
	private Map<String, Object> assets;
	private List<Link> links = new ArrayList<Link>();
	private Show show;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * Never null, also when the JSON sets "subTypes":null.
	 */
	public List<String> getSubTypes() {
		// The replacement list is stored, so items added to the returned list persist.
		if (subTypes == null) {
			subTypes = new ArrayList<String>();
		}
		return subTypes;
	}

	/**
	 * May store null; getSubTypes and isOfType both handle that.
	 */
	public void setSubTypes(List<String> subTypes) {
		this.subTypes = subTypes;
	}

	/**
	 * True when the event type, or one of the sub types, is HeadToHeadEvent (ignoring case).
	 */
	public boolean isHeadToHead() {
		return isOfType(EVENT_TYPE_HEAD_TO_HEAD);
	}

	/**
	 * True when the event type, or one of the sub types, is PolyCompetitorEvent (ignoring case).
	 */
	public boolean isPolyCompetitor() {
		// Independent of isHeadToHead: an event that lists both type names passes both tests.
		return isOfType(EVENT_TYPE_POLY_COMPETITOR);
	}

	/**
	 * The constant is the receiver, so a null eventType or a null sub type compares false rather
	 * than throwing; for example, eventType "Event" with subTypes ["Event","headtoheadevent"]
	 * makes isHeadToHead true.
	 */
	private boolean isOfType(String type) {
		if (type.equalsIgnoreCase(eventType)) {
			return true;
		}
		// Reads the field directly, so a type test never allocates the empty list that getSubTypes
		// would.
		if (subTypes != null) {
			for (String subType : subTypes) {
				if (type.equalsIgnoreCase(subType)) {
					return true;
				}
			}
		}
		return false;
	}

	public String getSportCode() {
		return sportCode;
	}

	public void setSportCode(String sportCode) {
		this.sportCode = sportCode;
	}

	public String getSportName() {
		return sportName;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public String getDateTimeType() {
		return dateTimeType;
	}

	public void setDateTimeType(String dateTimeType) {
		this.dateTimeType = dateTimeType;
	}

	public EventStatus getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(EventStatus eventStatus) {
		this.eventStatus = eventStatus;
	}

	public Venue getVenue() {
		return venue;
	}

	public List<Participant> getParticipants() {
		return participants;
	}

	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}

	public EventDetail getDetails() {
		return details;
	}

	public void setDetails(EventDetail details) {
		this.details = details;
	}

	public List<Play> getPlays() {
		return plays;
	}

	public Map<String, Object> getStats() {
		return stats;
	}

	/**
	 * Null when absent; AssetUtils accepts a null map and finds nothing in it.
	 */
	public Map<String, Object> getAssets() {
		return assets;
	}

	public List<Link> getLinks() {
		return links;
	}

	public Show getShow() {
		return show;
	}
}
