/*
 * A summary text view that shows its summary only while the event is in progress and hides itself
 * otherwise.
 */
package com.elvaria.watch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvaria.android.event.view.SummaryTextEventView;
import com.elvaria.android.event.wrapper.EventWrapper;

public class InProgressSummaryTextEventView extends SummaryTextEventView {

    public InProgressSummaryTextEventView(Context context) {
        super(context);
    }

    public InProgressSummaryTextEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InProgressSummaryTextEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // A null wrapper is still passed to the parent's update, which decides how to show that
        // case.
        if (eventWrapper == null || eventWrapper.getIsInProgressState()) {
            super.update(eventWrapper);
        } else {
            setVisibility(GONE);
        }
    }
}
