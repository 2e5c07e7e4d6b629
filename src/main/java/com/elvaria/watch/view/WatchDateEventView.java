/*
 * A TextView that shows an event's date as a short local day-and-date label, or hides itself.
 */
package com.elvaria.watch.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.event.view.EventView;
import com.elvaria.android.event.wrapper.EventWrapper;

public class WatchDateEventView extends TextView implements EventView {

    public WatchDateEventView(Context context) {
        this(context, null);
    }

    public WatchDateEventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchDateEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void update(EventWrapper event) {

        // Hidden for a null wrapper or an empty date string, before any formatting is tried.
        if (event == null || TextUtils.isEmpty(event.getEventDate(getContext()))) {
            this.setVisibility(View.GONE);
            return;
        }

        // SLUIDateUtil converts the date to local time; the pattern gives the day name,
        // abbreviated month and day number, with no year.
        String dateString = SLUIDateUtil.formatDateTimeToLocal(event.getEventDate(getContext()), "EEE, MMM d");

        // An empty result from formatting also hides the view.
        if (TextUtils.isEmpty(dateString)) {
            this.setVisibility(View.GONE);
        }
        else {
            this.setVisibility(View.VISIBLE);

            setText(dateString);
        }

    }
}
