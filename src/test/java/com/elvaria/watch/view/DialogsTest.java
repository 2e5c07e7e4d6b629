/*
 * Robolectric tests of the feedback, rate/review and update dialogs, on config synced or inserted
 * from FeedServer's files. configFromTheSync starts the server, launches and syncs;
 * installedVersion rewrites the package's versionName before config arrives so the update checks
 * compare it with config.json's versions. shownDialog returns the latest dialog only when it has
 * the asked type and is showing, so null means that dialog did not appear. Two tests instead let
 * config arrive after MainActivity is up, one by inserting it into the content provider and one by
 * running the sync, to cover the late path.
 */
package com.elvaria.watch.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.android.application.provider.SLConfigContract;
import com.elvaria.android.model.settings.Setting;
import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.activity.MainActivity;
import com.elvaria.watch.activity.SettingsActivity;
import com.elvaria.watch.start.AppStart;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's dialogs on the feeds stand-in's config: feedback, rate/review, update.
 * (config.json: androidAppMinimumVersion 2.0.0, androidAppLatestVersion 2.2.1; the manifest's version is 2.2.1.)
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences, where the test sets MainActivity's launch flag and reads the rate
     * choice and ignore flags.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private void configFromTheSync() throws Exception {
        FeedServer.start();
        AppStart.launch();
        AppStart.runRequestedSyncs();
    }

    private void installedVersion(String versionName) {
        // Changes the versionName the package manager reports for this package; the tests call it
        // before any config arrives.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    private static Dialog shownDialog(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog of any type is checked, so an earlier matching dialog hidden by a
        // later one is not found.
        return type.isInstance(dialog) && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void feedbackFromTheSettingsListMailsTheConfigsAddressWithTheSubject() throws Exception {
        // A mail app with a SEND text/plain filter, so the feedback intent resolves.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
        configFromTheSync();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        ListView settings = (ListView) controller.get().findViewById(android.R.id.list);
        // Polls until at least three rows exist, since feedback is position 2.
        for (int i = 0; i < 100 && settings.getChildCount() < 3; i++) {
            AppStart.passTime(controller.get(), Duration.ofMillis(500));
        }
        assertEquals("mail", ((Setting) settings.getItemAtPosition(2)).getAction());
        settings.performItemClick(settings.getChildAt(2), 2, 2);

        Dialog dialog = shownDialog(FeedbackDialog.class);
        ListView subjects = (ListView) dialog.findViewById(R.id.feedback_list);
        String subject = app.getResources().getStringArray(R.array.settings_feedback_subjects)[0];
        // Picks the first subject; the expected subject is that string followed by ": Android:
        // CI".
        subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);

        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertArrayEquals(new String[] {"feedback@example.org"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject + ": Android: CI", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body's version is the manifest's 2.2.1.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 2.2.1\n"));
        assertFalse(dialog.isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void rateDialogOnTheNamedLaunchAskLaterStartsOverDontAskStopsItForGood() throws Exception {
        configFromTheSync();
        int starts = app.getResources().getInteger(R.integer.number_of_starts_to_show_rate_review_dialog);
        List<Integer> shownAt = new ArrayList<>();
        // With starts = N, the dialog shows at launch N; ask later resets the count so it shows
        // again at 2N, and don't ask then keeps it away for the last five launches.
        for (int launch = 1; launch <= 2 * starts + 5; launch++) {
            // What each process start does (WatchApplication.onCreate); the test's own did it for launch 1
            prefs.edit().putBoolean(MainActivity.INITIAL_LAUNCH_FLAG, true).commit();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Dialog dialog = shownDialog(RateReviewDialog.class);
            if (dialog != null) {
                shownAt.add(launch);
                // The first showing takes ask later, any later one takes don't ask again.
                dialog.findViewById(shownAt.size() == 1 ? R.id.dialog_ask_me_later : R.id.dialog_dont_ask_again).performClick();
                assertFalse(dialog.isShowing());
            }
            // Destroyed each round so one MainActivity is live per launch.
            main.pause().stop().destroy();
        }
        // Without a choice the count would start over past 5 and bring the dialog back by the last launch
        assertEquals(Arrays.asList(starts, 2 * starts), shownAt);
        assertTrue(prefs.getBoolean(MainActivity.RATE_REVIEW_SELECTION_HAS_BEEN_MADE, false));
    }

    @Test
    public void belowTheMinimumVersionTheUpdateCannotBeDismissedAndNoClosesTheApp() throws Exception {
        // 1.9.0 is below config.json's minimum 2.0.0, so the update is required.
        installedVersion("1.9.0");
        configFromTheSync();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        Dialog dialog = shownDialog(UpdateDialog.class);
        assertEquals("This version of the app is no longer supported. Please update.",
                ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Neither back nor No dismisses the dialog; No finishes the activity instead, so the app
        // closes under the still-open dialog.
        dialog.onBackPressed();
        dialog.findViewById(R.id.update_no_button).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(main.get().isFinishing());
        main.pause().stop().destroy();
    }

    @Test
    public void aConfigWithoutTheOsMinimumStillBringsTheRequiredUpdate() throws Exception {
        installedVersion("1.9.0");
        FeedServer.start();
        // Launch starts the app, but the splash is finished at once and no sync is run, so
        // MainActivity starts without config.
        AppStart.launch().finish();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The sync stores a config whose metadata has no androidSystem* keys while the main screen is up
        SLConfigContract contract = new SLConfigContract(app.getString(R.string.sync_authority));
        ContentValues config = new ContentValues();
        // Both androidSystem keys are cut by deleting their exact text from config.json; if that
        // text differs nothing is removed and the containsKey check below fails.
        config.put(SLConfigContract.COLUMN_DATA, new String(Files.readAllBytes(Paths.get("stubs/feeds/config.json")), StandardCharsets.UTF_8)
                .replace("\"androidSystemMinimumVersion\":14,\"androidSystemUpgradeRequiredMessage\":\"This app needs a newer version of Android.\",", ""));
        app.getContentResolver().insert(contract.getAppConfigContentUri(), config);
        ContentValues sports = new ContentValues();
        // An empty sports and schools list is inserted alongside the config.
        sports.put(SLConfigContract.COLUMN_DATA, "{\"sports\":[],\"schools\":[]}");
        app.getContentResolver().insert(contract.getSportsListContentUri(), sports);
        // Delivers the inserts' results to the running MainActivity.
        shadowOf(getMainLooper()).idle();

        assertFalse(((WatchApplication) app).getAppState().getAppConfig().getMetadata().containsKey("androidSystemMinimumVersion"));
        Dialog dialog = shownDialog(UpdateDialog.class);
        assertEquals("This version of the app is no longer supported. Please update.",
                ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        main.pause().stop().destroy();
    }

    @Test
    public void anIgnoredOptionalUpdateIsNotOfferedAgainForThatVersion() throws Exception {
        // 2.2.0 is above the minimum 2.0.0 but below the latest 2.2.1, so the update is optional.
        installedVersion("2.2.0");
        FeedServer.start();
        AppStart.launch().finish();
        SLConfigContract contract = new SLConfigContract(app.getString(R.string.sync_authority));
        for (int start = 1; start <= 2; start++) {
            // The config comes with the sync while the main screen is up (onConfigDataReady)
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // The sync runs while the main screen is up.
            AppStart.runRequestedSyncs();
            Dialog dialog = shownDialog(UpdateDialog.class);
            if (start == 1) {
                assertEquals("A new version of the app is available.",
                        ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
                dialog.findViewById(R.id.update_no_button).performClick();
                assertFalse(dialog.isShowing());
                // The ignore flag's key ends with the installed versionName, 2.2.0 here.
                assertTrue(prefs.getBoolean("shared_preference_ignore_available_update2.2.0", false));
            } else {
                assertNull(dialog);
                // Config did arrive on the second start, so the missing dialog comes from the
                // ignore flag.
                assertNotNull(((WatchApplication) app).getAppState().getAppConfig());
            }
            assertFalse(main.get().isFinishing());
            main.pause().stop().destroy();
            // The next start finds no config yet
            ((WatchApplication) app).getAppState().setAppConfig(null);
            // Both the app state and the stored row are cleared, so the second round depends on
            // its own sync for config.
            app.getContentResolver().delete(contract.getAppConfigContentUri(), null, null);
        }
    }
}
