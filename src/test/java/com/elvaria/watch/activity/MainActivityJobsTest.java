/*
 * Drives the main screen through a cold start against the local FeedServer and checks its jobs:
 * the sync account and its bound authenticator, the schedule section with the sport spinner, the
 * sponsor link, banner ads and analytics hits. start() launches, runs the requested syncs and
 * passes fake time until the splash yields the main screen's intent, then builds that screen.
 * passTimeUntil and passSeconds move fake time in steps, because answers arrive on other threads.
 * The controller field is shared with tearDown, which must pause, stop and destroy the screen so
 * its bus registrations do not reach the next test.
 */
package com.elvaria.watch.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.elvaria.android.model.appconfig.Section;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.adapter.StickyEventViewGridAdapter;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.RequestNewAdEvent;
import com.elvaria.watch.fragment.EventGridFragment;
import com.elvaria.watch.start.AppStart;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;

/**
 * Jobs of the main screen after a cold start through AppStart: the sync account and its
 * authenticator, the sport spinner, the drawer sponsor, banner ads, analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * The Robolectric application, used to read string resources and to reach the account manager
     * and package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start(); each test gets a fresh instance, so a test that never calls start()
     * leaves this null and tearDown skips it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Order matters: the server must be up before launch so the syncs the splash requests can
     * fetch, and the syncs must run before time passes so the splash has a config to hand over.
     * passTime returns the intent the splash started, or null, which the assertion reports.
     */
    private MainActivity start() throws Exception {
        FeedServer.start();
        Activity splash = AppStart.launch();
        AppStart.runRequestedSyncs();
        // One single 3.2 s step; if the splash has not moved on by then, next stays null and the
        // test fails at the assertion instead of retrying.
        Intent next = AppStart.passTime(splash, Duration.ofMillis(3200));
        assertNotNull("the splash goes on to the main screen (feeds server up?)", next);
        // setup() takes the activity through create, start and resume; one more second of fake
        // time then lets its first loads begin.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        AppStart.passTime(controller.get(), Duration.ofSeconds(1));
        return controller.get();
    }

    /** Network answers and image loads take real time too: fake time passes until done (at most 25 s). */
    private void passTimeUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each step, so no time passes if it already holds; 50
        // steps of 500 ms cap the wait at 25 s of fake time. It never fails by itself: callers
        // assert afterwards.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            AppStart.passTime(controller.get(), Duration.ofMillis(500));
        }
    }

    @After
    public void tearDown() {
        // The buses are static: a resumed main screen would stay registered for the next test
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Needs only launch(), not start(): adding the account is part of the launch, and controller
     * stays null for tearDown.
     */
    @Test
    public void theStartAddsTheSyncAccountWhoseAuthenticatorServiceBinds() throws Exception {
        AppStart.launch();
        String type = app.getString(R.string.sync_account_type);
        assertArrayEquals(new Account[] {new Account(app.getString(R.string.sync_account_name), type)},
                AccountManager.get(app).getAccountsByType(type));

        // The account manager binds the authenticator that the manifest declares for that type
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        // GET_META_DATA is needed so that serviceInfo carries the metadata that loadXmlMetaData
        // reads next.
        ServiceInfo info = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA).serviceInfo;
        XmlResourceParser xml = info.loadXmlMetaData(app.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME);
        // Advances past the XML prolog to the root element, whose attributes are read below.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        // accountType is a resource reference, so its id is resolved to the string and compared
        // with the sync account type; 0 is the default when the attribute is absent.
        assertEquals(type, app.getString(xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "accountType", 0)));
        // Builds the service class named in the manifest and calls onBind directly, as the account
        // manager would; the descriptor shows the binder is an account authenticator.
        IBinder binder = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), bind).create().get().onBind(bind);
        assertEquals("android.accounts.IAccountAuthenticator", binder.getInterfaceDescriptor());
    }

    @Test
    public void aSportPickedInTheDrawerLoadsItsFullScheduleIntoTheScheduleSection() throws Exception {
        MainActivity main = start();
        ListView sections = (ListView) main.findViewById(R.id.navigation_list);
        // Row 1 must be the schedule section before it is clicked, otherwise the rest of the test
        // would check the wrong screen.
        assertEquals("schedule", ((Section) sections.getItemAtPosition(1)).getId());
        // performItemClick hands the row view, position and id to the list's item click listener,
        // as a tap would.
        sections.performItemClick(sections.getChildAt(1), 1, sections.getItemIdAtPosition(1));
        AppStart.passTime(main, Duration.ofMillis(500));
        // The chosen section replaces the fragment under the content_fragment tag.
        EventGridFragment grid = (EventGridFragment) main.getSupportFragmentManager().findFragmentByTag("content_fragment");
        // The spinner starts on "All Sports" (no sport code): the schedule window
        List<String> window = Arrays.asList("ev-bb-1216b", "ev-bs-1216", "ev-bb-1216", "ev-sh-1217");
        // Waits for this exact ordered list; List.equals compares position by position, so a
        // different order keeps waiting.
        passTimeUntil(() -> eventIds(grid).equals(window));
        assertEquals(window, eventIds(grid));

        Spinner spinner = (Spinner) main.findViewById(R.id.sports_spinner);
        // Position 2 must hold the m-baskbl sport before it is selected.
        assertEquals("m-baskbl", ((Sport) spinner.getItemAtPosition(2)).getSportCode());
        spinner.setSelection(2);
        // The full m-baskbl schedule adds ev-bb-1210 and ev-bb-1228, outside the earlier window,
        // and drops the baseball event ev-bs-1216.
        List<String> full = Arrays.asList("ev-bb-1210", "ev-bb-1216b", "ev-bb-1216", "ev-sh-1217", "ev-bb-1228");
        passTimeUntil(() -> eventIds(grid).equals(full));
        // The selection reaches the application's shared app state, not only the grid.
        assertEquals("m-baskbl", ((WatchApplication) app).getAppState().getCurrentSport().getSportCode());
        assertEquals(full, eventIds(grid));
    }

    /**
     * Reads ids through the adapter rather than child views, so rows off screen count too; the
     * cast requires the schedule grid to use StickyEventViewGridAdapter.
     */
    private static List<String> eventIds(EventGridFragment grid) {
        StickyEventViewGridAdapter adapter = (StickyEventViewGridAdapter) grid.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItem(i).getId());
        }
        return ids;
    }

    @Test
    public void theDrawerShowsTheSponsorWhoseClickOpensItsLinkInABrowser() throws Exception {
        MainActivity main = start();
        ImageView sponsor = (ImageView) main.findViewById(R.id.sponsor_item);
        // Polls until the image view becomes visible, then checks it also holds a drawable.
        passTimeUntil(() -> sponsor.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        assertNotNull(sponsor.getDrawable());

        // Without a browser on the device the click does nothing
        sponsor.performClick();
        // getNextStartedActivity returns null when no activity was started by the click.
        assertNull(shadowOf(main).getNextStartedActivity());

        String clickUrl = "https://www.example.org/sponsors/harbor-outfitters";
        // The browser is registered only for this exact URL, so the next click resolves only if
        // its VIEW intent carries it as data.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)),
                ShadowResolveInfo.newResolveInfo("Browser", "org.example.browser"));
        sponsor.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(clickUrl, opened.getDataString());
    }

    @Test
    public void aScreensAdRequestPutsABannerInTheContainerThatAFailedLoadHides() throws Exception {
        MainActivity main = start();
        // The first screen (featured) asked for its banner; the container is hidden until one loads
        ViewGroup container = (ViewGroup) main.findViewById(R.id.ad_view_container);
        // The first child is the banner the featured screen requested, identified by its ad unit
        // id.
        assertEquals(app.getString(R.string.ad_unit_id_featured_list), ((PublisherAdView) container.getChildAt(0)).getAdUnitId());
        assertEquals(View.GONE, container.getVisibility());
        // Lets the first banner's 60 s load time run out before the container is shown and a new
        // request is posted.
        passSeconds(61);

        // As after a banner had loaded: a new request replaces it; an empty ad unit id takes admob_key
        container.setVisibility(View.VISIBLE);
        // The assertions follow without any idling, so the main screen handles this post on the
        // shared bus at once.
        BusProvider.getInstance().post(new RequestNewAdEvent(""));
        // Exactly one child: the old banner is removed, not kept beside the new one.
        assertEquals(1, container.getChildCount());
        PublisherAdView banner = (PublisherAdView) container.getChildAt(0);
        assertEquals(app.getString(R.string.admob_key), banner.getAdUnitId());
        assertEquals(AdSize.BANNER, banner.getAdSize());

        // No ad server answers: the load fails after 60 s and the container is hidden
        passSeconds(61);
        assertEquals(View.GONE, container.getVisibility());
    }

    /**
     * Idles the main looper one second at a time, so everything that falls due within each second
     * runs before the next.
     */
    private static void passSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void aFragmentViewSendsAScreenHitThroughTheTracker() throws Exception {
        // start() alone produces the hit: the featured fragment is tracked as the main screen
        // opens.
        start();
        // With GoogleAnalytics in dry run each hit is logged instead of sent
        passTimeUntil(() -> lastHit() != null);
        String hit = lastHit();
        assertNotNull(hit);
        // Hit parameters checked: t is the hit type, cd the screen name and tid the tracking id.
        assertTrue(hit, hit.contains("t=screenview"));
        assertTrue(hit, hit.contains("cd=" + app.getString(R.string.analytics_sportsapp_featured_list_fragment)));
        assertTrue(hit, hit.contains("tid=" + app.getString(R.string.analytics_tracking_id)));
    }

    /**
     * Reads Robolectric's captured logs for tag GAv4, keeps the dry-run hit lines and reduces them
     * to the last one; null while no hit was logged, which passTimeUntil polls for.
     */
    private static String lastHit() {
        return ShadowLog.getLogsForTag("GAv4").stream().map(item -> item.msg)
                .filter(msg -> msg.contains("Would have sent hit")).reduce((first, last) -> last).orElse(null);
    }
}
