package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventTeamDesignator;

/**
 * A {@link View} descendant that will display the number of timeouts remaining and used for a given team
 */
public class TimeoutEventView extends View implements EventView {

    /**
     * The margin between each timeout squares in this view
     */
    private float mTimeoutSquareMargin = 0f;

    /**
     * The height/width of each timeout squares in this view
     */
    private float mTimeoutSquareSize = 0f;

    /**
     * The image background to use for the remaining timeouts
     */
    private Drawable mTimeoutRemainingBackground = null;

    /**
     * The image background to use for the timeouts that are used up for the current period
     */
    private Drawable mTimeoutUsedBackground = null;

    /**
     * The number of timeouts remaining
     */
    private int mTimeoutsRemaining = 0;

    /**
     * The total number of timeouts in this period
     */
    private int mTimeoutsTotal = 0;

    /**
     * The team this view represents
     */
    private EventTeamDesignator mTeamDesignator = null;

    // Constructors

    public TimeoutEventView(Context context) {
        this(context, null);
    }

    public TimeoutEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evTimeoutEventViewStyle);
    }

    public TimeoutEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = getResources();

        // These resource dimensions are used only when the style gives no timeoutSize or
        // timeoutMargin.
        final float defaultTimeoutSquareSize = res.getDimension(R.dimen.timeout_view_default_square_size);
        final float defaultTimeoutSquareMargin = res.getDimension(R.dimen.timeout_view_default_square_margin);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                                                            R.styleable.TimeoutEventViewStyle, defStyle, 0);

        // get properties
        mTimeoutSquareMargin = a.getDimension(R.styleable.TimeoutEventViewStyle_timeoutMargin,
                                              defaultTimeoutSquareMargin);
        mTimeoutSquareSize = a.getDimension(R.styleable.TimeoutEventViewStyle_timeoutSize,
                                            defaultTimeoutSquareSize);

        mTimeoutUsedBackground = a.getDrawable(R.styleable.TimeoutEventViewStyle_timeoutUsedBackground);
        mTimeoutRemainingBackground = a.getDrawable(R.styleable.TimeoutEventViewStyle_timeoutRemainingBackground);

        // get team designator
        int teamDesignatorOrdinal = a.getInt(R.styleable.TimeoutEventViewStyle_eventTeamDesignator,
                                            EventTeamDesignator.Unknown.ordinal());

        // The XML enum value indexes EventTeamDesignator.values() by declaration order.
        mTeamDesignator = EventTeamDesignator.values()[teamDesignatorOrdinal];

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();

        Drawable drawable = null;

        // The total bounds are computed once per draw. Each square is then offset from their left
        // edge.
        final Rect totalBounds = calculateTotalBounds(width, height);

        // draw timeout squares
        for (int i = 0; i < mTimeoutsTotal; i++) {

            // determine the drawable to use for this timeout square
            if (i + 1 <= mTimeoutsRemaining) {
                // Remaining squares come first. With 3 total and 1 remaining, square 0 uses the
                // remaining background and squares 1 and 2 use the used background.
                drawable = mTimeoutRemainingBackground;
            }
            else {
                drawable = mTimeoutUsedBackground;
            }

            // draw the square
            if (drawable != null) {
                // A null drawable skips only the painting. The slot still counts in the layout, so
                // the other squares keep their positions.
                final Rect bounds = calculateTimeoutBounds(i, totalBounds);
                drawable.setBounds(bounds);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height fits one row of squares plus vertical padding. For example, a 24px square
        // with 4px padding at top and bottom measures 32. The width is taken from the spec's size.
        final int desiredHeight = (int) mTimeoutSquareSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), desiredHeight);
    }

    /**
     * Given the current measurements for this view and the square to use for the timeout drawables,
     * calculate the {@link Rect} representing the entire bounds covered by timeout squares
     * @param viewWidth the current width of this view's canvas
     * @param viewHeight the current height of this view's canvas
     * @return the entire bounds covered by timeout ui drawables
     */
    private Rect calculateTotalBounds(int viewWidth, int viewHeight) {
        Rect rc = new Rect();

        // Size and margin are truncated to int before multiplying. For example, 3 squares of 20px
        // with a 5px margin give 3*20 + 2*5 = 70. With 0 squares the result is minus one margin,
        // but then nothing is drawn.
        final int totalSquareWidth = (int) mTimeoutSquareSize * mTimeoutsTotal +
                (int) mTimeoutSquareMargin * (mTimeoutsTotal - 1);

        // The row is centered horizontally. Continuing the example, in a 100px wide view left is
        // 15 and right is 85.
        rc.left = (viewWidth - totalSquareWidth) /2;
        rc.right = rc.left + totalSquareWidth;

        rc.top = (viewHeight - (int) mTimeoutSquareSize) / 2;
        rc.bottom = rc.top + (int) mTimeoutSquareSize;

        return  rc;
    }

    /**
     * Calculates the actual bounds of a particular timeout square.
     * @param index the index of the timeout square (0-based)
     * @param totalBounds the entire bounds covered by
     *                    all timeout squares (returned
     *                    from calculateTotalBounds).
     * @return the actual bounds to use for the timeout square
     */
    private Rect calculateTimeoutBounds(int index, Rect totalBounds) {

        Rect rc = new Rect();

        // Square i starts i*(size + margin) from the left edge. In the example, square 2 starts at
        // 15 + 40 + 10 = 65 and ends at 85, matching totalBounds.right.
        rc.left = totalBounds.left  +
                (int)mTimeoutSquareSize * index +
                (int)mTimeoutSquareMargin * index;

        rc.right = rc.left + (int)mTimeoutSquareSize;
        rc.top = totalBounds.top;
        rc.bottom = totalBounds.bottom;

        return rc;
    }


    /**
     * Sets the total number of timeouts for the current period
     * @param timeoutsTotal the number of timeouts
     */
    public void setTimeoutsTotal(int timeoutsTotal) {
        mTimeoutsTotal = timeoutsTotal;
        // Only a redraw is requested. The measured height depends on the square size, not on the
        // count.
        invalidate();
    }

    /**
     * Set the number of timeouts remaining
     * @param timeoutsRemaining the number of timeouts remaining
     */
    public void setTimeoutsRemaining(int timeoutsRemaining) {
        mTimeoutsRemaining = timeoutsRemaining;

        // When no positive total is known yet, the remaining count becomes the total, so every
        // square draws as remaining.
        if (mTimeoutsTotal <= 0) {
            mTimeoutsTotal = mTimeoutsRemaining; // a bad scenario here
        }

        invalidate();
    }

    @Override
    public void update(EventWrapper eventWrapper) {


        // Only Home and Away have per-team timeout counts. Unknown or null hides the view.
        if (eventWrapper != null &&
             (EventTeamDesignator.Home.equals(mTeamDesignator) || EventTeamDesignator.Away.equals(mTeamDesignator))) {

            boolean isInProgressState = eventWrapper.getIsInProgressState();

            if (!isInProgressState) {
                setVisibility(View.GONE);
            }
            else {
                int timeouts = eventWrapper.getTimeoutsTotal(getContext());

                // find the total number of timeouts
                int timeoutsTotal = 0;
                int timeoutsRemaining = 0;
                if (EventTeamDesignator.Home.equals(mTeamDesignator)) {
                    timeoutsRemaining = eventWrapper.getTimeoutsHome(getContext());
                }
                else {
                    timeoutsRemaining = eventWrapper.getTimeoutsAway(getContext());
                }

                // The total is never smaller than the remaining count. For example, 3 total with 5
                // remaining draws 5 squares, all marked remaining.
                timeoutsTotal = Math.max(timeoutsRemaining, timeouts);

                if (timeoutsTotal <= 0) {
                    setVisibility(View.GONE);
                }
                else {
                    // The total is set before the remaining count because setTimeoutsRemaining
                    // replaces a total of 0 or less. Here the total is positive, so it is kept.
                    setTimeoutsTotal(timeoutsTotal);
                    setTimeoutsRemaining(timeoutsRemaining);
                    setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            setVisibility(View.GONE);
        }
    }
}
