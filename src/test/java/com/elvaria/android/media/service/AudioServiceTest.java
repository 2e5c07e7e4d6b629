/*
 * Drives the audio service under Robolectric through its start-command intents and checks two
 * views of the result after each step: the state the binder reports and the state of the shadow
 * MediaPlayer. setUp registers media info for the stream URL so the shadow player can prepare it,
 * creates the service subclass and wraps its onBind result as the interface clients use. The send
 * helper calls onStartCommand directly and then idles the main looper, so callbacks posted during
 * preparation have run before anything is asserted. The tests cover play, pause and stop with the
 * foreground notification, PLAY sent twice for one URL, and destruction while the player is still
 * preparing.
 */
package com.elvaria.android.media.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvaria.android.media.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The audio service as an app runs it: its own subclass, started with PLAY, PAUSE and STOP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioServiceTest {

    /**
     * The URL is never fetched: it is only the key under which setUp registers media info, and
     * that registration is what lets the shadow player prepare it.
     */
    private static final String STREAM_URL = "http://localhost:18080/radio.mp3";

    /** The app's part: notification intent, status bar icon and media button receiver. */
    public static class RadioService extends AudioService {
        /**
         * Returned as the notification's content intent; nothing in these tests fires it.
         */
        @Override
        protected PendingIntent getNotificationIntent() {
            // Android 12 and later reject a PendingIntent that sets neither FLAG_IMMUTABLE nor
            // FLAG_MUTABLE, so the flag must stay.
            return PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_MAIN), PendingIntent.FLAG_IMMUTABLE);
        }

        @Override
        protected int getNotificationStatusBarIcon() {
            // The first test loads this resource through the notification's icon id, so it has to
            // be a real drawable.
            return R.drawable.ic_media_notification_headphones_light;
        }

        @Override
        protected ComponentName getRemoteClientComponent() {
            // Points the remote client at this same service class.
            return new ComponentName(this, RadioService.class);
        }
    }

    /**
     * Tests call onStartCommand and onDestroy on this instance directly and read its mMediaPlayer
     * field, which works only because the test shares the service's package.
     */
    private RadioService mService;
    /**
     * Reads state through the same AIDL interface a bound client would use; because the binder is
     * in-process, asInterface hands back the local stub and calls run without marshalling.
     */
    private IAudioService mBinder;

    @Before
    public void setUp() {
        // MediaInfo takes a duration in milliseconds (600000, which is ten minutes) and a
        // preparation delay; a delay of 0 lets prepareAsync complete as soon as the main looper is
        // idled.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM_URL), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Only create() runs here; each start command arrives later through send, one at a time.
        mService = Robolectric.buildService(RadioService.class).create().get();
        mBinder = IAudioService.Stub.asInterface(mService.onBind(new Intent()));
    }

    /**
     * Delivers one action with flags 0 and startId 1 on every call, so the service never sees
     * increasing start ids.
     */
    private void send(String action) {
        Intent intent = new Intent(action).setClass(mService, RadioService.class);
        // Only PLAY carries extras; the title set here is the text the first test later finds in
        // the notification's title view.
        if (AudioService.ACTION_PLAY.equals(action)) {
            intent.putExtra(AudioService.EXTRA_STREAM_URL, STREAM_URL).putExtra(AudioService.EXTRA_STREAM_TITLE, "Game radio");
        }
        mService.onStartCommand(intent, 0, 1);
        // Without idling, the posted preparation callback would not have run and the service would
        // still report STATE_PREPARING, as the last test shows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the state the shadow tracks for whichever player the service holds at the moment of
     * the call.
     */
    private ShadowMediaPlayer.State playerState() {
        return ((ShadowMediaPlayer) Shadow.extract(mService.mMediaPlayer)).getState();
    }

    @Test
    public void playsTheStreamWithItsNotificationThenPausesAndStops() throws Exception {
        send(AudioService.ACTION_PLAY);
        assertEquals(AudioService.STATE_PLAYING, mBinder.getState());
        assertEquals(STREAM_URL, mBinder.getStreamUrl());
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());

        // A last foreground notification exists only if the service called startForeground while
        // handling PLAY.
        Notification notification = shadowOf(mService).getLastForegroundNotification();
        assertNotNull(mService.getDrawable(notification.icon));
        // Inflates the RemoteViews into a throwaway parent so its child views can be inspected
        // like a real layout.
        View shown = notification.contentView.apply(mService, new FrameLayout(mService));
        assertEquals("Game radio", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        // Once the player has started, the play/pause button is visible and the progress bar is
        // gone.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.playpause_button).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.progress_bar).getVisibility());

        send(AudioService.ACTION_PAUSE);
        assertEquals(AudioService.STATE_PAUSED, mBinder.getState());
        assertEquals(ShadowMediaPlayer.State.PAUSED, playerState());

        // STOP must both leave the foreground and call stopSelf; the two shadow flags check each
        // one separately.
        send(AudioService.ACTION_STOP);
        assertEquals(AudioService.STATE_STOPPED, mBinder.getState());
        assertEquals(ShadowMediaPlayer.State.STOPPED, playerState());
        assertTrue(shadowOf(mService).isForegroundStopped());
        assertTrue(shadowOf(mService).isStoppedBySelf());
    }

    @Test
    public void playingTheSameStreamAgainKeepsItsPlayerAndPausedStreamPlaysAgain() throws Exception {
        send(AudioService.ACTION_PLAY);
        // Keeps the first player so identity, not only state, can be compared after the second
        // PLAY.
        MediaPlayer player = mService.mMediaPlayer;
        send(AudioService.ACTION_PLAY);
        // A second PLAY with the same URL reuses the existing player instead of building a new
        // one.
        assertSame(player, mService.mMediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());

        send(AudioService.ACTION_PAUSE);
        // PLAY after PAUSE restarts the paused player, and the binder reports STATE_PLAYING again.
        send(AudioService.ACTION_PLAY);
        assertEquals(AudioService.STATE_PLAYING, mBinder.getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());
    }

    @Test
    public void destroyedWhilePreparingReleasesThePlayerAndNoLongerHearsCalls() throws Exception {
        Intent play = new Intent(AudioService.ACTION_PLAY).putExtra(AudioService.EXTRA_STREAM_URL, STREAM_URL);
        // Sent without send(), so the looper is not idled and preparation never completes before
        // onDestroy runs.
        mService.onStartCommand(play, 0, 1);
        ShadowMediaPlayer player = Shadow.extract(mService.mMediaPlayer);
        mService.onDestroy();
        // END is the shadow state after release(), so destroying the service released the player
        // that was still preparing.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        // A call after the service is gone leaves it as it was.
        shadowOf((TelephonyManager) mService.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The binder still reports STATE_PREPARING after a ringing call, so the destroyed service
        // did not react to the call-state change.
        assertEquals(AudioService.STATE_PREPARING, mBinder.getState());
    }
}
