/*
 * Makes an ImageView keep a fixed ratio between its sides. The constructor reads a ratio and a
 * ProportionalDimension from styled attributes. onMeasure and onSizeChanged then derive one side
 * from the other when the ratio is positive and the dimension is known; otherwise they fall back
 * to plain ImageView behavior.
 */
package com.elvaria.watch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvaria.watch.R;
import com.elvaria.watch.model.ProportionalDimension;

public class ProportionalImageView extends ImageView {

    private ProportionalDimension mDimension;
    private float mRatio;

    public ProportionalImageView(Context context) {
        this(context, null);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.slProportionalImageViewStyle);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProportionalImageViewStyle, defStyle, 0);

        try {
            // -1 marks an unset ratio, and any value at or below zero turns proportional sizing
            // off.
            mRatio = a.getFloat(R.styleable.ProportionalImageViewStyle_ratio, -1);

            int dimension = a.getInt(R.styleable.ProportionalImageViewStyle_proportionalDimension, -1);
            // Left null when the attribute is absent, which also disables proportional sizing.
            if (dimension != -1)
                mDimension = ProportionalDimension.valueOf(dimension);
        }
        finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        if (mRatio <= 0.0 || mDimension == null || ProportionalDimension.UNKNOWN.equals(mDimension)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // WIDTH means the width is derived and the height comes from the spec; for example, ratio
        // 1.5 and height 200 give width 300.
        if (ProportionalDimension.WIDTH.equals(mDimension)) {
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            width = Math.round(mRatio * height);
        }
        else {
            // Any other known dimension derives the height; for example, ratio 0.5625 and width
            // 320 give Math.round(180.0) = 180.
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            height = Math.round(mRatio * width);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (mRatio <= 0.0 || mDimension == null || ProportionalDimension.UNKNOWN.equals(mDimension)) {
            super.onSizeChanged(w, h, oldw, oldh);
            return;
        }

        int width;
        int height;
        // Applies the same derivation as onMeasure to the new size before the superclass sees it.
        if (ProportionalDimension.WIDTH.equals(mDimension)) {
            height = h;
            width = Math.round(mRatio * height);
        } else {
            width = w;
            height = Math.round(mRatio * width);
        }

        super.onSizeChanged(width, height, oldw, oldh);
    }
}
