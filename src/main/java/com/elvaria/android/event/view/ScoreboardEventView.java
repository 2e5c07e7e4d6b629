/*
 * A TextView that shows the score of the home or away team of one event and exposes the game phase
 * as custom drawable states, so state-list backgrounds or colors can follow it. update reads the
 * score, then updateState picks the EventState and the possession flag, refreshes the drawable
 * state and invalidates. onCreateDrawableState turns the state into attributes, and onDraw adds
 * the arrow. The team and the arrow's color, size, side and enablement, plus the initial state,
 * come from XML attributes with resource defaults. Subclasses can read the state and possession
 * through getters.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.view.state.EventState;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventStatus;
import com.elvaria.android.model.schedule.EventTeamDesignator;

/**
 * The score of one team (eventTeamDesignator home or away). Its drawable state follows the game:
 * state_pregame, state_inprogress, or state_final plus state_final_winner / state_final_loser once
 * the wrapper names a winner. While the game runs and that team has the ball, a triangle
 * (the possession arrow) is drawn in the left or right padding, for sports that use one.
 */
public class ScoreboardEventView extends TextView implements EventView {

    /**
     * Each array is merged into the view's drawable state; the winner and loser arrays carry two
     * entries each.
     */
    protected static final int[] STATE_PREGAME = {R.attr.state_pregame};
    protected static final int[] STATE_IN_PROGRESS = {R.attr.state_inprogress};
    protected static final int[] STATE_FINAL = {R.attr.state_final};
    protected static final int[] STATE_FINAL_WINNER = {R.attr.state_final, R.attr.state_final_winner};
    protected static final int[] STATE_FINAL_LOSER = {R.attr.state_final, R.attr.state_final_loser};

    /**
     * Values of the possessionArrowPosition attribute.
     */
    private static final int POSSESSION_ARROW_HIDDEN = 0;
    /**
     * onDraw draws on the left for any value other than RIGHT, and HIDDEN stops updateState from
     * ever granting possession.
     */
    private static final int POSSESSION_ARROW_LEFT = 1;
    private static final int POSSESSION_ARROW_RIGHT = 2;

    /**
     * Stays Unknown unless the attribute names a valid team; with Unknown no score is shown and a
     * final game never becomes winner or loser.
     */
    protected EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;
    /**
     * Starts from the scoreboardState attribute so a view has a styled state before any update;
     * onCreateDrawableState adds nothing while it is null.
     */
    protected EventState mScoreboardState;
    protected boolean mPossessionArrowEnabled;
    protected int mPossessionArrowPosition;
    protected float mPossessionArrowWidth;
    protected float mPossessionArrowHeight;
    /**
     * Recomputed on every update; it is true only while the game is in progress and every arrow
     * condition holds.
     */
    protected boolean mHasPossession;

    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws and reset before each arrow, so onDraw allocates nothing.
     */
    private final Path mArrowPath = new Path();

    public ScoreboardEventView(Context context) {
        this(context, null);
    }

    public ScoreboardEventView(Context context, AttributeSet attrs) {
        // The default style attribute lets a theme style every scoreboard view.
        this(context, attrs, R.attr.evScoreboardEventViewStyle);
    }

    public ScoreboardEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final Resources res = getResources();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreboardEventViewStyle, defStyle, 0);
        try {
            // The attribute is read as an ordinal of EventTeamDesignator; values out of range,
            // such as -1 or one past the last constant, keep Unknown.
            int designator = a.getInt(R.styleable.ScoreboardEventViewStyle_eventTeamDesignator, EventTeamDesignator.Unknown.ordinal());
            if (designator >= 0 && designator < EventTeamDesignator.values().length) {
                mTeamDesignator = EventTeamDesignator.values()[designator];
            }
            // Every attribute falls back to a resource default, except possessionArrowEnabled,
            // which defaults to true.
            mArrowPaint.setColor(a.getColor(R.styleable.ScoreboardEventViewStyle_possessionArrowColor,
                    res.getColor(R.color.scoreboard_text_view_default_possession_arrow_color)));
            mPossessionArrowWidth = a.getDimension(R.styleable.ScoreboardEventViewStyle_possessionArrowWidth,
                    res.getDimension(R.dimen.scoreboard_text_view_default_possession_arrow_width));
            mPossessionArrowHeight = a.getDimension(R.styleable.ScoreboardEventViewStyle_possessionArrowHeight,
                    res.getDimension(R.dimen.scoreboard_text_view_default_possession_arrow_height));
            mPossessionArrowPosition = a.getInt(R.styleable.ScoreboardEventViewStyle_possessionArrowPosition,
                    res.getInteger(R.integer.scoreboard_text_view_default_possession_arrow_position));
            mPossessionArrowEnabled = a.getBoolean(R.styleable.ScoreboardEventViewStyle_possessionArrowEnabled, true);
            mScoreboardState = EventState.fromValue(a.getInt(R.styleable.ScoreboardEventViewStyle_scoreboardState,
                    res.getInteger(R.integer.scoreboard_text_view_default_scoreboard_state)));
        } finally {
            // Recycled in finally, so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }
        mArrowPaint.setStyle(Paint.Style.FILL);
    }

    public EventState getScoreboardState() {
        return mScoreboardState;
    }

    public boolean hasPossession() {
        return mHasPossession;
    }

    /**
     * Shows the designated team's score; a null wrapper, a designator other than home or away, or
     * a missing score hides the view.
     */
    @Override
    public void update(EventWrapper eventWrapper) {
        String score = null;
        if (eventWrapper != null) {
            // Only Home and Away select a score; any other designator leaves score null, which
            // hides the view.
            if (EventTeamDesignator.Home.equals(mTeamDesignator)) {
                score = eventWrapper.getHomeTeamScore(getContext());
            } else if (EventTeamDesignator.Away.equals(mTeamDesignator)) {
                score = eventWrapper.getAwayTeamScore(getContext());
            }
        }

        // The state is updated even when the view ends up hidden, so its drawable state never lags
        // the event.
        updateState(eventWrapper);

        if (score == null) {
            setVisibility(View.GONE);
        } else {
            setText(score);
            setVisibility(View.VISIBLE);
        }
    }

    protected void updateState(EventWrapper eventWrapper) {
        // Reset first so that only the in-progress branch can set it; a null wrapper or event
        // keeps the previous mScoreboardState.
        mHasPossession = false;

        if (eventWrapper != null && eventWrapper.getEvent() != null) {
            EventStatus status = eventWrapper.getEvent().getEventStatus();
            // The branch order sets precedence: the wrapper's in-progress flag beats the status,
            // then FINAL, then CANCELLED, then pregame, and anything left counts as in progress.
            if (eventWrapper.getIsInProgressState()) {
                mScoreboardState = EventState.InProgress;
                // All five conditions must hold. For example, a Home view with the arrow enabled
                // on a visible side, in a sport that uses the arrow, gets possession only when the
                // wrapper names Home.
                mHasPossession = mPossessionArrowEnabled
                        && mPossessionArrowPosition != POSSESSION_ARROW_HIDDEN
                        && eventWrapper.getUsesPossessionArrow(getContext())
                        && !EventTeamDesignator.Unknown.equals(mTeamDesignator)
                        && mTeamDesignator.equals(eventWrapper.getTeamInPossession(getContext()));
            } else if (EventStatus.FINAL.equals(status)) {
                EventTeamDesignator winner = eventWrapper.getWinner(getContext());
                // Without a known winner, or when this view's team is Unknown, the plain final
                // state is used.
                if (winner == null || EventTeamDesignator.Unknown.equals(winner) || EventTeamDesignator.Unknown.equals(mTeamDesignator)) {
                    mScoreboardState = EventState.Final;
                } else if (winner.equals(mTeamDesignator)) {
                    mScoreboardState = EventState.FinalWinner;
                } else {
                    mScoreboardState = EventState.FinalLoser;
                }
            } else if (EventStatus.CANCELLED.equals(status)) {
                // A cancelled game takes the plain final style, with no winner or loser.
                mScoreboardState = EventState.Final;
            } else if (eventWrapper.getIsPregameState()) {
                mScoreboardState = EventState.Pregame;
            } else {
                // delayed or postponed after the start
                mScoreboardState = EventState.InProgress;
            }
        }

        // refreshDrawableState runs onCreateDrawableState again, and invalidate schedules onDraw
        // so the arrow appears or disappears.
        refreshDrawableState();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn without possession or when either arrow dimension is zero or negative.
        if (!mHasPossession || mPossessionArrowWidth <= 0 || mPossessionArrowHeight <= 0) {
            return;
        }

        // The arrow sits in the padding, vertically centred, pointing at the score.
        final float centerY = getHeight() / 2f;
        final float halfHeight = mPossessionArrowHeight / 2f;
        mArrowPath.reset();
        if (mPossessionArrowPosition == POSSESSION_ARROW_RIGHT) {
            // The arrow is centred in the right padding. With width 100, padding 20 and arrow
            // width 8, the base sits at 100 - (20 - 8) / 2 = 94 and the tip at 86, pointing left
            // at the score. When the padding is narrower than the arrow, the base sits on the
            // view's edge.
            float right = getWidth() - Math.max(0f, (getPaddingRight() - mPossessionArrowWidth) / 2f);
            mArrowPath.moveTo(right, centerY - halfHeight);
            mArrowPath.lineTo(right, centerY + halfHeight);
            mArrowPath.lineTo(right - mPossessionArrowWidth, centerY);
        } else {
            // Mirrors the right side: with padding 20 and arrow width 8 the base sits at 6 and the
            // tip at 14, pointing right.
            float left = Math.max(0f, (getPaddingLeft() - mPossessionArrowWidth) / 2f);
            mArrowPath.moveTo(left, centerY - halfHeight);
            mArrowPath.lineTo(left, centerY + halfHeight);
            mArrowPath.lineTo(left + mPossessionArrowWidth, centerY);
        }
        mArrowPath.close();
        canvas.drawPath(mArrowPath, mArrowPaint);
    }

    /**
     * Two extra slots: the final states add state_final and the winner or loser state.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Until a state is known, the default drawable states are returned unchanged.
        if (mScoreboardState == null) {
            return super.onCreateDrawableState(extraSpace);
        }

        // The two extra slots fit the largest merged array, STATE_FINAL_WINNER or
        // STATE_FINAL_LOSER; with fewer, mergeDrawableStates would have no room for both entries.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        switch (mScoreboardState) {
            case Pregame:
                mergeDrawableStates(drawableState, STATE_PREGAME);
                break;
            case InProgress:
                mergeDrawableStates(drawableState, STATE_IN_PROGRESS);
                break;
            case FinalWinner:
                mergeDrawableStates(drawableState, STATE_FINAL_WINNER);
                break;
            case FinalLoser:
                mergeDrawableStates(drawableState, STATE_FINAL_LOSER);
                break;
            case Final:
                mergeDrawableStates(drawableState, STATE_FINAL);
                break;
        }
        return drawableState;
    }
}
