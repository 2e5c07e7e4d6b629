package com.elvaria.android.event.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.squareup.picasso.Picasso;

/**
 * A {@link ImageView} descendants that will display an event's thumbnail image
 */
public class ThumbnailEventView extends ImageView implements EventView {

    /**
     * The resource id of the drawable to display in case there's an error loading the image
     */
    private int mErrorLoadingImageResId = 0; // 0 means no image displayed in case of error

    public ThumbnailEventView(Context context) {
        this(context, null);
    }

    public ThumbnailEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evThumbnailEventViewStyle);
    }

    public ThumbnailEventView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        // The view starts hidden. Only a thumbnail URL, or the fallback drawable for a media
        // event, shows it.
        setVisibility(View.GONE);
        if (eventWrapper != null) {

            final String url = eventWrapper.getEventThumbnailUrl(getContext());
            if (TextUtils.isEmpty(url)) {
                // The fallback image applies only to media events, and only when a resource id
                // above 0 is set.
                if (eventWrapper.getIsMediaEvent() && mErrorLoadingImageResId > 0) {
                    setImageResource(mErrorLoadingImageResId);
                    setVisibility(View.VISIBLE);
                }
            }
            else {
                // The current image is cleared first, so a reused view does not show the previous
                // event's thumbnail while Picasso loads the new one.
                setImageDrawable(null);
                Picasso.with(getContext()).load(url).into(this);
                setVisibility(View.VISIBLE);
            }
        }
    }
}
