/*
 * Lays out its children as a frame, passes each event update on to the EventView children it found
 * after inflation, and turns the event's status into a custom drawable state (pregame, in progress
 * or final) that selectors and backgrounds can react to. onFinishInflate must run before update
 * for children to receive data; before that, an update only changes the drawable state.
 * mEventState is written by updateEventState and read by onCreateDrawableState through
 * refreshDrawableState.
 */
package com.elvaria.android.event.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elvaria.android.event.R;
import com.elvaria.android.event.util.ViewFinder;
import com.elvaria.android.event.view.EventView;
import com.elvaria.android.event.view.state.EventState;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventStatus;

import java.util.List;

public class FrameLayoutEventViewGroup extends FrameLayout implements EventView {

	private static final int[] STATE_PREGAME = {R.attr.state_pregame};
	private static final int[] STATE_INPROGRESS = {R.attr.state_inprogress};
	private static final int[] STATE_FINAL = {R.attr.state_final};

	/**
	 * Starts as null, so no custom state is merged until the first update that carries an event.
	 */
	private EventState mEventState;
	protected List<EventView> eventSubviewHolder;
	
	public FrameLayoutEventViewGroup(Context context) {
		this(context, null);
	}

	public FrameLayoutEventViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (isInEditMode()) {
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The list is captured once after inflation, so EventView children added later are not
		// updated.
		eventSubviewHolder = ViewFinder.getInstance().findTopLevelEventViews(this);
	}
	
	@Override
	public void update(EventWrapper eventWrapper) {
		if (eventSubviewHolder != null) {
			for (EventView subview : eventSubviewHolder) {
				subview.update(eventWrapper);
			}
		}
		
		updateEventState(eventWrapper);
	}
	
	private void updateEventState(EventWrapper eventWrapper) {
		// A null wrapper or event keeps the previous state, but the drawable state is still
		// refreshed.
		if (eventWrapper != null && eventWrapper.getEvent() != null) {
			EventStatus eventStatus = eventWrapper.getEvent().getEventStatus();
			if (EventStatus.IN_PROGRESS.equals(eventStatus)) {
				mEventState = EventState.InProgress;
			} else if (EventStatus.FINAL.equals(eventStatus)) {
				mEventState = EventState.Final;
			} else {
				// Any other status, including null, maps to Pregame.
				mEventState = EventState.Pregame;
			}
		}
		refreshDrawableState();
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved because each branch below merges exactly one attribute.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (EventState.Pregame.equals(mEventState)) {
			mergeDrawableStates(drawableState, STATE_PREGAME);
		} else if (EventState.InProgress.equals(mEventState)) {
			mergeDrawableStates(drawableState, STATE_INPROGRESS);
		} else if (EventState.Final.equals(mEventState)) {
			mergeDrawableStates(drawableState, STATE_FINAL);
		}
		return drawableState;
	}
	
}
