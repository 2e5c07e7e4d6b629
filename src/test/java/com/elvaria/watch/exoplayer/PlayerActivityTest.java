/*
 * Starts PlayerActivity with a stream URI and the content extras the game center passes, under the
 * plain Application class so the app's own application class is not used. The first child of the
 * content root must be a VideoView started on that URI. An error reported through the view's error
 * listener must finish the activity.
 */
package com.elvaria.watch.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/** The live-stream player as the game center starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerActivityTest {

    private static final String STREAM = "http://localhost:18080/live/master.m3u8";

    @Test
    public void playsTheLiveStreamAndClosesOnAnError() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .setData(Uri.parse(STREAM))
                .putExtra("content_id", "uid:hls:applemaster")
                .putExtra("content_type", 3);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity activity = controller.get();

        // The video view is reached by position: first child of the layout's root view.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        VideoView videoView = (VideoView) root.getChildAt(0);
        ShadowVideoView shadow = shadowOf(videoView);
        assertEquals(STREAM, shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Calls the registered error listener directly with a null player, so the activity must
        // handle the error without using that argument.
        shadow.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(activity.isFinishing());
    }
}
