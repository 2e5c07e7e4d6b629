/*
 * Opens every activity of the app against data from FeedServer. It first runs WatchSyncAdapter
 * until the config provider holds a row. It then builds intents the way the app does: through
 * manifest resolution for the launcher and the alerts action, and through each activity's intent
 * factory otherwise. Each activity is driven through its Robolectric lifecycle and checked for
 * inflated content, an in-memory config and a log free of resource errors. MainActivity also swaps
 * in each section fragment, and GameCenterActivity waits for its details layout. Finally, the
 * opened classes must equal the app activities declared in the manifest, so an activity without an
 * intent here fails the test.
 */
package com.elvaria.watch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.InflateException;
import android.view.ViewGroup;

import com.elvaria.android.application.provider.SLConfigContract;
import com.elvaria.android.application.state.event.NavigationBus;
import com.elvaria.android.application.state.event.SectionSelectedEvent;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.activity.AlertsSettingsActivity;
import com.elvaria.watch.activity.GameCenterActivity;
import com.elvaria.watch.activity.MainActivity;
import com.elvaria.watch.activity.NewsDetailActivity;
import com.elvaria.watch.activity.SettingsActivity;
import com.elvaria.watch.activity.ShowDetailsActivity;
import com.elvaria.watch.activity.SplashActivity;
import com.elvaria.watch.activity.VideoPlayerActivity;
import com.elvaria.watch.exoplayer.PlayerActivity;
import com.elvaria.watch.fragment.EventGridFragment;
import com.elvaria.watch.fragment.FeaturedGridFragment;
import com.elvaria.watch.fragment.NewsTabbedFragment;
import com.elvaria.watch.fragment.ShowGridFragment;
import com.elvaria.watch.fragment.VideosTabbedFragment;
import com.elvaria.watch.sync.WatchSyncAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Every screen on the feeds stand-in's data: each activity of the manifest started as the app
 * starts it, and each section fragment the main screen swaps in, with their layouts, menus,
 * drawables and strings. A missing or mistyped resource throws on the main looper (or is logged),
 * which fails the test.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @BeforeClass
    public static void startServer() {
        FeedServer.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyScreenOpensOnTheFeedsWithItsResources() throws Exception {
        GoogleAnalytics.getInstance(app).setDryRun(true);
        // Network permissions are granted so the app's connectivity checks and requests can go
        // ahead.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The host's part: the config sync the app asks for, retried like the sync manager does
        String authority = app.getString(R.string.sync_authority);
        Account account = new Account(app.getString(R.string.sync_account_name), app.getString(R.string.sync_account_type));
        Uri configUri = new SLConfigContract(authority).getAppConfigContentUri();
        // At most three sync passes, stopping as soon as the config URI returns a row.
        for (int i = 0; i < 3 && count(configUri) == 0; i++) {
            new WatchSyncAdapter(app, true).onPerformSync(account, new Bundle(), authority, null, new SyncResult());
        }

        // The launcher and the alerts action reach their activities through the manifest
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // This intent names only an action and a package, so it reaches its activity through the
        // manifest's intent filter.
        Intent alerts = new Intent(app.getString(R.string.app_alerts_action)).setPackage(app.getString(R.string.app_package));
        Intent school = new Intent(app, AlertsSettingsActivity.SchoolAlertsSettingsActivity.class)
                .putExtra(AlertsSettingsActivity.EXTRA_SCHOOL_CODE, "nvu");
        List<Intent> intents = new ArrayList<>();
        // explicit requires exactly one matching activity and pins the intent to it.
        intents.add(explicit(launcher));
        intents.add(new Intent(app, MainActivity.class));
        // one game center per details layout: head-to-head, poly-competitor, media event
        intents.add(GameCenterActivity.getDefaultIntent(app, "ev-bb-1216", "HeadToHeadEvent", "m-baskbl"));
        intents.add(GameCenterActivity.getDefaultIntent(app, "ev-bb-1228", "PolyCompetitorEvent", "m-baskbl"));
        intents.add(GameCenterActivity.getDefaultIntent(app, "ev-sh-1217", "EpisodeMediaEvent", "m-baskbl"));
        intents.add(NewsDetailActivity.getDefaultIntent(app, "art-1001"));
        intents.add(ShowDetailsActivity.getDefaultIntent(app, "nsw"));
        intents.add(SettingsActivity.getDefaultIntent(app));
        intents.add(explicit(alerts));
        intents.add(new Intent(app, AlertsSettingsActivity.MultiSchoolAlertsSettingsActivity.class));
        intents.add(school);
        intents.add(VideoPlayerActivity.getNonOoyalaVideoIntent(app, FeedServer.BASE_URL + "videos/clip.mp4"));
        intents.add(new Intent(app, PlayerActivity.class).setData(Uri.parse(FeedServer.BASE_URL + "live/master.m3u8"))
                .putExtra("content_id", "uid:hls:applemaster").putExtra("content_type", 3));
        // The launcher must resolve to SplashActivity, and index 8, the alerts intent, to
        // AlertsSettingsActivity. These indices tie the asserts to list order, so inserting an
        // intent earlier shifts them.
        assertEquals(SplashActivity.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals(AlertsSettingsActivity.class.getName(), intents.get(8).getComponent().getClassName());

        // A set ignores repeats such as the three game centers. TreeSet keeps any failure message
        // sorted.
        Set<String> opened = new TreeSet<>();
        for (Intent intent : intents) {
            ActivityController<? extends Activity> controller = open(intent);
            Activity activity = controller.get();
            opened.add(activity.getClass().getName());
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // Children under the content view mean the layout was actually set and inflated.
            assertTrue(activity.getClass().getName(), content.getChildCount() > 0);
            assertNotNull("config in memory at " + activity.getClass().getSimpleName(), ((WatchApplication) app).getAppState().getAppConfig());
            if (activity instanceof MainActivity) {
                openEverySection((MainActivity) activity);
            }
            if (activity instanceof GameCenterActivity) {
                // the event's details layout is inflated once the event has arrived
                for (int i = 0; i < 100 && activity.findViewById(R.id.event_details_view) == null; i++) {
                    settle();
                }
                assertNotNull(intent.toUri(0), activity.findViewById(R.id.event_details_view));
            }
            assertNoResourceTrouble();
            // Each activity is torn down before the next opens, so the next one's looper work and
            // logs are its own.
            controller.pause().stop().destroy();
        }

        Set<String> declared = new TreeSet<>();
        // GET_ACTIVITIES fills the activities array. The package-prefix filter drops activities
        // that come from libraries.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.startsWith("com.elvaria.")) {
                declared.add(info.name);
            }
        }
        // Set equality fails on both a declared activity that was never opened and an opened one
        // that is not declared.
        assertEquals(declared, opened);
    }

    /** The drawer's sections as the navigation posts them; each one puts its fragment into root. */
    private void openEverySection(MainActivity main) {
        // Maps a section id to the fragment it must produce. Config sections whose id is absent
        // from this map are skipped.
        Map<String, Class<?>> fragments = new HashMap<>();
        fragments.put("featured", FeaturedGridFragment.class);
        fragments.put("schedule", EventGridFragment.class);
        fragments.put("news", NewsTabbedFragment.class);
        fragments.put("videos", VideosTabbedFragment.class);
        fragments.put("shows", ShowGridFragment.class);
        List<Section> sections = ((WatchApplication) app).getAppState().getAppConfig().getSections();
        int swapped = 0;
        for (Section section : sections) {
            Class<?> expected = fragments.get(section.getId());
            if (expected == null) {
                continue;
            }
            // The event is posted on NavigationBus, the same path the drawer's navigation uses,
            // and settle lets the swap run.
            NavigationBus.getInstance().post(new SectionSelectedEvent(section));
            settle();
            Fragment fragment = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("content_fragment");
            assertNotNull(section.getId(), fragment);
            assertEquals(expected, fragment.getClass());
            // A non-null view shows the fragment went through onCreateView and inflated its
            // layout.
            assertNotNull(section.getId(), fragment.getView());
            swapped++;
        }
        // Every mapped id must appear in the config. If one is missing, swapped falls short of the
        // map size and the assert fails.
        assertEquals(fragments.size(), swapped);
    }

    private int count(Uri uri) {
        // try-with-resources closes the cursor and accepts a null resource. The null check then
        // counts a null cursor as zero rows.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    private Intent explicit(Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // Zero or several matches fail here, with the intent in the message.
        assertEquals(intent.toString(), 1, found.size());
        return new Intent(intent).setClassName(app, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        // A component naming a class that does not exist throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible before settle runs
        // its posted work.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Lets the feeds arrive (Volley and Picasso answer on the main looper) and posted work run. */
    private void settle() {
        // Twenty rounds, each advancing the main looper by 100 ms (two simulated seconds in total)
        // and sleeping 10 ms for real so background threads can post their answers.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the test runner can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void assertNoResourceTrouble() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A log entry counts as trouble if it carries a missing-resource or inflate exception,
            // or if it is a warning or worse whose text names the missing-resource exception. The
            // text check catches code that logs the stack trace as a string.
            boolean trouble = item.throwable instanceof Resources.NotFoundException || item.throwable instanceof InflateException
                    || (item.type >= Log.WARN && item.msg != null && item.msg.contains("Resources$NotFoundException"));
            assertTrue(item.tag + ": " + item.msg, !trouble);
        }
    }
}
