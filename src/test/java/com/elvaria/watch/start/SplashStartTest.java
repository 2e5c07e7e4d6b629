/*
 * Tests the cold start through AppStart's helpers: with FeedServer up the splash hands over to the
 * main screen after three seconds, and with it down the splash stays and shows a config error
 * whose only button closes it.
 */
package com.elvaria.watch.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.R;
import com.elvaria.watch.activity.MainActivity;
import com.elvaria.watch.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cold start, through the host's part that AppStart plays. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Test
    public void splashStaysItsThreeSecondsThenMainShowsTheFirstSection() throws Exception {
        FeedServer.start();
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof SplashActivity);
        AppStart.runRequestedSyncs();

        // 2900 ms (29 steps) passes without a start; another 200 ms (2 steps) crosses the
        // three-second mark.
        assertNull(AppStart.passTime(splash, Duration.ofMillis(2900)));
        Intent next = AppStart.passTime(splash, Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself when it hands over.
        assertTrue(splash.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        AppStart.passTime(main, Duration.ofSeconds(2));
        // The expected title is read from the synced config, so the check follows whatever
        // config.json holds.
        String firstSection = main.getSLApplication().getAppState().getAppConfig().getSections().get(0).getTitle();
        assertTrue(AppStart.textOnScreen(main).contains(firstSection));
        // The buses are static: a main screen left resumed would stay registered for the next test
        controller.pause().stop().destroy();
    }

    @Test
    public void withTheServerDownTheSplashStaysAndShowsTheMissingConfigError() throws Exception {
        // With the server down the sync gets no config.
        FeedServer.stop();
        Activity splash = AppStart.launch();
        AppStart.runRequestedSyncs();

        // Five seconds is past the three-second handover, so a null here shows no handover happens
        // without config.
        assertNull(AppStart.passTime(splash, Duration.ofSeconds(5)));
        assertFalse(splash.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.error_no_config_message),
                shadowOf(dialog).getMessage().toString());
        // The app cannot go on without its config: the only button closes the splash
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before checking that the splash finishes.
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
