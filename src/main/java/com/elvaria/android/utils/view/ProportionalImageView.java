/*
 * Sizes an image view so that one side follows the other by a fixed ratio read from XML
 * attributes. The constructor stores the ratio and which side is derived. onMeasure and
 * onSizeChanged then apply the same rule. Both fall back to plain ImageView behaviour when the
 * ratio is not positive or no known side is set.
 */
package com.elvaria.android.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvaria.android.model.utils.ProportionalDimension;
import com.elvaria.android.utils.R;

public class ProportionalImageView extends ImageView {
	private float mRatio;
	private ProportionalDimension mDimension;

	public ProportionalImageView(Context context) {
		this(context, null);
	}

	public ProportionalImageView(Context context, AttributeSet attr) {
		this(context, attr, R.attr.slProportionalImageViewStyle);
	}

	public ProportionalImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);

		// The style attributes are read once here. recycle in the finally block returns the
		// TypedArray even if a lookup throws.
		TypedArray array = context.obtainStyledAttributes(attr, R.styleable.ProportionalImageViewStyle, defStyle, 0);

		try {
			// -1 marks an unset ratio, which the later checks treat like any other value at or
			// below zero.
			mRatio = array.getFloat(R.styleable.ProportionalImageViewStyle_ratio, -1f);

			int dimensionInt = array.getInt(R.styleable.ProportionalImageViewStyle_proportionalDimension, -1);
			// Without this attribute the dimension stays null and the view measures normally.
			if (dimensionInt != -1) {
				mDimension = ProportionalDimension.valueOf(dimensionInt);
			}

		} finally {
			array.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRatio <= 0 || mDimension == null || ProportionalDimension.UNKNOWN.equals(mDimension)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width;
			int height;
			// WIDTH means the width is derived: with ratio 1.5 and a measured height of 200, the
			// width becomes 300. Otherwise the height is derived, so ratio 0.5 and width 101 give
			// Math.round(50.5) = 51. The measure spec of the derived side is not consulted.
			if (ProportionalDimension.WIDTH.equals(mDimension)) {
				height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
				width = Math.round(mRatio * height);
			} else {
				width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
				height = Math.round(mRatio * width);
			}
			setMeasuredDimension(width, height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mRatio <= 0 || mDimension == null || ProportionalDimension.UNKNOWN.equals(mDimension)) {
			super.onSizeChanged(w, h, oldw, oldh);
		} else {
			int width, height;
			if (ProportionalDimension.WIDTH.equals(mDimension)) {
				height = h;
				width = Math.round(mRatio * height);
			} else {
				width = w;
				height = Math.round(mRatio * width);
			}
			// The superclass receives the size recomputed by the same rule as onMeasure instead of
			// the w or h passed in.
			super.onSizeChanged(width, height, oldw, oldh);
		}
	}
}
