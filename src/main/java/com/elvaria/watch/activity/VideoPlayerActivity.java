package com.elvaria.watch.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ooyala.android.EmbedTokenGenerator;
import com.elvaria.android.media.ooyala.OoyalaVideoActivity;
import com.elvaria.android.media.util.filter.MediaFilter;
import com.elvaria.android.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.watch.WatchApplication;

import java.util.Observer;

/**
 * Video player that launches Ooyala assets by id or plays direct URLs.
 */
public class VideoPlayerActivity extends OoyalaVideoActivity implements Observer, EmbedTokenGenerator {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();
    /**
     * Created on first request and reused afterwards.
     */
    private static MediaFilter DEFAULT_MEDIA_FILTER;

    /**
     * Get an intent to launch VideoPlayerActivity with the Ooyala partner code, domain and
     * adset code set
     *
     * @param packageContext the context to launch this activity from
     * @param videoId        the Ooyala asset id
     * @return the intent to launch the video player activity with the given params set as properties
     */
    public static Intent getDefaultIntent (final Context packageContext, String videoId ) {

        // Ooyala Info
        String ooyalaPartnerCode = "";
        String ooyalaDomain = "";
        String ooyalaAdsetCode = "";

        // Each Ooyala setting falls back to an empty string, so the intent never carries null for
        // it.
        if (!TextUtils.isEmpty(WatchApplication.OOYALA_PARTNER_CODE)) {

            ooyalaPartnerCode = WatchApplication.OOYALA_PARTNER_CODE;
        }

        if (!TextUtils.isEmpty(WatchApplication.OOYALA_DOMAIN)) {

            ooyalaDomain = WatchApplication.OOYALA_DOMAIN;
        }

        if (!TextUtils.isEmpty(WatchApplication.OOYALA_ADSET_CODE)) {

            ooyalaAdsetCode = WatchApplication.OOYALA_ADSET_CODE;
        }

        return OoyalaVideoActivity.getIntent(packageContext, VideoPlayerActivity.class, videoId,
                ooyalaPartnerCode, ooyalaDomain, ooyalaAdsetCode, false);
    }

    /**
     * Create an intent to allow playback of videos via a direct url (i.e. you do not have a
     * content id for an asset)
     *
     * @param packageContext - context of launching activity
     * @param videoUrl url of the video
     *
     * @return intent configured with video url
     */
    public static Intent getNonOoyalaVideoIntent(final Context packageContext, String videoUrl) {

        // Overload for content that is not live: passes false for isLiveContent.
        return OoyalaVideoActivity.getStandardIntent(packageContext, VideoPlayerActivity.class, videoUrl,
                false);
    }

    /**
     * Create an intent to allow playback of videos via a direct url (i.e. you do not have a
     * content id for an asset)
     *
     * @param packageContext - context of launching activity
     * @param videoUrl url of the video
     * @param isLiveContent is this video live or streaming
     * @return intent configured with video url
     */
    public static Intent getNonOoyalaVideoIntent(final Context packageContext, String videoUrl, boolean isLiveContent) {

        return OoyalaVideoActivity.getStandardIntent(packageContext, VideoPlayerActivity.class, videoUrl, isLiveContent);
    }

    public static MediaFilter getDefaultMediaFilter() {

        // Lazily created on first call. Later calls return the same instance.
        if (DEFAULT_MEDIA_FILTER == null) {

            DEFAULT_MEDIA_FILTER = new OoyalaVideoActivityFilter();
        }

        return DEFAULT_MEDIA_FILTER;
    }
}
