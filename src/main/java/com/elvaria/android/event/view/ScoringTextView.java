/*
 * A TextView with an extra "scoring" drawable state, so state-list drawables and colors in its
 * style can change look while scoring. setScoring stores the flag and asks for a drawable state
 * refresh, which makes the framework call onCreateDrawableState again and merge the state in.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.android.event.R;

/**
 * A TextView for displaying event scores. Supports queries for ':scoring' to allow for changing appearance when scoring.
 */
public class ScoringTextView extends TextView {

    private static final int[] STATE_SCORING = new int[]{R.attr.state_scoring};

    private boolean mIsScoring;

    public ScoringTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mIsScoring = false;
    }

    public ScoringTextView(Context context) {
        this(context, null);
    }

    public ScoringTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.isScoringTextViewStyle);
    }

    public void setScoring(boolean scoring) {
        if( mIsScoring != scoring ) {
            mIsScoring = scoring;
            // Runs only on a real change; the refresh re-runs onCreateDrawableState with the new
            // flag.
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One spare slot is requested so mergeDrawableStates has room to add the scoring state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if( mIsScoring ) {
            mergeDrawableStates(drawableState, STATE_SCORING);
        }

        return drawableState;
    }
}
