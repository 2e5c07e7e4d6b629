/*
 * Draws a grid of strings on one canvas, with an optional label row on top, sizing each column to
 * its widest text. setData caches the row and column counts. onMeasure turns the column widths and
 * the text metrics into a content size. onDraw recomputes the same widths and places the columns
 * from the view's right edge leftward, with a padding gap at that edge and after every column. Row
 * backgrounds alternate, and row dividers separate the label row from the data rows and each data
 * row from the next. Style attributes set the starting sizes, colours, drawables and alignment;
 * setters change the paints or fields and ask for a new layout when the size can change.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elvaria.android.event.R;

import java.util.ArrayList;
import java.util.List;

/*

A wrapper that takes arbitrary data and prepares it in a cohesive table
to display the data information. Positions labels (if any) at the top,
and data directly below those labels in accordance with where each indicated
column should be.

*/
public class TabularDataView extends View {

    private static final String TAG = TabularDataView.class.getSimpleName();

    /**
     * Horizontal placement of text inside each column slot; the int value is what the
     * textAlignment style attribute stores.
     */
    public enum TextAlignment {

        center(0),
        left(1),
        right(2);

        /**
         * Linear search by value; any unmatched number falls back to center, e.g. 3 gives center,
         * and the attribute default of 0 also gives center.
         */
        public static TextAlignment fromValue(int value) {
            for (TextAlignment item : TextAlignment.values()) {
                if (item.value == value) {
                    return item;
                }
            }

            return TextAlignment.center;
        }

        public final int value;

        TextAlignment(int value) {
            this.value = value;
        }

    }

    /**
     * Optional header texts: entry i labels column i, and entries past the column count are
     * neither measured nor drawn.
     */
    private List<String> mLabels;
    /**
     * Rows of cell texts as passed to setData; rows may differ in length, and entry i of a row
     * always belongs to column i.
     */
    private List<List<String>> mData;

    private TextPaint mLabelsPaint;
    private TextPaint mDataPaint;

    /**
     * Set only by setData: the number of rows and the length of the longest row. onMeasure reports
     * 0x0 while either is 0.
     */
    private int mRows = 0;
    private int mColumns = 0;

    /**
     * When true, every column is as wide as the widest column; otherwise each column fits its own
     * widest text.
     */
    private boolean mColumnsEqualWidth = false;

    private float mColumnDividerWidth;
    /**
     * Thickness of each row divider; it counts in the measured height and in the vertical step
     * between rows even when no divider drawable is set.
     */
    private float mRowDividerHeight;

    private TextAlignment mTextAlignment = TextAlignment.center;

    private Drawable mRowDivider;
    private Drawable mColumnDivider;

    /**
     * Horizontal gap at the right edge and after each column going left, so n columns take n+1
     * gaps.
     */
    private float mColumnPadding;
    /**
     * Added above and below the text in every label and data row height; the bottom value also
     * lifts each baseline off the row's bottom.
     */
    private float mRowPaddingTop;
    private float mRowPaddingBottom;

    /**
     * Text is upper-cased both when measured and when drawn, so the measured widths match what is
     * painted.
     */
    private boolean mLabelsAllCaps = false;
    private boolean mDataAllCaps = false;

    private float mLabelTextSize;
    private int mLabelTextColor;

    private float mDataTextSize;
    private int mDataTextColor;

    /**
     * Drawables stretched across the full view width behind the label row and the alternating data
     * rows; null means nothing is painted there.
     */
    private Drawable mLabelRowBackground;
    private Drawable mOddRowBackground;
    private Drawable mEvenRowBackground;

    /**
     * Upper bound on the measured width in pixels; the default -1 means no limit, while any value
     * above -1, including 0, caps the width.
     */
    private float mMaxWidth;

    /**
     * Reused by onDraw for every background and divider; each bound is reassigned before each use.
     */
    private Rect mBackgroundRect = new Rect();
    private Rect mDividerRect = new Rect();

    public TabularDataView(Context context) {
        this(context, null);
    }

    /**
     * Defaults resolve through the evTabularDataViewStyle theme attribute, so a theme can style
     * every instance.
     */
    public TabularDataView(Context context, AttributeSet attrs) {
        this (context, attrs, R.attr.evTabularDataViewStyle);
    }

    public TabularDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor no attributes are read and no paints exist; with no data set,
        // onMeasure then reports 0x0 and onDraw draws nothing.
        if (!isInEditMode()) {
            Resources res = getResources();

            // Load attributes
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.TabularDataViewStyle, defStyle, 0);

            // Each lookup falls back to a library dimension or colour when neither the XML nor the
            // style sets the attribute.
            mColumnDividerWidth = a.getDimension(R.styleable.TabularDataViewStyle_columnDividerWidth,
                    res.getDimension(R.dimen.tabular_data_view_default_column_divider_width));
            mRowDividerHeight = a.getDimension(R.styleable.TabularDataViewStyle_rowDividerHeight,
                    res.getDimension(R.dimen.tabular_data_view_default_row_divider_height));

            mRowDivider = a.getDrawable(R.styleable.TabularDataViewStyle_rowDivider);
            mColumnDivider = a.getDrawable(R.styleable.TabularDataViewStyle_columnDivider);

            mColumnPadding = a.getDimension(R.styleable.TabularDataViewStyle_columnPadding,
                    res.getDimension(R.dimen.tabular_data_view_default_column_padding));
            mRowPaddingTop = a.getDimension(R.styleable.TabularDataViewStyle_rowPaddingTop, 0f);
            mRowPaddingBottom = a.getDimension(R.styleable.TabularDataViewStyle_rowPaddingBottom, 0f);

            mTextAlignment = TextAlignment.fromValue(a.getInt(R.styleable.TabularDataViewStyle_textAlignment, 0));

            mLabelsAllCaps = a.getBoolean(R.styleable.TabularDataViewStyle_labelsAllCaps, false);
            mDataAllCaps = a.getBoolean(R.styleable.TabularDataViewStyle_dataAllCaps, false);

            mLabelTextSize = a.getDimension(R.styleable.TabularDataViewStyle_labelTextSize,
                    res.getDimension(R.dimen.tabular_data_view_default_label_text_size));
            mLabelTextColor = a.getColor(R.styleable.TabularDataViewStyle_labelTextColor,
                    res.getColor(android.R.color.black));

            mDataTextSize = a.getDimension(R.styleable.TabularDataViewStyle_dataTextSize,
                    res.getDimension(R.dimen.tabular_data_view_default_data_text_size));
            mDataTextColor = a.getColor(R.styleable.TabularDataViewStyle_dataTextColor,
                    res.getColor(android.R.color.black));

            mLabelRowBackground = a.getDrawable(R.styleable.TabularDataViewStyle_labelRowBackground);
            mOddRowBackground = a.getDrawable(R.styleable.TabularDataViewStyle_oddRowBackground);
            mEvenRowBackground = a.getDrawable(R.styleable.TabularDataViewStyle_evenRowBackground);

            // The field's initial false is the fallback, so an unstyled view sizes each column on
            // its own.
            mColumnsEqualWidth = a.getBoolean(R.styleable.TabularDataViewStyle_columnsEqualWidth, mColumnsEqualWidth);

            mMaxWidth = a.getDimension(R.styleable.TabularDataViewStyle_android_maxWidth, -1.0f);

            // The TypedArray must not be read after recycle, which is why every value is copied
            // into a field first.
            a.recycle();

            // Must run after the text sizes and colours above are read, because the paints are
            // built from them.
            initPaint();
        }
    }

    // ---------------------------------------------------------------
    // ---------------------------------------------------------------
    // MEASURE
    // ---------------------------------------------------------------
    // ---------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure from the content size, limited by the spec and the max width.
        if (mRows > 0 && mColumns > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int calculatedWidth = calculateTotalWidth();

            // Label row, one height per data row, and one divider per data row (the one under the
            // labels plus one between each pair of rows). E.g. label 50, data row 40, 3 rows,
            // divider 2 gives 50+120+6 = 176, exactly where onDraw's third row ends.
            int calculatedHeight = (calculateDataRowHeight())*mRows +
                    calculateLabelRowHeight();
            calculatedHeight = (int) (calculatedHeight + mRowDividerHeight*mRows);

            int width;
            int height;

            if (widthMode == MeasureSpec.EXACTLY) {
                // Must be the exact size
                width = widthSize;
            } else if (widthMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                width = Math.min(widthSize, calculatedWidth);
            } else {
                // Be whatever you want (NO MODE SPECIFIED)
                width = calculatedWidth;
            }

            // Applied after the mode choice, so it caps even an EXACTLY width.
            if (mMaxWidth > -1.0f) {
                width = Math.min(width, (int)mMaxWidth);
            }

            if (heightMode == MeasureSpec.EXACTLY) {
                // Must be the exact size
                height = heightSize;
            } else if (heightMode == MeasureSpec.AT_MOST) {
                // Can't be bigger than...
                height = Math.min(heightSize, calculatedHeight);
            } else {
                // Be whatever you want (NO MODE SPECIFIED)
                height = calculatedHeight;
            }

            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    // ---------------------------------------------------------------
    // ---------------------------------------------------------------
    // PAINTS
    // ---------------------------------------------------------------
    // ---------------------------------------------------------------

    private void initPaint() {
        // Sizes and colours later change on these paints in place, and onMeasure and onDraw read
        // all text metrics from them.
        mLabelsPaint = new TextPaint();
        mLabelsPaint.setAntiAlias(true);
        mLabelsPaint.setTextSize(mLabelTextSize);
        mLabelsPaint.setColor(mLabelTextColor);

        mDataPaint = new TextPaint();
        mDataPaint.setAntiAlias(true);
        mDataPaint.setTextSize(mDataTextSize);
        mDataPaint.setColor(mDataTextColor);
    }

    // ---------------------------------------------------------------
    // ---------------------------------------------------------------
    // SETTING DATA
    // ---------------------------------------------------------------
    // ---------------------------------------------------------------

    /**
     * Update this table with new data. Should be a list of column data for each
     * row.
     *
     * Is primary means of using this view.
     *
     * @param data data to set
     */
    public void setData(List<List<String>> data) {
        // The list is kept by reference; the row and column counts are computed only here, so they
        // reflect the data as it was at this call.
        mData = data;

        mRows = calculateTotalRows();
        mColumns = calculateTotalColumns();

        requestLayout();
        invalidate();
    }

    /**
     * Describes each column (in the match between index in list)
     *
     * @param labels labels
     */
    public void setLabels(List<String> labels) {
        // Row and column counts depend only on the data, so they are not recomputed here, but the
        // label row height and the column widths can change, hence the relayout.
        mLabels = labels;

        requestLayout();
        invalidate();
    }

    private int calculateTotalRows() {
        if (mData == null || mData.isEmpty()) return 0;
        return mData.size();
    }

    /**
     * Length of the longest row, skipping null and empty rows; e.g. rows of sizes 2, 4, null and 3
     * give 4.
     */
    private int calculateTotalColumns() {
        int max = 0;

        if (mData != null && !mData.isEmpty()) {
            for (List<String> row : mData) {
                if (row != null && !row.isEmpty() && row.size() > max) {
                    max = row.size();
                }
            }
        }

        return max;
    }

    private List<Integer> calculateAllColumnWidths() {
        List<Integer> widths = new ArrayList<>();

        if (mData != null && !mData.isEmpty()) {
            // One width per column of the longest row. A shorter row holds the leftmost columns,
            // and its entries must be non-null.
            for (int i = 0; i < mColumns; i++) {
                widths.add(calculateColumnWidth(i));
            }
        }

        return widths;
    }

    /**
     * Widest text in the column, label included, measured with the same caps and paint used for
     * drawing; a column with no label and only empty texts is 0 wide.
     */
    private int calculateColumnWidth(int column) {
        // Start with the label column width
        int width = 0;

        if (mLabels != null) {
            if (mLabels.size() > column) {
                String label = mLabels.get(column);

                if (!TextUtils.isEmpty(label)) {
                    if (mLabelsAllCaps) {
                        label = label.toUpperCase();
                    }

                    width = (int) mLabelsPaint.measureText(label);
                }
            }
        }

        // Now go through each row of data and compare/contrast that to
        // the "so far widest column".
        for (List<String> row : mData) {
            // A row shorter than this column has no entry in it and does not widen it.
            if (row.size() <= column) continue;

            String item = row.get(column);

            if (mDataAllCaps) {
                item = item.toUpperCase();
            }

            float itemWidth = mDataPaint.measureText(item);

            if (itemWidth > width) {
                // Truncated to int, so a text 30.7px wide counts as 30.
                width = (int) itemWidth;
            }
        }

        return width;
    }

    /**
     * Returns 0 for an empty list.
     */
    private int getLargestColumnWidth(List<Integer> columnWidths) {
        int result = 0;
        
        for (int w : columnWidths) {
            if (w > result) result = w;
        }

        return result;
    }

    /**
     * bounds.top stays 0, so the height is descent minus the negative ascent plus both paddings;
     * e.g. ascent -30, descent 8 and paddings 4 and 4 give 38+8 = 46.
     */
    private int calculateDataRowHeight() {
        Rect bounds = new Rect();

        bounds.bottom = (int)(mDataPaint.descent() - mDataPaint.ascent());

        return (int) ((bounds.bottom - bounds.top)+mRowPaddingTop+mRowPaddingBottom);
    }

    private int calculateLabelRowHeight() {
        // Without labels the label row takes no height, though onDraw still leaves one divider gap
        // above the first data row.
        if (mLabels == null) return 0;

        Rect bounds = new Rect();

        bounds.bottom = (int)(mLabelsPaint.descent() - mLabelsPaint.ascent());

        return (int) ((bounds.bottom - bounds.top)+mRowPaddingTop+mRowPaddingBottom);
    }

    /**
     * Sums the column widths (or the largest width for every column when
     * columns are of equal width) plus the padding around the columns.
     *
     * @return calculated total width
     */
    private int calculateTotalWidth() {
        List<Integer> calculatedColumnWidths = calculateAllColumnWidths();
        int largest = getLargestColumnWidth(calculatedColumnWidths);

        int totalWidth = 0;

        // Example with widths 30, 50, 20 and padding 8: separate widths give 100+32 = 132, equal
        // widths give 50*3+32 = 182.
        if (mColumnsEqualWidth) {
            totalWidth = largest * mColumns;
        } else {
            for (int i = 0; i < calculatedColumnWidths.size(); i ++) {
                totalWidth += calculatedColumnWidths.get(i);
            }
        }

        // The padding term is n+1 gaps, matching onDraw: one at the right edge and one after each
        // column.
        return (int) (totalWidth + mColumnPadding*mColumns + mColumnPadding);
    }

    // ---------------------------------------------------------------
    // ---------------------------------------------------------------
    // DRAWING
    // ---------------------------------------------------------------
    // ---------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Row heights and column widths are recomputed on every draw, in the same way that
        // onMeasure computes them.
        if (mData != null) {
            // Common Heights
            int dataRowHeight = calculateDataRowHeight();
            int labelRowHeight = calculateLabelRowHeight();

            // ---------------------------------------------------------------
            // Calculate Required Column Widths
            // ---------------------------------------------------------------

            List<Integer> calculatedColumnWidths = calculateAllColumnWidths();

            // With mColumnsEqualWidth every column is drawn in a slot as wide as the widest column;
            // otherwise each slot is its own column's width, as measured. Slots are capped at the
            // view width.
            int widthConstraint = getLargestColumnWidth(calculatedColumnWidths);

            int viewWidth = getWidth();
            widthConstraint = Math.min(widthConstraint, viewWidth);

            // x marks the right end of the next slot to fill, starting one padding in from the
            // right edge.
            int x = viewWidth - (int)mColumnPadding;
            int y = 0;

            // --------------------------------------
            // Draw Label Column Background If Applicable
            // --------------------------------------

            mBackgroundRect.right = viewWidth;
            mBackgroundRect.left = 0;
            mBackgroundRect.top = 0;
            // With no labels this rect is empty, so the label background covers nothing and the
            // first divider sits at the very top.
            mBackgroundRect.bottom = labelRowHeight;

            if (mLabelRowBackground != null) {
                mLabelRowBackground.setBounds(mBackgroundRect);
                mLabelRowBackground.draw(canvas);
            }

            // --------------------------------------
            // Draw a Line Between Labels and Data Row
            // --------------------------------------

            y = (int) (mBackgroundRect.bottom + mRowDividerHeight);

            // The divider under the label row spans the full width, and y has already moved past
            // it whether or not a divider drawable is set.
            mDividerRect.left = 0;
            mDividerRect.right = viewWidth;
            mDividerRect.top = mBackgroundRect.bottom;
            mDividerRect.bottom = (int)(mBackgroundRect.bottom+mRowDividerHeight);

            if (mRowDivider != null) {
                mRowDivider.setBounds(mDividerRect);
                mRowDivider.draw(canvas);
            }

            // --------------------------------------
            // Draw Backgrounds For Each Row
            // --------------------------------------

            // NOTE: Even Rows are those visually in 1,3,5,n places

            for (int i = 0; i < mRows; i++) {
                mBackgroundRect.left = 0;
                mBackgroundRect.right = viewWidth;
                mBackgroundRect.top = y;
                mBackgroundRect.bottom = y + dataRowHeight;

                Drawable background = (i % 2 == 0) ? mEvenRowBackground :
                        mOddRowBackground;

                if (background != null) {
                    background.setBounds(mBackgroundRect);
                    background.draw(canvas);
                }

                // --------------------------------------
                // Draw A Line After Each Row (That Isn't Last)
                // --------------------------------------

                y = (int) (mBackgroundRect.bottom + mRowDividerHeight);

                mDividerRect.left = 0;
                mDividerRect.right = viewWidth;
                mDividerRect.top = mBackgroundRect.bottom;
                mDividerRect.bottom = (int)(mBackgroundRect.bottom+mRowDividerHeight);

                if (mRowDivider != null && i < mRows-1) {
                    mRowDivider.setBounds(mDividerRect);
                    mRowDivider.draw(canvas);
                }
            }

            // ---------------------------------------------------------------
            // Go Right to Left, Labels First
            // ---------------------------------------------------------------

            if (mLabels != null) {
                // The baseline sits so that the descent ends paddingBottom above the row's bottom;
                // e.g. row 50, padding 4, descent 8 gives 38.
                y = labelRowHeight - (int) mRowPaddingBottom - (int) mLabelsPaint.descent();

                // Labels are drawn from the last column backwards; label i sits over column i, and
                // columns past the last label get an empty text.
                for (int i = calculatedColumnWidths.size() - 1; i > -1; i--) {
                    String label = (i < mLabels.size()) ? mLabels.get(i).trim() : "";

                    if (mLabelsAllCaps) {
                        label = label.toUpperCase();
                    }

                    // In equal-width mode widthConstraint keeps the widest column's width for
                    // every slot.
                    if (!mColumnsEqualWidth) widthConstraint = Math.min(calculatedColumnWidths.get(i), viewWidth);

                    x -= widthConstraint;

                    // Every label goes through ellipsize, which leaves a fitting label unchanged
                    // and cuts a wider one at the end with an ellipsis.
                    label = TextUtils.ellipsize(label, mLabelsPaint, widthConstraint, TextUtils.TruncateAt.END).toString();

                    // Measured after ellipsizing, so a shortened label is placed by its drawn width.
                    int width = (int) mLabelsPaint.measureText(label);

                    if (TextAlignment.center.equals(mTextAlignment)) {
                        // E.g. a slot at x=100 of width 50 and a 30px label: centred starts at
                        // 100+25-15 = 110, right-aligned at 120, left-aligned at 100.
                        canvas.drawText(label, x + (widthConstraint / 2) - (width / 2), y, mLabelsPaint);
                    } else if (TextAlignment.left.equals(mTextAlignment)) {
                        canvas.drawText(label, x, y, mLabelsPaint);
                    } else if (TextAlignment.right.equals(mTextAlignment)) {
                        canvas.drawText(label, (x + widthConstraint) - width, y, mLabelsPaint);
                    }

                    // Step over the padding gap to the right end of the next column to the left.
                    x = (int) (x - mColumnPadding);
                }

                // First data baseline: past the label row and its divider, then down one data row,
                // less its bottom padding and descent, by the same rule as the labels.
                y = labelRowHeight + dataRowHeight + (int) mRowDividerHeight - (int) mRowPaddingBottom - (int) mDataPaint.descent();
            } else {
                // Without labels only the divider gap comes before the first data row.
                y = ((int) mRowDividerHeight) + dataRowHeight - (int) mRowPaddingBottom - (int) mDataPaint.descent();
            }

            // ---------------------------------------------------------------
            // Go Right to Left, Data Rows
            // ---------------------------------------------------------------

            boolean didDash = false;
            
            for (List<String> row : mData) {
                // x resets to the right edge for each row. Entry i sits in column i, so a row with
                // fewer entries leaves its rightmost slots empty.
                x = getWidth() - (int) mColumnPadding;

                for (int i = calculatedColumnWidths.size() - 1; i > -1; i--) {
                    // Entries are trimmed before drawing, so surrounding spaces do not shift the
                    // alignment.
                    String text = (i < row.size()) ? row.get(i).trim() : "";

                    // didDash is shared by every row of this draw: the first row whose own last
                    // entry is empty or only whitespace shows "--" in that slot, and each later
                    // such row shows two spaces. An empty row has no last index and never matches.
                    if (i == (row.size() - 1) && (row.get(row.size() - 1).trim().length() == 0 || TextUtils.isEmpty(row.get(row.size() - 1)))) {
                        if (!didDash) {
                            didDash = true;
                            text = "--";
                        } else {
                            text = "  ";
                        }
                    }

                    // Caps are applied after the dash substitution, which they leave unchanged.
                    if (mDataAllCaps) {
                        text = text.toUpperCase();
                    }

                    int width = (int) mDataPaint.measureText(text);

                    if (!mColumnsEqualWidth) widthConstraint = Math.min(calculatedColumnWidths.get(i), viewWidth);

                    x -= widthConstraint;

                    // Only text wider than the slot is ellipsized, and it is placed by its new width.
                    if (width > widthConstraint) {
                        text = TextUtils.ellipsize(text, mDataPaint, widthConstraint, TextUtils.TruncateAt.END).toString();
                        width = (int) mDataPaint.measureText(text);
                    }

                    if (TextAlignment.center.equals(mTextAlignment)) {
                        canvas.drawText(text, x + (widthConstraint / 2) - (width / 2), y, mDataPaint);
                    } else if (TextAlignment.left.equals(mTextAlignment)) {
                        canvas.drawText(text, x, y, mDataPaint);
                    } else if (TextAlignment.right.equals(mTextAlignment)) {
                        canvas.drawText(text, (x + widthConstraint) - width, y, mDataPaint);
                    }

                    x -= (int) mColumnPadding;
                }

                // The next baseline is one data row plus one divider lower, the same step the row
                // backgrounds used above, so each text stays inside its background.
                y += dataRowHeight + (int) mRowDividerHeight;
            }
        }
    }

    // ---------------------------------------------------------------
    // ---------------------------------------------------------------
    // PROPERTIES
    // ---------------------------------------------------------------
    // ---------------------------------------------------------------

    public void setLabelTextSize(float size) {
        // The paint changes in place; a new size alters column widths and row heights, so a
        // relayout is requested.
        mLabelsPaint.setTextSize(size);

        requestLayout();
        invalidate();
    }

    public void setLabelTextColor(int color) {
        // Colour changes no size, so only a redraw is requested; the drawable and data colour
        // setters below follow the same rule.
        mLabelsPaint.setColor(color);
        invalidate();
    }

    public void setLabelTextBold(boolean bold) {
        // Fake bold widens the measured label text, so the column widths change on the next
        // layout.
        mLabelsPaint.setFakeBoldText(bold);

        requestLayout();
        invalidate();
    }

    /**
     * Caps change the measured widths, so this and the data caps setter below both relayout.
     */
    public void setLabelTextAllCaps(boolean allCaps) {
        mLabelsAllCaps = allCaps;

        requestLayout();
        invalidate();
    }

    public void setDataAllCaps(boolean allCaps) {
        mDataAllCaps = allCaps;

        requestLayout();
        invalidate();
    }

    public void setLabelBackground(Drawable background) {
        mLabelRowBackground = background;
        invalidate();
    }

    public void setDataColor(int color) {
        mDataPaint.setColor(color);
        invalidate();
    }

    public void setDataTextSize(float size) {
        mDataPaint.setTextSize(size);

        requestLayout();
        invalidate();
    }

    public void setColumnPadding(float padding) {
        mColumnPadding = padding;

        requestLayout();
        invalidate();
    }

    public void setRowPaddingTop(float topPadding) {
        mRowPaddingTop = topPadding;

        requestLayout();
        invalidate();
    }

    public void setRowPaddingBottom(float bottomPadding) {
        mRowPaddingBottom = bottomPadding;

        requestLayout();
        invalidate();
    }

    public void setEvenRowBackground(Drawable background) {
        mEvenRowBackground = background;
        invalidate();
    }

    public void setOddRowBackground(Drawable background) {
        mOddRowBackground = background;
        invalidate();
    }

    public void setColumnDivider(Drawable divider) {
        mColumnDivider = divider;
        invalidate();
    }

    public void setColumnDividerWidth(float width) {
        mColumnDividerWidth = width;

        requestLayout();
        invalidate();
    }

    public void setRowDivider(Drawable divider) {
        mRowDivider = divider;
        invalidate();
    }

    /**
     * The divider height counts once per data row in the measured height.
     */
    public void setRowDividerHeight(float height) {
        mRowDividerHeight = height;

        requestLayout();
        invalidate();
    }

    /**
     * A value of -1 or less removes the cap.
     */
    public void setMaxWidth(float maxWidth) {
        mMaxWidth = maxWidth;

        requestLayout();
        invalidate();
    }

    public void setColumnsEqualWidth(boolean columnsEqualWidth) {
        mColumnsEqualWidth = columnsEqualWidth;

        requestLayout();
        invalidate();
    }
}
