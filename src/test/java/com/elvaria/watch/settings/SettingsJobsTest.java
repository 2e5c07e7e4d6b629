/*
 * Robolectric tests that drive the settings list and the alert preference screens against the
 * config that a real sync pulls from FeedServer. Before each test the server is started, the
 * launcher activity is built and the requested syncs are run, so the app state already holds the
 * synced config. Each test then builds an activity, lets main-looper time pass through
 * AppStart.passTime until its list fills, and reads the rows back through keys or the screen text.
 * Taps go through tap, which clicks a row view so the preference screen handles it as a user tap,
 * and the push manager's tag set is what the tests check.
 */
package com.elvaria.watch.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.activity.AlertsSettingsActivity;
import com.elvaria.watch.activity.SettingsActivity;
import com.elvaria.watch.start.AppStart;
import com.urbanairship.UAirship;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings list and the alert (push tag) settings, app-wide and per school, on the feeds stand-in's config. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Robolectric's application for the running test, used both for package manager setup and for
     * string and activity lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The server is started first so that the sync which runRequestedSyncs performs after launch
     * can reach it; the config is stored before any test body runs.
     */
    @Before
    public void configFromTheSync() throws Exception {
        FeedServer.start();
        AppStart.launch();
        AppStart.runRequestedSyncs();
    }

    @Test
    public void settingsListShowsTheFeedsRowsAndItsRowsOpenBrowserAndAlerts() throws Exception {
        // The device's browser
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        // Registers a browser activity with an https VIEW filter, so the FAQ row's VIEW intent
        // resolves to an installed activity when the row is clicked.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // The DEFAULT category is needed for the filter to match an implicit intent passed to
        // startActivity.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // The rows arrive asynchronously, so this polls in 500 ms steps until six list children
        // exist, giving up after 100 rounds (50 s of looper time) and leaving the assertion below
        // to fail.
        for (int i = 0; i < 100 && list.getChildCount() < 6; i++) {
            AppStart.passTime(settings, Duration.ofMillis(500));
        }
        // settings.json's rows; ${version} is versionName_versionCode of the manifest
        List<String> rows = Arrays.asList("Alerts", "FAQ", "Send feedback", "Rate this app",
                "What's new in 2.2.1_397", "Version 2.2.1_397");
        // Only the first six texts are compared, so anything the window shows after the list rows
        // is ignored.
        List<String> texts = AppStart.textOnScreen(settings);
        assertEquals(rows, texts.subList(0, rows.size()));

        // Row 1 is FAQ; performItemClick takes the row view, its position and its id, both 1 here.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // getNextStartedActivity hands back the intent the click started without launching it.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.org/ci/faq", opened.getDataString());

        // Row 0, Alerts, starts an action intent rather than a class, so the checks cover its
        // action, the package set on it and the class the manifest resolves it to.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent alerts = shadowOf(settings).getNextStartedActivity();
        assertEquals(settings.getString(R.string.app_alerts_action), alerts.getAction());
        assertEquals("com.campusinsiders", alerts.getPackage());
        assertEquals(AlertsSettingsActivity.class.getName(),
                app.getPackageManager().resolveActivity(alerts, 0).activityInfo.name);
        controller.pause().stop().destroy();
    }

    @Test
    public void alertCheckboxesAreThePushTagsAndATapSavesThem() throws Exception {
        // The push stand-in keeps its tags for the whole process
        UAirship.shared().getPushManager().setTags(new HashSet<String>());
        // Builds the intent the way the Alerts row does, action plus this package, then resolves
        // it and sets the explicit class so the activity gets the intent it would be started with.
        Intent intent = new Intent(app.getString(R.string.app_alerts_action)).setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<AlertsSettingsActivity> controller = Robolectric.buildActivity(AlertsSettingsActivity.class, intent).setup();
        // 300 ms of looper time lets the preference fragment build its rows.
        AppStart.passTime(controller.get(), Duration.ofMillis(300));
        // The first fragment in the manager is taken to be the alerts preference screen.
        Fragment fragment = controller.get().getFragmentManager().getFragments().get(0);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);

        // app code "ci": custom (customAlertsType global) and show start (media alerts) first, then each
        // alertable sport with live/start/final and news (news and media alerts on; video alerts off)
        assertEquals(Arrays.asList("ci_all_custom", "ci_all_show_start",
                "ci_m-footbl_broadcasting", "ci_m-footbl_in_progress", "ci_m-footbl_final", "ci_m-footbl_news",
                "ci_m-baskbl_broadcasting", "ci_m-baskbl_in_progress", "ci_m-baskbl_final", "ci_m-baskbl_news"), keys(list));

        // The tag set follows the checked rows: after these two taps it is {ci_m-baskbl_final,
        // ci_all_custom}, and tapping ci_m-baskbl_final again removes only that tag.
        tap(list, "ci_m-baskbl_final");
        tap(list, "ci_all_custom");
        assertEquals(new HashSet<>(Arrays.asList("ci_m-baskbl_final", "ci_all_custom")), UAirship.shared().getPushManager().getTags());
        tap(list, "ci_m-baskbl_final");
        assertEquals(new HashSet<>(Arrays.asList("ci_all_custom")), UAirship.shared().getPushManager().getTags());
        controller.pause().stop().destroy();
    }

    @Test
    public void aConfigWithNewsAlertsButNoMediaAlertsKeyListsNeitherNewsNorShowRows() throws Exception {
        ((WatchApplication) app).getAppState().getAppConfig().getMetadata().remove("isMediaAlertsEnabled");
        // isMediaAlertsEnabled was removed from the synced config in memory before this screen is
        // built, so the rows below show that without it the show-start row and every per-sport
        // news row are left out even though news alerts are on.
        Intent intent = new Intent(app.getString(R.string.app_alerts_action)).setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<AlertsSettingsActivity> controller = Robolectric.buildActivity(AlertsSettingsActivity.class, intent).setup();
        AppStart.passTime(controller.get(), Duration.ofMillis(300));
        ListView list = (ListView) controller.get().getFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        assertEquals(Arrays.asList("ci_all_custom",
                "ci_m-footbl_broadcasting", "ci_m-footbl_in_progress", "ci_m-footbl_final",
                "ci_m-baskbl_broadcasting", "ci_m-baskbl_in_progress", "ci_m-baskbl_final"), keys(list));
        controller.pause().stop().destroy();
    }

    @Test
    public void schoolListOpensEachSchoolsAlertsWithItsOwnTags() throws Exception {
        // The final check expects exactly one tag, so tags left by earlier tests are cleared
        // first.
        UAirship.shared().getPushManager().setTags(new HashSet<String>());
        // An explicit intent to the nested multi-school activity, which opens on the school list.
        Intent intent = new Intent(app, AlertsSettingsActivity.MultiSchoolAlertsSettingsActivity.class);
        ActivityController<AlertsSettingsActivity.MultiSchoolAlertsSettingsActivity> controller =
                Robolectric.buildActivity(AlertsSettingsActivity.MultiSchoolAlertsSettingsActivity.class, intent).setup();
        AppStart.passTime(controller.get(), Duration.ofMillis(300));
        ListView list = (ListView) controller.get().getFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        // teams.json's schools; this build is single-school, so no custom or live-show rows come first
        assertEquals(Arrays.asList("nvu", "rmc", "lks", "aft"), keys(list));
        // Position 1 is rmc; its title is the school's name, not the key.
        assertEquals("Redmont", ((Preference) list.getAdapter().getItem(1)).getTitle().toString());

        // The school's alerts replace the list in the same activity
        tap(list, "rmc");
        // The tap swaps fragments, and the time lets the transaction finish before the first
        // fragment is read again.
        AppStart.passTime(controller.get(), Duration.ofMillis(300));
        Fragment fragment = controller.get().getFragmentManager().getFragments().get(0);
        assertEquals(AlertsPreferenceFragment.class, fragment.getClass());
        ListView alerts = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Redmont's alertable sports (baseball is not alertable); custom and show alerts stay app-wide
        assertEquals(Arrays.asList("ci_all_custom", "ci_all_show_start",
                "rmc_m-footbl_broadcasting", "rmc_m-footbl_in_progress", "rmc_m-footbl_final", "rmc_m-footbl_news",
                "rmc_m-baskbl_broadcasting", "rmc_m-baskbl_in_progress", "rmc_m-baskbl_final", "rmc_m-baskbl_news"), keys(alerts));
        // Keys here carry the school code rmc instead of ci, and only the tapped one becomes a
        // tag.
        tap(alerts, "rmc_m-footbl_final");
        assertEquals(new HashSet<>(Arrays.asList("rmc_m-footbl_final")), UAirship.shared().getPushManager().getTags());
        controller.pause().stop().destroy();
    }

    /** The keys of the preference screen's rows that have one, in order. */
    private static List<String> keys(ListView list) {
        // Rows whose key is null are skipped, so indices in the result need not match adapter
        // positions.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String key = ((Preference) list.getAdapter().getItem(i)).getKey();
            if (key != null) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** A tap on the row of the preference with the key, as the preference screen's list gets it. */
    private static void tap(ListView list, String key) {
        // getView builds a fresh view for position i instead of using getChildAt, so rows that are
        // not laid out on screen can be tapped as well.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        // Reached only when no row has the key; the test then fails naming it.
        throw new AssertionError("no row " + key);
    }
}
