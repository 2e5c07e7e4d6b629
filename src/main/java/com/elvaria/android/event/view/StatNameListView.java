/*
 * A custom-drawn column of names with an optional label row on top, striped row backgrounds and a
 * vertical divider along its right edge. Row height comes from the paint's ascent and descent plus
 * top and bottom row padding, and onMeasure stacks the same heights onDraw uses. Setters that
 * change size call requestLayout as well as invalidate; color and background setters only
 * invalidate.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public class StatNameListView extends View {

    @SuppressWarnings("unused")
    private static final String TAG = StatNameListView.class.getSimpleName();

    // Paints
    private TextPaint mLabelPaint;
    private TextPaint mNamePaint;

    // Backgrounds
    private Drawable mLabelBackground;
    private Drawable mEvenRowBackground;
    private Drawable mOddRowBackground;
    private Drawable mVerticalDividerBackground;

    private float mRowPaddingTop;
    private float mRowPaddingBottom;
    private float mVerticalDividerWidth;
    private float mPaddingSide;

    /**
     * Empty and null both mean no label row is drawn; only null also gives it zero measured
     * height.
     */
    private String mLabel;
    /**
     * Null makes the view measure to 0 by 0; an empty list draws nothing.
     */
    private List<String> mNameList;

    private boolean mIsLabelAllCaps;

    public StatNameListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mRowPaddingTop = 0;
        mRowPaddingBottom = 0;
        mVerticalDividerWidth = 0;
        mPaddingSide = 0;
        mIsLabelAllCaps = true;

        if( !isInEditMode() ) {
            initPaint();
        }
    }

    public StatNameListView(Context context) {
        this(context, null);
    }

    public StatNameListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mLabelPaint = new TextPaint();
        mLabelPaint.setAntiAlias(true);

        mNamePaint = new TextPaint();
        mNamePaint.setAntiAlias(true);
    }

    /**
     * Text height is descent minus ascent, ascent being negative. Example: ascent -30, descent 8
     * and paddings 6 and 6 give 38 + 12 = 50; bounds.top stays 0, so the Rect adds nothing.
     */
    private int calculateRowHeight() {
        Rect bounds = new Rect();
        bounds.setEmpty();
        bounds.bottom = (int)(mNamePaint.descent() - mNamePaint.ascent());
        return (int)(bounds.bottom - bounds.top + mRowPaddingTop + mRowPaddingBottom);
    }

    private int calculateLabelRowHeight() {
        int height = 0;
        // Zero only when the label is null; the label paint's metrics are used, so a different
        // label text size gives the label row its own height.
        if( mLabel != null ) {
            Rect bounds = new Rect();
            bounds.bottom = (int)(mLabelPaint.descent() - mLabelPaint.ascent());
            height = (int)(bounds.bottom - bounds.top + mRowPaddingTop + mRowPaddingBottom);
        }
        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no names nothing is drawn, not even the label or the divider.
        if( mNameList == null || mNameList.size() <= 0 ) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        int rowHeight = calculateRowHeight();
        int labelRowHeight = calculateLabelRowHeight();

        int x = (int)mPaddingSide;
        int rowY = 0;

        // rows
        int rowCount = mNameList.size() + ((TextUtils.isEmpty(mLabel))?0:1);
        // Row index i counts the label row, so with a label the first name is row 1 and gets the
        // odd background; without one it is row 0 and gets the even background.
        for( int i = 0; i < rowCount; i++ ) {

            int mRowHeight = rowHeight;
            if( i == 0 && !TextUtils.isEmpty(mLabel) ) {
                mRowHeight = labelRowHeight;
            }

            // draw background
            Rect backgroundRect = new Rect();
            backgroundRect.top = rowY;
            backgroundRect.bottom = rowY + mRowHeight;
            backgroundRect.left = 0;
            backgroundRect.right = width;

            Drawable backgroundDrawable;
            if( i == 0 && !TextUtils.isEmpty(mLabel) ) {
                backgroundDrawable = mLabelBackground;
            } else if( i % 2 == 0 ) {
                backgroundDrawable = mEvenRowBackground;
            } else {
                backgroundDrawable = mOddRowBackground;
            }

            if( backgroundDrawable != null ) {
                backgroundDrawable.setBounds(backgroundRect);
                backgroundDrawable.draw(canvas);
            }

            // rowY advances by each row's own height, so a label row of a different height shifts
            // every name row below it.
            rowY += mRowHeight;
        }

        int y;
        // Each baseline sits the descent above the bottom padding of its row. Example: label row
        // 44, padding 6 and descent 8 put the label at y = 30.
        if( !TextUtils.isEmpty(mLabel) ) {
            // label
            y = labelRowHeight - (int)mRowPaddingBottom - (int)mLabelPaint.descent();
            canvas.drawText(mLabel, x, y, mLabelPaint);

            // first row
            y = labelRowHeight + rowHeight - (int)mRowPaddingBottom - (int)mNamePaint.descent();
        } else {
            // first row
            y = rowHeight - (int)mRowPaddingBottom - (int)mNamePaint.descent();
        }

        // rest of names
        for( int i = 0; i < mNameList.size(); i++ ) {
            String name = mNameList.get(i);
            // Names are cut with an ellipsis to the width minus side padding on both sides: width
            // 200 and padding 10 leave 180 px.
            name = TextUtils.ellipsize(name, mNamePaint, width - x * 2, TextUtils.TruncateAt.END).toString();
            canvas.drawText(name, x, y, mNamePaint);
            y += rowHeight;
        }

        // vertical divider
        if( mVerticalDividerBackground != null ) {
            // Drawn after rows and text, so it covers them over the full height at the right edge,
            // mVerticalDividerWidth wide.
            Rect dividerRect = new Rect((int)(width - mVerticalDividerWidth),
                    0,
                    width,
                    height);
            mVerticalDividerBackground.setBounds(dividerRect);
            mVerticalDividerBackground.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if( mNameList == null ) {
            setMeasuredDimension(0, 0);
        } else {
            // Width is whatever super resolves from the spec; height is rows times row height plus
            // the label row, so 3 names at 50 and a label row of 44 give 194.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int width = getMeasuredWidth();
            int height = calculateRowHeight() * mNameList.size() + calculateLabelRowHeight();
            setMeasuredDimension(width, height);
        }
    }

    public void setLabel(String label) {
        // Uppercased with the default locale when the all-caps flag is on; layout is requested
        // because the label row's height can appear or vanish.
        mLabel = mIsLabelAllCaps && label != null ? label.toUpperCase(Locale.getDefault()) : label;
        requestLayout();
        invalidate();
    }

    public void setNames(List<String> nameList) {
        mNameList = nameList;
        requestLayout();
        invalidate();
    }

    public void clear() {
        // Clearing leaves an empty label, so no label row is drawn, and an empty list, so onDraw
        // returns early.
        mLabel = "";
        mNameList = new ArrayList<>();
        requestLayout();
        invalidate();
    }

    public void setLabelTextSize(float labelTextSize) {
        mLabelPaint.setTextSize(labelTextSize);
        requestLayout();
        invalidate();
    }

    public void setLabelTextColor(int labelTextColor) {
        mLabelPaint.setColor(labelTextColor);
        invalidate();
    }

    public void setLabelTextBold(boolean bold) {
        mLabelPaint.setFakeBoldText(bold);
        requestLayout();
        invalidate();
    }

    public void setLabelTextAllCaps(boolean allCaps) {
        mIsLabelAllCaps = allCaps;
        // Turning the flag on uppercases the current label; turning it off keeps the label as it
        // is, and later setLabel calls keep their case.
        if( mIsLabelAllCaps && mLabel != null ) {
            mLabel = mLabel.toUpperCase(Locale.getDefault());
        }
        requestLayout();
        invalidate();
    }

    public void setLabelBackground(Drawable labelBackground) {
        mLabelBackground = labelBackground;
        invalidate();
    }

    public void setNameTextSize(float nameTextSize) {
        mNamePaint.setTextSize(nameTextSize);
        requestLayout();
        invalidate();
    }

    public void setNameTextColor(int nameTextColor) {
        mNamePaint.setColor(nameTextColor);
        invalidate();
    }

    public void setRowPaddingTop(float rowPaddingTop) {
        mRowPaddingTop = rowPaddingTop;
        requestLayout();
        invalidate();
    }

    public void setRowPaddingBottom(float rowPaddingBottom) {
        mRowPaddingBottom = rowPaddingBottom;
        requestLayout();
        invalidate();
    }

    public void setEvenRowBackground(Drawable evenRowBackground) {
        mEvenRowBackground = evenRowBackground;
        invalidate();
    }

    public void setOddRowBackground(Drawable oddRowBackground) {
        mOddRowBackground = oddRowBackground;
        invalidate();
    }

    public void setVerticalDividerBackground(Drawable verticalDividerBackground) {
        mVerticalDividerBackground = verticalDividerBackground;
        invalidate();
    }

    public void setVerticalDividerWidth(float verticalDividerWidth) {
        mVerticalDividerWidth = verticalDividerWidth;
        requestLayout();
        invalidate();
    }

    public void setSidePadding(float sidePadding) {
        mPaddingSide = sidePadding;
        requestLayout();
        invalidate();
    }
}
