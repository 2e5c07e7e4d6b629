/*
 * Shows the wrapper's status text in upper case and exposes the event's status as one of three
 * custom drawable states: final, pregame or in progress. update first stores the status in
 * mEventStatus and refreshes the drawable state, which makes onCreateDrawableState read it. It
 * then sets or hides the text.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventStatus;

/**
 * An {@link android.widget.TextView} that shows the currently set game clock text.
 */
public class GameClockEventView extends TextView implements EventView {

  private static final String TAG = GameClockEventView.class.getSimpleName();

  /**
   * Single-attribute arrays that onCreateDrawableState merges into the drawable state; each merge
   * needs the one extra slot reserved by passing extraSpace + 1.
   */
  protected static int[] STATE_IN_PROGRESS = {R.attr.state_inprogress};
  protected static int[] STATE_PREGAME = {R.attr.state_pregame};
  protected static int[] STATE_FINAL = {R.attr.state_final};

  /**
   * Last status set by updateState; null when there is no wrapper or event, and read on every
   * drawable state rebuild.
   */
  protected EventStatus mEventStatus;

  public GameClockEventView(final Context context) {
    this(context, null);
  }

  public GameClockEventView(final Context context, final AttributeSet attrs) {
    this(context, attrs, R.attr.evGameClockEventViewStyle);
  }

  public GameClockEventView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    if (isInEditMode()) {
    }
  }

  @Override
  public void update(final EventWrapper eventWrapper) {
    updateState(eventWrapper);
    updateGameClockText(eventWrapper);
  }

  protected void updateState(final EventWrapper eventWrapper) {
    if (eventWrapper != null && eventWrapper.getEvent() != null) {
      mEventStatus = eventWrapper.getEvent().getEventStatus();
    } else {
      mEventStatus = null;
    }

    // The wrapper's in-progress flag overrides the event's own status, so an event still marked
    // SCHEDULED gets the in-progress state.
    if (eventWrapper != null && eventWrapper.getIsInProgressState()) {
      mEventStatus = EventStatus.IN_PROGRESS;
    }

    // refreshDrawableState makes the framework call onCreateDrawableState again, so the new
    // mEventStatus takes effect.
    refreshDrawableState();
  }

  protected void updateGameClockText(final EventWrapper eventWrapper) {
    if (eventWrapper == null) {
      setVisibility(View.GONE);
      return;
    }

    final String value = getTextForGameClock(eventWrapper);
    // Only a null text hides the view; an empty string still leaves it visible.
    if (value == null) {
      setVisibility(View.GONE);
    } else {
      setVisibility(View.VISIBLE);
      setText(value.toUpperCase());
    }
  }

  /**
   * Subclasses can override this to supply other clock text; returning null hides the view.
   */
  protected String getTextForGameClock(final EventWrapper eventWrapper) {
    return eventWrapper.getEventStatus(getContext());
  }

  @Override
  protected int[] onCreateDrawableState(final int extraSpace) {
    final int[] drawableState;
    // A null status, or any status outside the three groups below, adds no custom state and
    // reserves no extra slot.
    if (mEventStatus == null) {
      drawableState = super.onCreateDrawableState(extraSpace);
    } else if (mEventStatus.equals(EventStatus.FINAL) || mEventStatus.equals(EventStatus.CANCELLED)) {
      drawableState = super.onCreateDrawableState(extraSpace + 1);
      mergeDrawableStates(drawableState, STATE_FINAL);
    } else if (mEventStatus.equals(EventStatus.PRE_GAME) || mEventStatus.equals(EventStatus.SCHEDULED) || mEventStatus.equals(EventStatus.DELAYED) || mEventStatus.equals(EventStatus.POSTPONED)) {
      drawableState = super.onCreateDrawableState(extraSpace + 1);
      mergeDrawableStates(drawableState, STATE_PREGAME);
    } else if (mEventStatus.equals(EventStatus.IN_PROGRESS)) {
      drawableState = super.onCreateDrawableState(extraSpace + 1);
      mergeDrawableStates(drawableState, STATE_IN_PROGRESS);
    } else {
      drawableState = super.onCreateDrawableState(extraSpace);
    }

    return drawableState;
  }
}
