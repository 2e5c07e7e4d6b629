/*
 * Tints and shows a single media icon for an event, or hides the view. update() first hides the
 * view, then asks getMediaToUse() for the asset that matches the inherited mMediaType. Only when a
 * media comes back is the icon loaded through Picasso, recolored by ColorTransformation and made
 * visible. The icon resource and both tint colors are read once from styled attributes in the
 * constructor and reused on every update.
 */
package com.elvaria.watch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.elvaria.android.event.view.EventView;
import com.elvaria.android.event.view.MediaIconEventView;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.media.util.filter.MediaFilter;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaState;
import com.elvaria.android.model.media.MediaType;
import com.elvaria.android.utils.ColorTransformation;
import com.elvaria.watch.R;
import com.elvaria.watch.activity.VideoPlayerActivity;
import com.elvaria.watch.utils.MediaUtils;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class MediaIconView extends MediaIconEventView implements EventView {
    /**
     * Tint used for non-live media and for live media that is upcoming.
     */
    protected int mDefaultIconColor;
    /**
     * Tint used only for live media whose state is BROADCASTING.
     */
    protected int mBroadcastingIconColor;
    /**
     * Drawable resource id of the icon; -1 when the style gives none.
     */
    protected int mMediaIcon;

    public MediaIconView(Context context) {
        this(context, null);
    }

    public MediaIconView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.slMediaIconViewStyle);
    }

    public MediaIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both colors fall back to white.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MediaIconViewStyle, defStyle, 0);

        mDefaultIconColor = a.getColor(R.styleable.MediaIconViewStyle_mediaIconColor,
                getResources().getColor(android.R.color.white));

        mBroadcastingIconColor = a.getColor(R.styleable.MediaIconViewStyle_mediaIconColorBroadcasting,
                getResources().getColor(android.R.color.white));

        mMediaIcon = a.getResourceId(R.styleable.MediaIconViewStyle_mediaIcon, -1);

        a.recycle();
    }

    @Override
    public void update(final EventWrapper event) {
        // Hidden first, so every early return and every case below that loads nothing leaves the
        // view gone instead of showing an icon from an earlier event.
        setVisibility(GONE);
        if (event == null || event.getEvent() == null || event.getEvent().getAssets() == null) {
            return;
        }

        Media media = getMediaToUse(event);

        if (media != null) {
            // Live audio and live video share one rule: the icon shows only while broadcasting or
            // upcoming, and any other live state keeps the view hidden.
            boolean isLive = MediaType.LIVE_VIDEO.equals(media.getMediaType())
                    || MediaType.LIVE_AUDIO.equals(media.getMediaType());

            if (isLive) {
                if (MediaState.BROADCASTING.equals(media.getMediaState())) {
                    Picasso.with(getContext()).load(mMediaIcon)
                            .transform(new ColorTransformation(mBroadcastingIconColor)).into(this);
                    setVisibility(VISIBLE);
                } else if (MediaState.UPCOMING.equals(media.getMediaState())) {
                    Picasso.with(getContext()).load(mMediaIcon)
                            .transform(new ColorTransformation(mDefaultIconColor)).into(this);
                    setVisibility(VISIBLE);
                }
            } else {
                // Non-live media is always shown, in the default tint.
                Picasso.with(getContext()).load(mMediaIcon)
                        .transform(new ColorTransformation(mDefaultIconColor)).into(this);
                setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected Media getMediaToUse(EventWrapper event) {
        // Stays null unless the asset matching mMediaType passes MediaUtils' media check; an
        // mMediaType other than AUDIO or VIDEO also yields null, which makes update() hide the
        // view.
        Media mediaToUse = null;

        if (event != null && event.getEvent() != null) {
            Map<String, Object> assets = event.getEvent().getAssets();
            if (assets == null) {
                return mediaToUse;
            }

            // Preferred video and audio are both looked up with the player's default filter,
            // though the switch uses only one of them.
            MediaFilter filter = VideoPlayerActivity.getDefaultMediaFilter();
            Media videoMedia = MediaUtils.getPreferredVideoMedia(assets, filter);
            Media audioMedia = MediaUtils.getPreferredAudioMedia(assets, filter);

            switch (mMediaType) {
                case AUDIO:
                    if (audioMedia != null && MediaUtils.isOoyalaMedia(audioMedia)) {
                        mediaToUse = audioMedia;
                    }
                    break;
                case VIDEO:
                    if (videoMedia != null && MediaUtils.isOoyalaMedia(videoMedia)) {
                        mediaToUse = videoMedia;
                    }
                    break;
            }
        }

        return mediaToUse;
    }
}
