/*
 * Lays out its children in a line, passes each event update on to the EventView children it found
 * after inflation, and maps the event's status onto a custom drawable state (pregame, in progress
 * or final) for selectors to react to. onFinishInflate must run before update for children to
 * receive data. mEventState is shared: updateEventState writes it, and refreshDrawableState makes
 * onCreateDrawableState read it.
 */
package com.elvaria.android.event.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elvaria.android.event.R;
import com.elvaria.android.event.util.ViewFinder;
import com.elvaria.android.event.view.EventView;
import com.elvaria.android.event.view.state.EventState;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventStatus;

import java.util.List;

public class LinearLayoutEventViewGroup extends LinearLayout implements EventView {

	private static final int[] STATE_PREGAME = {R.attr.state_pregame};
	private static final int[] STATE_INPROGRESS = {R.attr.state_inprogress};
	private static final int[] STATE_FINAL = {R.attr.state_final};

	protected List<EventView> eventSubviewHolder;
	/**
	 * Defaults to Pregame, so the pregame attribute is merged even before any update arrives;
	 * subclasses can read or set it.
	 */
	protected EventState mEventState = EventState.Pregame;

	public LinearLayoutEventViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (isInEditMode()) {
		}
	}
	
	public LinearLayoutEventViewGroup(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The child list is taken once here, so EventView children added after inflation are never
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
		// A null wrapper or event keeps the last state, though the drawable state is still
		// refreshed.
		if (eventWrapper != null && eventWrapper.getEvent() != null) {
			EventStatus eventStatus = eventWrapper.getEvent().getEventStatus();
			if (EventStatus.IN_PROGRESS.equals(eventStatus)) {
				mEventState = EventState.InProgress;
			} else if (EventStatus.FINAL.equals(eventStatus)) {
				mEventState = EventState.Final;
			} else {
				// Every status other than IN_PROGRESS or FINAL, null included, counts as Pregame.
				mEventState = EventState.Pregame;
			}
		}
		refreshDrawableState();
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one spare slot, which the single merged attribute below fills.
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
