/*
 * Shows an event's status text, hiding itself when there is none, and exposes the event's phase as
 * one of three custom drawable states so styles can change look by phase. update passes the
 * wrapper to updateState, which records the status and whether plays exist, then
 * refreshDrawableState makes the framework call onCreateDrawableState to merge the matching state.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventStatus;

public class StatusTextEventView extends TextView implements EventView {

    /**
     * Single-attribute state sets merged into the drawable state for the final, pre-game and
     * in-progress phases.
     */
    protected static int[] STATE_IN_PROGRESS = new int[]{R.attr.state_inprogress};
    protected static int[] STATE_PREGAME = new int[]{R.attr.state_pregame};
    protected static int[] STATE_FINAL = new int[]{R.attr.state_final};

    private EventStatus mEventStatus;

    // Set once the event has any plays
    private boolean mHasStarted = false;

    public StatusTextEventView(Context context) {
        this(context, null);
    }

    public StatusTextEventView(Context context, AttributeSet attrs) {
        // The theme attribute serves as default style, so a theme can style each instance.
        this(context, attrs, R.attr.evStatusTextEventViewStyle);
    }

    public StatusTextEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void update(EventWrapper eventWrapper) {

        // Hidden first, so a null wrapper or empty status text leaves the view gone.
        setVisibility(GONE);

        if (eventWrapper != null) {

            updateState(eventWrapper);

            String eventStatus = eventWrapper.getEventStatus(getContext());
            if (!TextUtils.isEmpty(eventStatus)) {
                setText(eventStatus);
                setVisibility(VISIBLE);
            }
        }
    }

    protected void updateState(EventWrapper eventWrapper) {
        mEventStatus = (eventWrapper != null && eventWrapper.getEvent() != null) ? eventWrapper.getEvent().getEventStatus() : null;
        // The wrapper's in-progress flag overrides whatever status the event reports.
        if (eventWrapper != null && eventWrapper.getIsInProgressState()) {
            mEventStatus = EventStatus.IN_PROGRESS;
        }

        if (eventWrapper != null && mEventStatus != null
                && eventWrapper.getEvent() != null
                && eventWrapper.getEvent().getPlays() != null
                && !eventWrapper.getEvent().getPlays().isEmpty()) {
            // Once true it stays true, since nothing in this class sets it back, even when a later
            // update brings another event.
            mHasStarted = true;
        }

        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (mEventStatus == null) {
            return super.onCreateDrawableState(extraSpace);
        } else {
            // One extra slot is reserved for the merged phase state.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            // Delayed or postponed events count as pre-game until plays exist and as in progress
            // after, e.g. DELAYED with plays maps to the in-progress state.
            if (mEventStatus.equals(EventStatus.FINAL) || mEventStatus.equals(EventStatus.CANCELLED)) {
                mergeDrawableStates(drawableState, STATE_FINAL);
            } else if (mEventStatus.equals(EventStatus.PRE_GAME) || mEventStatus.equals(EventStatus.SCHEDULED) || ((mEventStatus.equals(EventStatus.DELAYED) || mEventStatus.equals(EventStatus.POSTPONED)) && !mHasStarted)) {
                mergeDrawableStates(drawableState, STATE_PREGAME);
            } else if (mEventStatus.equals(EventStatus.IN_PROGRESS) || ((mEventStatus.equals(EventStatus.POSTPONED) || mEventStatus.equals(EventStatus.DELAYED)) && mHasStarted)) {
                mergeDrawableStates(drawableState, STATE_IN_PROGRESS);
            } else {
                // Any other status gets the plain state with no phase added.
                return super.onCreateDrawableState(extraSpace);
            }
            return drawableState;
        }
    }

}
