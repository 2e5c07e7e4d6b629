/*
 * Shows an event's thumbnail image and falls back to an error drawable. update() resolves a URL
 * from the wrapper or from the event's primary media. It hands that URL to loadImageFromUrl(),
 * which clears the old drawable, starts a Picasso load and makes the view visible.
 */
package com.elvaria.watch.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elvaria.android.event.view.EventView;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.media.util.AssetUtils;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.utils.view.ProportionalImageView;
import com.elvaria.watch.R;
import com.squareup.picasso.Picasso;

public class ProportionalThumbnailEventView extends ProportionalImageView implements EventView {
    private int mErrorLoadingImageResId = R.drawable.error_loading_image_small;

    public ProportionalThumbnailEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalThumbnailEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProportionalThumbnailEventView(Context context) {
        this(context, null);
    }

    @Override
    public void update(EventWrapper event) {
        // Hidden until a load starts; a null wrapper leaves it gone.
        setVisibility(GONE);
        if (event == null)
            return;

        // The wrapper's thumbnail is tried first. When it is empty, the primary media's thumbnail
        // under the default filter is used, if the wrapper holds an event.
        String url = event.getEventThumbnailUrl(getContext());
        if (TextUtils.isEmpty(url) && event.getEvent() != null) {
            Media primaryMedia = AssetUtils.getPrimaryMediaAssetByFilter(
                    event.getEvent().getAssets(),
                    AssetUtils.getDefaultMediaFilter()
            );

            if (primaryMedia != null) {
                url = primaryMedia.getThumbnail();
            }
        }

        loadImageFromUrl(url);
    }

    public void loadImageFromUrl(String url) {
        // Cleared so the previous image is not shown while Picasso loads the new one.
        setImageDrawable(null);

        // An empty or null URL loads the error drawable directly, so the view still becomes
        // visible, with a placeholder.
        if (TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).load(R.drawable.error_loading_image_small).into(this);
        }
        else {
            // A failed download also ends with the error drawable.
            Picasso.with(getContext()).load(url)
                    .error(R.drawable.error_loading_image_small)
                    .into(this);
        }

        setVisibility(VISIBLE);
    }
}
