/*
 * Wraps an Event and the context it was built with. Each getter forwards to a DefaultEventWrapper
 * made from the same event, passing the stored context wherever the wrapper asks for one.
 */
package com.elvaria.android.event.model;

import android.content.Context;

import com.elvaria.android.event.wrapper.DefaultEventWrapper;
import com.elvaria.android.model.schedule.Event;

/**
 * The older, context-holding form of an event wrapper: the same texts as DefaultEventWrapper,
 * without context arguments. Sport delegates override single methods.
 */
public class EventDelegate {

    protected Event mEvent;
    protected Context mContext;

    private final DefaultEventWrapper mWrapper;

    public EventDelegate(final Event event, final Context requestContext) {
        mEvent = event;
        mContext = requestContext;
        // The wrapper is built once from the constructor's event, so assigning mEvent later does
        // not change what the getters read.
        mWrapper = new DefaultEventWrapper(event);
    }

    /**
     * The date input format is not used: the wrapper reads the feed's date format.
     */
    public EventDelegate(final Event event, final Context requestContext, final String dateInputFormat) {
        this(event, requestContext);
    }

    /**
     * The generic summary of a running game (its description).
     */
    public String getInProgressEventSummary() {
        return mWrapper.getInProgressEventSummary(mContext);
    }

    public String getAwayTeamAbbreviation() {
        return mWrapper.getAwayTeamAbbreviation(mContext);
    }

    public String getAwayTeamName() {
        // The team name getters need no context, unlike the abbreviation getters.
        return mWrapper.getAwayTeamName();
    }

    public String getHomeTeamAbbreviation() {
        return mWrapper.getHomeTeamAbbreviation(mContext);
    }

    public String getHomeTeamName() {
        return mWrapper.getHomeTeamName();
    }
}
