/*
 * A TextView that shows the sport name of an event and hides itself when there is none. Each
 * update call decides visibility from scratch for the wrapper it is given.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;

public class SportEventView extends TextView implements EventView {

    public SportEventView(Context context) {
        this(context, null);
    }

    public SportEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evSportEventViewStyle);
    }

    public SportEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // Hidden first so a null wrapper, null event or empty name leaves the view gone rather
        // than showing text from an earlier event.
        setVisibility(View.GONE);

        if( eventWrapper != null && eventWrapper.getEvent() != null ) {
            String sportName = eventWrapper.getEvent().getSportName();
            if( !TextUtils.isEmpty(sportName) ) {
                setText(sportName);
                setVisibility(View.VISIBLE);
            }
        }
    }
}
