/*
 * Text view that acts as a selectable tab with an extra active drawable state. The starting value
 * comes from a style attribute. A click on an inactive tab turns it on and tells the single
 * registered listener. Every change of the flag rebuilds the drawable state, so selectors can
 * style active tabs.
 */
package com.elvaria.android.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.widget.TextView;

import com.elvaria.android.utils.R;

public class TabTextView extends TextView {

	public interface OnStateChangedListener {
		void onStateChanged(TabTextView view);
	}

	private static final int[] ACTIVE_STATE_SET = { android.R.attr.state_active };

	public TabTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// In the layout editor the attribute read and the click handling are skipped, so the tab
		// starts inactive.
		if (!isInEditMode()) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.TabTextViewStyle, defStyle, 0);

			mIsActive = array.getBoolean(R.styleable.TabTextViewStyle_active,
					false);
			array.recycle();

			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A click never turns the tab off; only setActive or toggle can do that.
					if (!isActive()) {
						setActive(true);
						if (TabTextView.this.mOnStateChangedListener != null) {
							mOnStateChangedListener
									.onStateChanged((TabTextView) view);
						}
					}
				}
			});
		}
	}

	public TabTextView(Context context) {
		this(context, null);
	}

	public TabTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.tabTextViewStyle);
	}

	/**
	 * Only a real change refreshes the drawable state. The listener is not called from here, only
	 * from the click handler.
	 */
	public void setActive(boolean active) {
		if (mIsActive != active) {
			mIsActive = active;
			refreshDrawableState();
		}
	}

	public void toggle() {
		setActive(!mIsActive);
	}

	@ViewDebug.ExportedProperty
	public boolean isActive() {
		return mIsActive;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for state_active so that mergeDrawableStates has room to add
		// it.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isActive()) {
			mergeDrawableStates(drawableState, ACTIVE_STATE_SET);
		}
		return drawableState;
	}

	public boolean mIsActive;
	private OnStateChangedListener mOnStateChangedListener = null;

	public void setOnStateChangedListener(OnStateChangedListener l) {
		mOnStateChangedListener = l;
	}
}
