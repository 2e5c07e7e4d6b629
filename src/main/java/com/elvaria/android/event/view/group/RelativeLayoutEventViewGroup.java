/*
 * Positions its children relative to each other, passes each event update on to the EventView
 * children it found after inflation, and exposes the event's status as a custom drawable state
 * (pregame, in progress or final) for selectors. Children only receive updates once
 * onFinishInflate has filled the list. updateEventState stores the state in mEventState, and
 * refreshDrawableState then makes onCreateDrawableState merge the matching attribute.
 */
package com.elvaria.android.event.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elvaria.android.event.R;
import com.elvaria.android.event.util.ViewFinder;
import com.elvaria.android.event.view.EventView;
import com.elvaria.android.event.view.state.EventState;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventStatus;

import java.util.List;

public class RelativeLayoutEventViewGroup extends RelativeLayout implements EventView {

	private static final int[] STATE_PREGAME = {R.attr.state_pregame};
	private static final int[] STATE_INPROGRESS = {R.attr.state_inprogress};
	private static final int[] STATE_FINAL = {R.attr.state_final};

	/**
	 * Null until the first update with an event, so no custom attribute is merged before then.
	 */
	private EventState mEventState;
	protected List<EventView> eventSubviewHolder;
	
	public RelativeLayoutEventViewGroup(Context context) {
		this(context, null);
	}

	public RelativeLayoutEventViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (isInEditMode()) {
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Collected once after inflation; EventView children added later are left out.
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
		// With no wrapper or event, the previous state is kept, but the drawable state is
		// refreshed anyway.
		if (eventWrapper != null && eventWrapper.getEvent() != null) {
			EventStatus eventStatus = eventWrapper.getEvent().getEventStatus();
			if (EventStatus.IN_PROGRESS.equals(eventStatus)) {
				mEventState = EventState.InProgress;
			} else if (EventStatus.FINAL.equals(eventStatus)) {
				mEventState = EventState.Final;
			} else {
				// Null and every other unmatched status fall into Pregame.
				mEventState = EventState.Pregame;
			}
		}
		refreshDrawableState();
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// The +1 leaves room for the one attribute a branch merges.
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
