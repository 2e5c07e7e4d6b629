/*
 * Draws three squares arranged as bases and fills those that hold a runner, for in-progress events
 * of one sport code. update reads the event's runner string, sets the three flags through setBases
 * and sets visibility. onDraw then draws each square filled or outlined according to those flags,
 * using the colours read at construction. drawRect reconfigures the two Paint objects on every
 * draw.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;

/**
 * Draws the three bases of a baseball diamond, filling those that have a runner on them.
 */
public class OnBaseEventView extends View implements EventView {
    /**
     * Colours read as raw integers; a missing attribute gives 0, which is fully transparent.
     */
    private int mRectStrokeCol;
    private int mRectFillCol;
    /**
     * Runner flags set through setBases; onDraw reads them each time it runs.
     */
    boolean mThird = false;
    boolean mSecond = false;
    boolean mFirst = false;
    private Paint mFillPaint = new Paint();
    private Paint mStrokePaint = new Paint();


    public OnBaseEventView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // With no default style attribute or resource, the colours come only from the XML
        // attributes or the theme.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OnBaseEventView, 0, 0);
        try {
            mRectStrokeCol = a.getInteger(R.styleable.OnBaseEventView_BaseStrokeColor, 0);
            mRectFillCol = a.getInteger(R.styleable.OnBaseEventView_BaseFillColor, 0);
        } finally {
            a.recycle();
        }

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Sizes scale with height; at height 72 and width 100, side is about 20.6, gap 4 and
        // separator 2, and the centre is (50, 36).
        float side = getMeasuredHeight() / 3.5f;
        float gap = getMeasuredHeight() / 18.0f;
        float coordx = getMeasuredWidth() / 2;
        float coordy = getMeasuredHeight() / 2;
        float separator = gap / 2;
        // The squares sit in the top-left, top-right and bottom-right quadrants around the centre,
        // each set off from it by separator; the bottom-left quadrant stays empty.
        float coordx1 = coordx - separator - side;
        float coordy1 = coordy - separator - side;
        float coordx2 = coordx - separator;
        float coordy2 = coordy - separator;
        float coordx3 = coordx + separator;
        float coordy3 = coordy - separator - side;
        float coordx4 = coordx + separator + side;
        float coordy4 = coordy - separator;
        float coordx5 = coordx + separator;
        float coordy5 = coordy + separator;
        float coordx6 = coordx + separator + side;
        float coordy6 = coordy + separator + side;
        // Shifting down by height/7.8 and turning -45 degrees about the centre makes a diamond:
        // the top-left square becomes the left base (third), top-right the top (second), and
        // bottom-right the right (first).
        canvas.translate(0, getMeasuredHeight() / 7.8f);
        canvas.rotate(-45, coordx, coordy);

        if (mThird == false) {
            drawRect("stroke", coordx1, coordy1, coordx2, coordy2, mStrokePaint, canvas);
        } else {
            drawRect("fill", coordx1, coordy1, coordx2, coordy2, mFillPaint, canvas);
        }

        if (mSecond == false) {
            drawRect("stroke", coordx3, coordy3, coordx4, coordy4, mStrokePaint, canvas);
        } else {
            drawRect("fill", coordx3, coordy3, coordx4, coordy4, mFillPaint, canvas);
        }

        if (mFirst == false) {
            drawRect("stroke", coordx5, coordy5, coordx6, coordy6, mStrokePaint, canvas);
        } else {
            drawRect("fill", coordx5, coordy5, coordx6, coordy6, mFillPaint, canvas);
        }


    }

    public void drawRect(String type, float x1, float y1, float x2, float y2, Paint paint, Canvas canvas) {

        // Style and colour are set on each call because the same Paint objects are reused; a type
        // other than "fill" or "stroke" draws nothing.
        if (type.equals("fill")) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(mRectFillCol);
            canvas.drawRect(x1, y1, x2, y2, paint);
        }

        if (type.equals("stroke")) {
            paint.setStyle(Paint.Style.STROKE);
            // Integer division gives a width of 0 for heights under 100, which Paint draws as a
            // hairline.
            int strokeWidth = getMeasuredHeight() / 100;
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            paint.setColor(mRectStrokeCol);
            canvas.drawRect(x1, y1, x2, y2, paint);
        }
    }

    public void setBases(boolean third, boolean second, boolean first) {
        this.mThird = third;
        this.mSecond = second;
        this.mFirst = first;
        // invalidate schedules onDraw with the new flags, and requestLayout also asks for a new
        // measure pass.
        invalidate();
        requestLayout();
    }

    @Override
    public void update(final EventWrapper eventWrapper) {


        // A null wrapper, a null event, or a sport code not equal to this literal (ignoring case)
        // hides the view.
        if (eventWrapper == null || eventWrapper.getEvent() == null
                || !"m-basebl".equalsIgnoreCase(eventWrapper.getEvent().getSportCode())) {
            setVisibility(View.GONE);
            return;
        }

        final boolean isInProgressState = eventWrapper.getIsInProgressState();
        // Bases are shown only while the wrapper reports the in-progress state.
        if (!isInProgressState) {
            setVisibility(View.GONE);
            return;
        }

        boolean third = false, second = false, first = false;

        // Each digit present in the runner string marks that base. For example, "13" means runners
        // on first and third. Without runner data all bases are empty, and visibility is left as it
        // was.
        if (eventWrapper.getEvent() != null &&
                eventWrapper.getEvent().getDetails() != null &&
                eventWrapper.getEvent().getDetails().getBaseRunners() != null) {
            String mBaseRunnersString = eventWrapper.getEvent().getDetails().getBaseRunners();
            if (mBaseRunnersString.contains("3")) {
                third = true;
            }
            if (mBaseRunnersString.contains("2")) {
                second = true;
            }
            if (mBaseRunnersString.contains("1")) {
                first = true;
            }
            setVisibility(View.VISIBLE);
        }
        // Called even without runner data, so all three flags reset to false and every square
        // redraws as an outline.
        setBases(third, second, first);




    }
}
