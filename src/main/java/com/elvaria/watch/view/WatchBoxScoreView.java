/*
 * Reuses BoxScoreView's behavior with this app's box score layout, supplied through
 * getLayoutResourceId().
 */
package com.elvaria.watch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvaria.android.event.view.BoxScoreView;
import com.elvaria.watch.R;

public class WatchBoxScoreView extends BoxScoreView {

    public WatchBoxScoreView(Context context) {
        this(context, null);
    }

    public WatchBoxScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.view_event_box_score;
    }
}
