/*
 * An ImageView that shows an event's icon, loaded with Picasso from the URL the wrapper builds for
 * the current context, and hides itself when no URL is available. Each update call starts from
 * hidden and shows the view only once a load has been started.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.squareup.picasso.Picasso;

public class SportIconEventView extends ImageView implements EventView {

    public SportIconEventView(Context context) {
        this(context, null);
    }

    public SportIconEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evSportIconEventViewStyle);
    }

    public SportIconEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        setVisibility(View.GONE);

        if( eventWrapper != null ) {
            String iconUrl = eventWrapper.getEventIconUrl(getContext());
            if( !TextUtils.isEmpty(iconUrl) ) {
                // Cleared so the icon from a previous event is not visible while the new one
                // loads.
                setImageDrawable(null);
                Picasso.with(getContext()).load(iconUrl).into(this);
                setVisibility(View.VISIBLE);
            }
        }
    }
}
