/*
 * Shows a one-line event summary, or the current outs for a baseball event in progress, and maps
 * the event's status to one of three custom drawable states for styling. update hides the view,
 * calls updateState to record the status and whether plays exist, then shows the view only when
 * there is text. The autoHideView style attribute picks how it hides.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.BaseballEventWrapper;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventStatus;

public class SummaryTextEventView extends TextView implements EventView {

    protected static int[] STATE_IN_PROGRESS = new int[]{R.attr.state_inprogress};
    protected static int[] STATE_PREGAME = new int[]{R.attr.state_pregame};
    protected static int[] STATE_FINAL = new int[]{R.attr.state_final};

    /**
     * Chooses GONE, which frees the view's layout space, over INVISIBLE, which keeps it, when
     * there is nothing to show.
     */
    private boolean mAutoHideView = true;

    /**
     * Protected, so subclasses can read the resolved phase.
     */
    protected EventStatus mEventStatus;

    // Set once the event has any plays
    private boolean mHasStarted = false;

    public SummaryTextEventView(Context context) {
        this(context, null);
    }

    public SummaryTextEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evSummaryTextEventViewStyle);
    }

    public SummaryTextEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads autoHideView from the XML attributes or the default style; the array is recycled
        // in finally even when reading throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SummaryTextEventViewStyle, defStyle, 0);

        try {
            mAutoHideView = typedArray.getBoolean(R.styleable.SummaryTextEventViewStyle_autoHideView, mAutoHideView);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void update(EventWrapper eventWrapper) {

        if (mAutoHideView) {
            setVisibility(GONE);
        } else {
            setVisibility(INVISIBLE);
        }

        if (eventWrapper != null) {

            updateState(eventWrapper);

            String eventSummary = null;

            // In-progress baseball events with a known outs count show text such as "Outs: 2"
            // instead of the wrapper's summary.
            if (((eventWrapper instanceof BaseballEventWrapper)) && eventWrapper.getIsInProgressState() && eventWrapper.getEvent().getDetails().getOuts() != null) {
                eventSummary = "Outs: " + eventWrapper.getEvent().getDetails().getOuts();
            } else {
                eventSummary = eventWrapper.getEventSummary(getContext());
            }

            if (!TextUtils.isEmpty(eventSummary)) {
                setText(eventSummary);
                setVisibility(VISIBLE);
            }
        }
    }

    protected void updateState(EventWrapper eventWrapper) {
        mEventStatus = (eventWrapper != null && eventWrapper.getEvent() != null) ? eventWrapper.getEvent().getEventStatus() : null;
        // The in-progress flag overrides the event's own status.
        if (eventWrapper != null && eventWrapper.getIsInProgressState()) {
            mEventStatus = EventStatus.IN_PROGRESS;
        }

        if (eventWrapper != null && mEventStatus != null && eventWrapper.getEvent().getPlays() != null && !eventWrapper.getEvent().getPlays().isEmpty()) {
            // Latches for the life of the view, so delayed or postponed events move from the
            // pre-game state to the in-progress state once plays appear and never back.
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
            // FINAL and CANCELLED both map to the final state.
            if (mEventStatus.equals(EventStatus.FINAL) || mEventStatus.equals(EventStatus.CANCELLED)) {
                mergeDrawableStates(drawableState, STATE_FINAL);
            } else if (mEventStatus.equals(EventStatus.PRE_GAME) || mEventStatus.equals(EventStatus.SCHEDULED) || ((mEventStatus.equals(EventStatus.DELAYED) || mEventStatus.equals(EventStatus.POSTPONED)) && !mHasStarted)) {
                mergeDrawableStates(drawableState, STATE_PREGAME);
            } else if (mEventStatus.equals(EventStatus.IN_PROGRESS) || ((mEventStatus.equals(EventStatus.POSTPONED) || mEventStatus.equals(EventStatus.DELAYED)) && mHasStarted)) {
                mergeDrawableStates(drawableState, STATE_IN_PROGRESS);
            } else {
                // Statuses outside the listed ones get the plain state.
                return super.onCreateDrawableState(extraSpace);
            }
            return drawableState;
        }
    }

}
