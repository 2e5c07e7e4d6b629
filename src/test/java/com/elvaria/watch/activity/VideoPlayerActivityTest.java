/*
 * Starts VideoPlayerActivity through its two intent factories and checks which player each uses. A
 * direct URL goes to the layout's VideoView and creates no Ooyala player. An embed code builds an
 * OoyalaPlayer from the static Ooyala settings on WatchApplication and fetches an embed token from
 * a local HTTP server. setUp writes those statics and puts analytics in dry run; tearDown clears
 * them and stops the server, because static fields outlive the test.
 */
package com.elvaria.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.elvaria.android.media.R;
import com.elvaria.android.media.ooyala.OoyalaVideoActivity;
import com.elvaria.watch.WatchApplication;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ooyala.android.OoyalaPlayer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The video player started the ways the app starts it: a direct URL, or an Ooyala asset id. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Created only by the Ooyala test; null otherwise, which tearDown checks before stopping it.
     */
    private HttpServer mTokenServer;
    /**
     * Written by the server's handler thread and read by the test only after the token has
     * arrived.
     */
    private String mTokenRequestBody;
    private String mTokenRequestHash;

    @Before
    public void setUp() {
        // Dry run keeps analytics hits from being sent while the player screens report views.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        WatchApplication.OOYALA_PARTNER_CODE = "pcode1";
        WatchApplication.OOYALA_DOMAIN = "http://localhost";
        WatchApplication.OOYALA_ADSET_CODE = "adset1";
    }

    @After
    public void tearDown() {
        WatchApplication.OOYALA_PARTNER_CODE = null;
        WatchApplication.OOYALA_DOMAIN = null;
        WatchApplication.OOYALA_ADSET_CODE = null;
        if (mTokenServer != null) {
            mTokenServer.stop(0);
        }
    }

    @Test
    public void directUrlPlaysInTheActivity() {
        String url = "http://localhost:18080/videos/clip.mp4";
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.getNonOoyalaVideoIntent(RuntimeEnvironment.getApplication(), url)).setup().get();

        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.player));
        assertEquals(url, video.getVideoURIString());
        // START shows the VideoView was told to play, not only given the URI.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A direct URL never creates an Ooyala player.
        assertNull(activity.getPlayer());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seek_wrapper).getVisibility());
    }

    @Test
    public void ooyalaAssetGoesToThePlayerWithThePartnerSettingsAndToken() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the token URL; backlog
        // 0 takes the system default.
        mTokenServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mTokenServer.createContext("/token", exchange -> {
            mTokenRequestHash = exchange.getRequestHeaders().getFirst("SlMobileHash");
            // The \A delimiter makes next() return the whole request body as one token.
            mTokenRequestBody = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] answer = "{\"token\":\"tok1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length matches the bytes written, since both come from the same array.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        mTokenServer.start();

        Intent intent = VideoPlayerActivity.getDefaultIntent(RuntimeEnvironment.getApplication(), "embed1")
                .putExtra(OoyalaVideoActivity.EXTRA_EMBED_TOKEN_URL,
                        "http://localhost:" + mTokenServer.getAddress().getPort() + "/token")
                .putExtra(OoyalaVideoActivity.EXTRA_EMBED_TOKEN_API_KEY, "key1");
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();

        OoyalaPlayer player = activity.getPlayer();
        assertEquals("pcode1", player.getPcode());
        assertEquals("http://localhost", player.getDomain().toString());
        assertEquals("embed1", player.getEmbedCode());
        assertEquals("adset1", player.getAdSetCode());

        // Polls up to 250 times with 20 ms of real sleep, about 5 s, idling the main looper each
        // round so the token answer from another thread is delivered.
        for (int i = 0; i < 250 && player.getEmbedToken() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("tok1", player.getEmbedToken());
        assertTrue(mTokenRequestBody.contains("\"embedCodes\":[\"embed1\"]"));
        // Only checks that the hash header is longer than 32 characters; its content is not
        // compared.
        assertTrue(mTokenRequestHash.length() > 32);
        // With the token in place the player has gone on to play and the progress indicator is
        // hidden.
        assertEquals(OoyalaPlayer.State.PLAYING, player.getState());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_indicator).getVisibility());
    }
}
