/*
 * Parses one event document with plain Gson and runs the asset selection helpers against its
 * assets map. The fixture gives each asset kind one disqualifying detail: the live audio has
 * finished, the first on-demand video has a blank uid and no type, and only the on-demand audio
 * has a stream. Each test checks which entry a filter or preference helper picks, and the last one
 * checks that null input yields null or false instead of throwing.
 */
package com.elvaria.android.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvaria.android.media.util.filter.AudioServiceFilter;
import com.elvaria.android.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaType;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.watch.utils.MediaUtils;
import com.google.gson.Gson;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Choosing an event's media from its assets, as the game center and the media views do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AssetUtilsTest {

    /** Live video on air, finished live audio, on-demand video (the first without a uid) and audio. */
    private static final String EVENT = "{'id':'ev1','assets':{"
            + "'LIVE_VIDEO':[{'uid':'v1','type':'video','source':'ooyala','mediaState':'BROADCASTING'}],"
            + "'LIVE_AUDIO':[{'uid':'a1','type':'audio','source':'ooyala','mediaState':'FINISHED'}],"
            + "'OD_VIDEO':[{'uid':' ','source':'ooyala','mediaState':'UNKNOWN'},"
            + "{'uid':'v2','type':'video','source':'ooyala','mediaState':'UNKNOWN'}],"
            + "'OD_AUDIO':[{'uid':'a2','type':'audio','source':'ooyala','mediaState':'UNKNOWN',"
            + "'streams':[{'streamType':'ICECAST','url':'http://localhost/a2.mp3'}]}]}}";

    /**
     * Parses the fixture again on every call. The fixture is written with single quotes so the
     * Java literal needs no escaping, and the replace turns it into valid JSON first.
     */
    private static Map<String, Object> assets() {
        return new Gson().fromJson(EVENT.replace('\'', '"'), Event.class).getAssets();
    }

    @Test
    public void gameCenterPrefersBroadcastingLiveVideoAndFallsBackToOnDemandAudio() {
        // The live video is chosen because it is broadcasting, even though usable on-demand videos
        // exist as well.
        Media video = MediaUtils.getPreferredVideoMedia(assets(), AssetUtils.getDefaultMediaFilter());
        assertEquals("v1", video.getUid());
        assertEquals(MediaType.LIVE_VIDEO, video.getMediaType());

        // The live audio has finished, so the on-demand Ooyala audio is the one to play.
        Media audio = MediaUtils.getPreferredAudioMedia(assets(), AssetUtils.getDefaultMediaFilter());
        assertEquals("a2", audio.getUid());
        assertEquals(MediaType.OD_AUDIO, audio.getMediaType());
    }

    @Test
    public void filtersPickTheFirstMediaTheirPlayerCanPlay() {
        Map<String, Object> assets = assets();

        // The Ooyala player needs a uid and a state other than FINISHED.
        Media live = AssetUtils.getPrimaryLiveMediaAssetByFilter(assets, new OoyalaVideoActivityFilter());
        // The live video passes the filter because it has a uid and is BROADCASTING.
        assertEquals("v1", live.getUid());
        assertTrue(AssetUtils.isBroadcastingMediaAsset(live));
        Media onDemand = AssetUtils.getPrimaryODMediaAssetByFilter(assets, new OoyalaVideoActivityFilter());
        // The first on-demand entry, whose uid is a single space and which has no type, is passed
        // over and the second one is returned.
        assertEquals("v2", onDemand.getUid());
        assertEquals(MediaType.OD_VIDEO, onDemand.getMediaType());
        // A mediaState of UNKNOWN does not count as broadcasting.
        assertFalse(AssetUtils.isBroadcastingMediaAsset(onDemand));

        // The audio service needs an icecast stream: only the on-demand audio has one.
        Media audio = AssetUtils.getPrimaryAudioMediaAssetByFilter(assets, new AudioServiceFilter());
        assertEquals("a2", audio.getUid());
        assertEquals(MediaType.OD_AUDIO, audio.getMediaType());
        // The lookup uses "icecast" while the feed says ICECAST, so the stream type is matched
        // without regard to case.
        assertEquals("http://localhost/a2.mp3", AssetUtils.getStreamByStreamType(audio, "icecast").getUrl());
        // None of the videos has a stream, so the audio filter finds no video at all and the
        // result is null, not an exception.
        assertNull(AssetUtils.getPrimaryVideoMediaAssetByFilter(assets, new AudioServiceFilter()));
    }

    @Test
    public void missingAssetsGiveNoMedia() {
        // Each helper returns null or false for null input; MediaUtils accepts a null filter as
        // well.
        assertNull(AssetUtils.getPrimaryLiveMediaAssetByFilter(null, new OoyalaVideoActivityFilter()));
        assertNull(AssetUtils.getPrimaryMediaAsset(null));
        assertNull(MediaUtils.getPreferredVideoMedia(null, null));
        assertFalse(AssetUtils.isBroadcastingMediaAsset(null));
        assertNull(AssetUtils.getStreamByStreamType(null, "icecast"));
    }
}
