/*
 * Builds one line of venue text from the event's venue name, a "city, state" pair and the
 * wrapper's TV stations, joining whichever parts have text with " | ". The view is hidden when the
 * wrapper, its event or the venue is null, or when no part has text. The TV part is used only if
 * mShouldAppendTVStation is set, which is read from style at construction.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.Venue;

/**
 * A {@link TextView} descendant that will display the venue name, its city and state and optionally the tv stations.
 */
public class VenueEventView extends TextView implements EventView {

    /**
     * If true, the tv station name is going to be appended
     */
    public boolean mShouldAppendTVStation;

    // Constructors

    public VenueEventView(Context context) {
        this(context, null);
    }

    public VenueEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evVenueEventViewStyle);
    }

    public VenueEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.VenueEventViewStyle, defStyle, 0);

        // Defaults to true, so TV stations are appended unless the style or layout turns it off.
        mShouldAppendTVStation = a.getBoolean(R.styleable.VenueEventViewStyle_shouldAppendTVStation, true);

        a.recycle();
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // Each later step dereferences the event and venue, so any null in this chain exits early
        // with the view hidden.
        if (eventWrapper == null || eventWrapper.getEvent() == null || eventWrapper.getEvent().getVenue() == null) {
            setVisibility(View.GONE);
            return;
        }

        final Venue venue = eventWrapper.getEvent().getVenue();

        final String venueName = venue.getName();
        final String venueCity = venue.getCity();
        final String venueState = venue.getState();

        final String tvStationName = eventWrapper.getTvStations();

        StringBuilder v = new StringBuilder();
        if (!TextUtils.isEmpty(venueName)) {
            v.append(venueName);
        }

        // City and state are added only as a pair: if either one is empty, both are left out.
        if (!TextUtils.isEmpty(venueCity) && !TextUtils.isEmpty(venueState)) {
            // A separator is added only after earlier text, so the result never starts with " | ".
            // For example, an empty name, city "Austin", state "TX" and station "Channel 4" give
            // "Austin, TX | Channel 4".
            if (v.length() > 0) {
                v.append(" | ");
            }
            v.append(venueCity + ", " + venueState);
        }
        
        if (!TextUtils.isEmpty(tvStationName) && mShouldAppendTVStation) {
        	if (v.length() > 0) {
        		v.append(" | ");
        	}
        	v.append(tvStationName);
        }

        final String venueInfo = v.toString();

        // The text is empty only when the name, the city/state pair and the TV part were all
        // skipped.
        if (!TextUtils.isEmpty(venueInfo)) {
            setText(v.toString());
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.GONE);
        }
    }
}
