/*
 * Adapts a media event for display: the summary is the event's own name, the thumbnail comes from
 * the event's show image, and live stats are always reported as absent; every other accessor is
 * inherited from DefaultEventWrapper.
 */
package com.elvaria.android.event.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.android.model.gallery.ImageType;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.watch.model.Show;

public class MediaEventWrapper extends DefaultEventWrapper {

    public MediaEventWrapper(Event event) {
        super(event);
    }

    @Override
    public String getEventSummary(Context context) {
        return mEvent == null ? null : mEvent.getName();
    }

    @Override
    public String getEventThumbnailUrl(Context context) {
        if (mEvent == null) return null;

        final Show show = mEvent.getShow();
        if (show == null || show.getImage() == null) return null;

        // findThumbnail is given the three sizes from small to large, and an empty result is
        // turned into null so callers only need to test for null.
        String thumbnail = show.getImage().findThumbnail(ImageType.SMALL, ImageType.MEDIUM, ImageType.LARGE);
        return TextUtils.isEmpty(thumbnail) ? null : thumbnail;
    }

    @Override
    public boolean getHasLiveStats() {
        return false;  // No live stats for media events.
    }
}
