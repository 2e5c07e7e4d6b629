/*
 * Shows a head-to-head scoreboard with a game clock, away and home scores, timeouts, dividers and
 * an "@" symbol. Each update hides every child first, then shows and updates the pregame subset or
 * the full in-progress set, depending on the event wrapper. Subclasses choose the layout through
 * getLayoutResourceId, and they extend updateScoreboard and hideAllViews through the protected
 * fields.
 */
package com.elvaria.watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.view.GameClockEventView;
import com.elvaria.android.event.view.ScoreboardEventView;
import com.elvaria.android.event.view.TimeoutEventView;
import com.elvaria.android.event.view.group.LinearLayoutEventViewGroup;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.watch.R;

/**
 * A scoreboard event view that applies to scores displayed during loading and in progress state
 */
public class HeadToHeadScoreboardEventView extends LinearLayoutEventViewGroup {
    /**
     * Protected so subclasses can reach the same child views. Each field may be null if the chosen
     * layout lacks that ID.
     */
    protected final TextView mEventAtSymbol;
    protected final GameClockEventView mGameClockEventView;
    protected final ScoreboardEventView mScoreboardEventViewAway;
    protected final ScoreboardEventView mScoreboardEventViewHome;
    protected final TimeoutEventView mAwayTimeoutEventView;
    protected final TimeoutEventView mHomeTimeoutEventView;
    protected final View mScoreDivider;
    protected final View mGameClockDivider;
    protected final View mContainer;

    public HeadToHeadScoreboardEventView(Context context) {
        this(context, null);
    }

    public HeadToHeadScoreboardEventView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getLayoutResourceId is called from the constructor, so an override runs before its own
        // class's fields are assigned. It must return a constant and not depend on subclass state.
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this);

        // The layout must contain container_scoreboard, or the next line throws. All children
        // except the "@" symbol are looked up inside it.
        mContainer = findViewById(R.id.container_scoreboard);
        mContainer.setVisibility(VISIBLE);

        mEventAtSymbol = (TextView) findViewById(R.id.at_symbol);
        mGameClockEventView = (GameClockEventView) mContainer.findViewById(R.id.game_clock_event_view);
        mScoreboardEventViewAway = (ScoreboardEventView) mContainer.findViewById(R.id.away_score_text);
        mScoreboardEventViewHome = (ScoreboardEventView) mContainer.findViewById(R.id.home_score_text);
        mAwayTimeoutEventView = (TimeoutEventView) mContainer.findViewById(R.id.away_timeouts);
        mHomeTimeoutEventView = (TimeoutEventView) mContainer.findViewById(R.id.home_timeouts);
        mScoreDivider = mContainer.findViewById(R.id.score_divider);
        mGameClockDivider = mContainer.findViewById(R.id.game_clock_divider);
    }

    @Override
    protected void onFinishInflate() {
        // intentionally does not pass on to the parent
    }

    protected int getLayoutResourceId() {
        return R.layout.view_event_scoreboard_head_to_head;
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // Hiding everything first makes each update start from the same state. A null wrapper or a
        // null event leaves the whole scoreboard hidden.
        hideAllViews();

        if (eventWrapper != null && eventWrapper.getEvent() != null) {
            if (eventWrapper.getIsPregameState()) {
                updateScoreboardPregame(eventWrapper);
            } else {
                updateScoreboard(eventWrapper);
            }
        }
    }

    /**
     * Before the game only the "@" symbol, the clock and its divider show. Scores and timeouts
     * stay hidden.
     */
    private void updateScoreboardPregame(EventWrapper eventWrapper) {

        mEventAtSymbol.setVisibility(VISIBLE);
        mGameClockEventView.setVisibility(VISIBLE);
        mGameClockDivider.setVisibility(VISIBLE);

        mGameClockEventView.update(eventWrapper);
    }


    /**
     * Unlike hideAllViews, this path does not null-check, so any layout used for in-progress
     * events must contain every one of these views.
     */
    protected void updateScoreboard(EventWrapper eventWrapper) {

        mGameClockEventView.setVisibility(VISIBLE);
        mGameClockDivider.setVisibility(VISIBLE);
        mScoreboardEventViewAway.setVisibility(VISIBLE);
        mScoreDivider.setVisibility(VISIBLE);
        mScoreboardEventViewHome.setVisibility(VISIBLE);
        mAwayTimeoutEventView.setVisibility(VISIBLE);
        mHomeTimeoutEventView.setVisibility(VISIBLE);

        mGameClockEventView.update(eventWrapper);
        mScoreboardEventViewAway.update(eventWrapper);
        mScoreboardEventViewHome.update(eventWrapper);
        mAwayTimeoutEventView.update(eventWrapper);
        mHomeTimeoutEventView.update(eventWrapper);
    }

    /**
     * Null checks let layouts that omit some of these IDs still be cleared without failing.
     */
    protected void hideAllViews() {

        if (mEventAtSymbol != null) {
            mEventAtSymbol.setVisibility(GONE);
        }

        if (mGameClockEventView != null) {
            mGameClockEventView.setVisibility(GONE);
        }

        if (mScoreboardEventViewAway != null) {
            mScoreboardEventViewAway.setVisibility(GONE);
        }

        if (mScoreboardEventViewHome != null) {
            mScoreboardEventViewHome.setVisibility(GONE);
        }

        if (mScoreDivider != null) {
            mScoreDivider.setVisibility(GONE);
        }

        if (mGameClockDivider != null) {
            mGameClockDivider.setVisibility(GONE);
        }

        if (mAwayTimeoutEventView != null) {
            mAwayTimeoutEventView.setVisibility(GONE);
        }

        if (mHomeTimeoutEventView != null) {
            mHomeTimeoutEventView.setVisibility(GONE);
        }
    }
}
