package com.elvaria.watch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvaria.android.event.view.TimeoutEventView;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.watch.R;

/**
 * A scoreboard event view that applies to scores displayed during loading and in progress state
 */
public class HeadToHeadScoreboardDetailsEventView extends HeadToHeadScoreboardEventView {
    private final TimeoutEventView mTimeoutsEventViewAway;
    private final TimeoutEventView mTimeoutsEventViewHome;

    public HeadToHeadScoreboardDetailsEventView(Context context) {
        this(context, null);
    }

    public HeadToHeadScoreboardDetailsEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These IDs are the same ones the parent finds as its timeout views, so these are the same
        // TimeoutEventView objects. They are searched inside mContainer, which the parent
        // constructor has already set.
        mTimeoutsEventViewAway = (TimeoutEventView) mContainer.findViewById(R.id.away_timeouts);
        mTimeoutsEventViewHome = (TimeoutEventView) mContainer.findViewById(R.id.home_timeouts);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_event_scoreboard_head_to_head_details;
    }

    @Override
    protected void updateScoreboard(EventWrapper eventWrapper) {
        super.updateScoreboard(eventWrapper);

        mTimeoutsEventViewAway.setVisibility(VISIBLE);
        mTimeoutsEventViewHome.setVisibility(VISIBLE);

        mTimeoutsEventViewAway.update(eventWrapper);
        mTimeoutsEventViewHome.update(eventWrapper);
    }

    @Override
    protected void hideAllViews() {
        super.hideAllViews();

        // Null when the details layout has no view with that ID.
        if (mTimeoutsEventViewAway != null) {
            mTimeoutsEventViewAway.setVisibility(GONE);
        }

        if (mTimeoutsEventViewHome != null) {
            mTimeoutsEventViewHome.setVisibility(GONE);
        }
    }
}
