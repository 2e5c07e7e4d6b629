/*
 * Draws a table of strings as right-aligned columns, with an optional header row of labels above
 * the data rows and optional striped backgrounds behind each row. Callers fill it through
 * setLabels, addRow or setData and style it through the setters, each of which asks for a redraw
 * and, when text size or spacing changes, a new layout. onMeasure and onDraw both size columns
 * with calculateAllColumnWidths, so the measured width and the drawn positions come from the same
 * text measurements. The column count comes from the first data row, and columns are placed from
 * the right edge leftwards.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StatTableView extends View {

    private static final String TAG = StatTableView.class.getSimpleName();

    private Paint mStatPaint;

    /**
     * Header texts; when non-null, even if empty, a label row is measured and striped above the
     * data rows.
     */
    private String[] mLabels;
    /**
     * Data rows in display order; null makes the view measure as 0 by 0, while an empty list draws
     * nothing.
     */
    private List<String[]> mRows;

    private float mRowPaddingTop = 0;
    private float mRowPaddingBottom = 0;

    /**
     * Horizontal gap left at the right edge and between columns, in pixels.
     */
    private float mColumnMargin = 0;

    private Paint mLabelsPaint;
    private int mLabelTextColor;
    private float mLabelTextSize;
    private int mStatTextColor;
    private float mStatTextSize;

    private boolean mLabelTextBold = true;
    private boolean mIsLabelAllCaps = true;

    private Drawable mLabelBackground;
    private Drawable mEvenRowBackground;
    private Drawable mOddRowBackground;


    public StatTableView(final Context context) {
        this(context, null);
    }

    public StatTableView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatTableView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Paints are created only outside the layout editor, so in edit mode both paint fields
        // stay null.
        if(!isInEditMode()) {
            initPaint();
        }

    }

    private void initPaint() {

        mLabelsPaint = new TextPaint();
        mLabelsPaint.setAntiAlias(true);

        mStatPaint = new Paint();
        mStatPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no rows nothing is drawn at all, not even the label row or the stripes.
        if (mRows == null || mRows.size() == 0) {
            return;
        }

        final int width = getWidth();
        final List<Integer> columnWidths = calculateAllColumnWidths();
        final int statRowHeight = calculateRowHeight();
        final int labelRowHeight = calculateLabelRowHeight();


        // Draw horizontal stripes

        int xEnd = getWidth() - (int) mColumnMargin;
        // The header, when present, counts as row 0, so stripe parity runs across header and data
        // rows together.
        int rowCount = mRows.size() + (mLabels != null ? 1 : 0);

        int stripeY = 0;
        for (int i = 0; i < rowCount; i++) {
            final int rowHeight = (i == 0 && mLabels != null) ? labelRowHeight : statRowHeight;
            final Rect rect = new Rect();
            rect.top = stripeY;
            rect.bottom = rect.top + rowHeight;
            rect.left = 0;
            rect.right = width;

            Drawable background;

            // With labels, the first data row has index 1 and gets the odd background; without
            // labels it has index 0 and gets the even one.
            if (i == 0 && mLabels != null) {
                background = mLabelBackground;
            } else if (i % 2 == 0) {
                background = mEvenRowBackground;
            } else {
                background = mOddRowBackground;
            }

            if (background != null) {
                background.setBounds(rect);
                background.draw(canvas);
            }

            stripeY += rowHeight;
        }

        // Draw labels

        int y;

        if (mLabels != null) {
            // The baseline is the row bottom raised by the bottom padding and the paint's descent,
            // e.g. a 37-pixel row with 8 pixels of bottom padding and a descent of 5 puts the
            // baseline at 24.
            y = labelRowHeight - (int) mRowPaddingBottom - (int) mLabelsPaint.descent();
            // Walks columns right to left. After subtracting the column width, xEnd is the
            // column's left edge, so each text's right edge lands on the column's right edge.
            // Label i sits over column i; columns past the last label get an empty text.
            for (int i = columnWidths.size() - 1; i > -1; i--) {
                final String label = (i < mLabels.length) ? mLabels[i] : "";
                final int textWidth = (int) mLabelsPaint.measureText(label);
                final int colWidth = columnWidths.get(i);
                xEnd -= colWidth;
                canvas.drawText(label, xEnd + colWidth - textWidth, y, mLabelsPaint);
                xEnd -= mColumnMargin;
            }

            y = labelRowHeight + statRowHeight - (int) mRowPaddingBottom - (int) mStatPaint.descent();

        } else {
            y = statRowHeight - (int) mRowPaddingBottom - (int) mStatPaint.descent();
        }

        // Draw stats rows

        for (String[] row : mRows) {
            // Each data row starts again at the right edge minus one margin, the same start the
            // header used.
            xEnd = getWidth() - (int) mColumnMargin;
            for (int i = row.length - 1; i > -1; i--) {
                final String statText = row[i];
                final int textWidth = (int) mStatPaint.measureText(statText);
                final int colWidth = columnWidths.get(i);
                xEnd -= colWidth;
                // x is the column's right edge less the text width, so each cell is right-aligned;
                // e.g. a 60-pixel column starting at 200 with 30-pixel text draws at 230.
                canvas.drawText(statText, xEnd + colWidth - textWidth, y, mStatPaint);
                xEnd -= (int) mColumnMargin;
            }
            y += statRowHeight;
        }

    }

    /**
     * Returns one width per cell of the first row, or an empty list when there is no first row or
     * it has no cells.
     */
    private List<Integer> calculateAllColumnWidths() {
        final List<Integer> columnWidths = new ArrayList<Integer>();
        if (mRows == null || mRows.isEmpty() || mRows.get(0) == null || mRows.get(0).length == 0) {
            return columnWidths;
        }

        for (int i = 0; i < mRows.get(0).length; i++) {
            columnWidths.add(calculateColumnWidth(i));
        }
        return columnWidths;
    }

    /**
     * Takes the widest of the column's label, if there is one, and each row's cell in that column,
     * cut to whole pixels.
     */
    private int calculateColumnWidth(int columnIndex) {
        int max = 0;
        if (mLabels != null && mLabels.length > columnIndex) {
            max = (int) mLabelsPaint.measureText(mLabels[columnIndex]);
        }

        for (String[] row : mRows) {
            float width = mStatPaint.measureText(row[columnIndex]);
            if (width > max) {
                max = (int) width;
            }
        }
        return max;
    }

    private int calculateRowHeight() {
        final Rect rect = new Rect();
        // Text height is descent minus ascent; ascent is negative, so an ascent of -20 and a
        // descent of 5 give 25.
        rect.bottom = (int) (mStatPaint.descent() - mStatPaint.ascent());
        // Adds both paddings: 25 plus 4 top and 8 bottom gives a 37-pixel row.
        return (int) (rect.bottom - rect.top + mRowPaddingTop + mRowPaddingBottom);
    }

    private int calculateLabelRowHeight() {
        if (mLabels == null) {
            return 0;
        }
        final Rect rect = new Rect();
        rect.bottom = (int) (mLabelsPaint.descent() - mLabelsPaint.ascent());
        return (int) (rect.bottom - rect.top + mRowPaddingTop + mRowPaddingBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRows == null) {
            setMeasuredDimension(0, 0);
        } else {

            // The offered width is a floor whatever the spec mode, so the table stretches to it
            // when its columns are narrower.
            final int minWidth = MeasureSpec.getSize(widthMeasureSpec);

            // TODO: code duplication with onDraw - optimize
            final List<Integer> columnWidths = calculateAllColumnWidths();
            int width = 0;
            for (int colWidth : columnWidths) {
                width += colWidth;
            }
            // One margin per column plus one more; e.g. widths 50, 60 and 70 with a margin of 10
            // give 180 plus 40, so 220 pixels.
            width += mColumnMargin * columnWidths.size() + mColumnMargin;

            if (minWidth > width) {
                width = minWidth;
            }

            // Every data row plus the header row, whose height is 0 without labels.
            int height = calculateRowHeight() * mRows.size() + calculateLabelRowHeight();
            setMeasuredDimension(width, height);
        }
    }

    public void setLabels(String[] labels) {
        // Upper-cases the passed array in place, so the caller's array holds the upper-cased texts
        // afterwards; null entries stay null.
        if (mIsLabelAllCaps && labels != null) {
            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {
                    labels[i] = labels[i].toUpperCase(Locale.getDefault());
                }
            }
        }
        mLabels = labels;
        requestLayout();
        invalidate();
    }

    public void addRow(String[] cells) {
        if (mRows == null) {
            mRows = new ArrayList<String[]>();
        }
        // Stores the array reference itself, so later changes to it show up on the next draw.
        mRows.add(cells);
        requestLayout();
        invalidate();
    }

    public void clear() {
        mRows = new ArrayList<String[]>();
        // Leaves an empty label array rather than null, so a header row of label height is still
        // measured and striped.
        mLabels = new String[]{};
        requestLayout();
        invalidate();
    }

    public void setData(List<String[]> statRows) {
        mRows = statRows;
        requestLayout();
        invalidate();
    }

    public void setLabelTextSize(float textSize) {
        mLabelsPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setLabelTextColor(int textColor) {
        mLabelsPaint.setColor(textColor);
        invalidate();
    }

    public void setLabelTextBold(boolean isTextBold) {
        // Fake bold widens measured text, so columns may grow and a layout is requested, not only
        // a redraw.
        mLabelsPaint.setFakeBoldText(isTextBold);
        requestLayout();
        invalidate();
    }

    public void setLabelTextAllCaps(boolean textAllCaps) {
        // Turning this off leaves labels already upper-cased as they are; turning it on
        // upper-cases the current labels in place.
        mIsLabelAllCaps = textAllCaps;
        if (mIsLabelAllCaps && mLabels != null) {
            for (int i = 0; i < mLabels.length; i++) {
                if (mLabels[i] != null) {
                    mLabels[i] = mLabels[i].toUpperCase(Locale.getDefault());
                }
            }
        }
        requestLayout();
        invalidate();
    }

    public void setLabelBackground(Drawable labelBackground) {
        mLabelBackground = labelBackground;
        invalidate();
    }

    public void setStatColor(int textColor) {
        mStatPaint.setColor(textColor);
        invalidate();
    }

    public void setStatTextSize(float textSize) {
        mStatPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setColumnMargin(float margin) {
        mColumnMargin = margin;
        requestLayout();
        invalidate();
    }

    public void setRowPaddingTop(float padding) {
        mRowPaddingTop = padding;
        requestLayout();
        invalidate();
    }

    public void setRowPaddingBottom(float padding) {
        mRowPaddingBottom = padding;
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

}
