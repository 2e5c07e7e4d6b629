package com.elvaria.android.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.android.utils.R;

/**
 * Extended {@link TextView} which provide state "scoring", to indicate
 * that the particular team is scoring at this moment.
 */
public class ScoringTextView extends TextView {
	private static final int[] STATE_SCORING = { R.attr.state_scoring };

	private boolean mIsScoring;

	public ScoringTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mIsScoring = false;
	}

	public ScoringTextView(Context context) {
		this(context, null);
	}

	public ScoringTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.isScoringTextViewStyle);
	}

	/**
	 * Defines that this is needed to mark this {@link TextView} as scoring for
	 * selection logic purposes.
	 * 
	 * @param isScoring true if this {@link ScoringTextView} must marked as
	 *        scoring
	 */
	public void setScoring(boolean isScoring) {
		// Refresh only on a real change, so repeated calls do not rebuild the drawable state.
		if (mIsScoring != isScoring) {
			mIsScoring = isScoring;

			refreshDrawableState();
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Reserve one extra slot so mergeDrawableStates has room for the scoring state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		if (mIsScoring) {
			mergeDrawableStates(drawableState, STATE_SCORING);
		}

		return drawableState;
	}
}
