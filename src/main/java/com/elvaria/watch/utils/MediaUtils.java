package com.elvaria.watch.utils;

import android.text.TextUtils;

import com.elvaria.android.media.util.AssetUtils;
import com.elvaria.android.media.util.filter.MediaFilter;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaState;
import com.elvaria.android.model.media.MediaType;

import java.util.Map;

public class MediaUtils {

    public static final String SOURCE_OOYALA = "ooyala";
    public static final String SOURCE_LIVESTREAM = "livestream";

    public static final String TYPE_LIVE_VIDEO = "LIVE_VIDEO";
    public static final String TYPE_LIVE_AUDIO = "LIVE_AUDIO";
    public static final String TYPE_OD_VIDEO = "OD_VIDEO";
    public static final String TYPE_OD_AUDIO = "OD_AUDIO";

    /**
     * Each candidate is tagged with its type before the choice, so callers can tell live from
     * on-demand on the result. Returns null when neither candidate qualifies under
     * getPreferredMedia.
     */
    public static Media getPreferredVideoMedia(Map<String, Object> assets, MediaFilter filter) {
        Media liveVideoMedia = getPreferredLiveVideo(assets);
        Media ODVideoMedia = getPreferredODVideo(assets);

        if (liveVideoMedia!=null) {
            liveVideoMedia.setMediaType(MediaType.LIVE_VIDEO);
        }

        if (ODVideoMedia!=null) {
            ODVideoMedia.setMediaType(MediaType.OD_VIDEO);
        }

        return getPreferredMedia(liveVideoMedia, ODVideoMedia, filter);
    }

    /**
     * Audio counterpart of getPreferredVideoMedia, with the same tagging and null result.
     */
    public static Media getPreferredAudioMedia(Map<String, Object> assets, MediaFilter filter) {
        Media liveAudioMedia = getPreferredLiveAudio(assets);
        Media ODAudioMedia = getPreferredODAudio(assets);

        if (liveAudioMedia!=null) {
            liveAudioMedia.setMediaType(MediaType.LIVE_AUDIO);
        }

        if (ODAudioMedia!=null) {
            ODAudioMedia.setMediaType(MediaType.OD_AUDIO);
        }

        return getPreferredMedia(liveAudioMedia, ODAudioMedia, filter);
    }

    /**
     * The section keys are the TYPE_ constants above and must match the asset map's keys exactly.
     */
    public static Media getPreferredLiveVideo(Map<String, Object> assets) {
        return AssetUtils.getPrimaryMediaFromSection(assets, TYPE_LIVE_VIDEO);
    }

    public static Media getPreferredLiveAudio(Map<String, Object> assets) {
        return AssetUtils.getPrimaryMediaFromSection(assets, TYPE_LIVE_AUDIO);
    }

    public static Media getPreferredODVideo(Map<String, Object> assets) {
        return AssetUtils.getPrimaryMediaFromSection(assets, TYPE_OD_VIDEO);
    }

    public static Media getPreferredODAudio(Map<String, Object> assets) {
        return AssetUtils.getPrimaryMediaFromSection(assets, TYPE_OD_AUDIO);
    }

    /**
     * Priority: a BROADCASTING live item from Ooyala or LiveStream; otherwise Ooyala on-demand
     * with a non-empty uid; otherwise an UPCOMING live item. A live item in any other state with
     * no usable on-demand item gives null. Live media from another source is ignored and only the
     * on-demand check applies.
     */
    public static Media getPreferredMedia(Media liveMedia, Media odMedia, MediaFilter filter) {
        Media media = null;
        // FIRST: determine if a Live Stream (Ooyala or LiveStream) exists
        if (liveMedia != null && (isOoyalaMedia(liveMedia) || isLiveStreamMedia(liveMedia))) {
            // SECOND: Check the MediaState of the Live Stream media
            if (MediaState.BROADCASTING.equals(liveMedia.getMediaState())) {
                // A live media that is currently broadcasting is used
                media = liveMedia;
            } else if (odMedia != null && isOoyalaMedia(odMedia) && !TextUtils.isEmpty(odMedia.getUid())) {
                // If the live media is NOT taking place, but OD media exists (From Ooyala) that media is used
                media = odMedia;
            } else if (MediaState.UPCOMING.equals(liveMedia.getMediaState())) {
                // Otherwise, if the live media is UPCOMING that media is used for display
                media = liveMedia;
            }
        } else if (odMedia != null && isOoyalaMedia(odMedia) && !TextUtils.isEmpty(odMedia.getUid())) {
            // If the live media was NULL, but On Demand media exists, the OD media is used
            media = odMedia;
        }
        return media;
    }

    public static boolean isOoyalaMedia(Media media) {
        // Case-insensitive match; a null media or null source gives false.
        return media != null && SOURCE_OOYALA.equalsIgnoreCase(media.getSource());
    }

    public static boolean isLiveStreamMedia(Media media) {
        return media != null && SOURCE_LIVESTREAM.equalsIgnoreCase(media.getSource());
    }
}
