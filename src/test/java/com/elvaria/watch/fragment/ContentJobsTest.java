package com.elvaria.watch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvaria.android.featured.model.Featured;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.activity.GameCenterActivity;
import com.elvaria.watch.activity.MainActivity;
import com.elvaria.watch.activity.NewsDetailActivity;
import com.elvaria.watch.activity.ShowDetailsActivity;
import com.elvaria.watch.activity.VideoPlayerActivity;
import com.elvaria.watch.exoplayer.PlayerActivity;
import com.elvaria.watch.model.Show;
import com.elvaria.watch.start.AppStart;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * J9–J18 on the feeds stand-in: what a tap on a featured tile, schedule row, headline, video or show
 * opens, and what the game center, article and show screens then show. The screen is tall so that
 * every row of a screen is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContentJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Intent mainIntent;

    @Before
    public void syncTheConfig() throws Exception {
        FeedServer.start();
        WatchApplication.OOYALA_PARTNER_CODE = WatchApplication.OOYALA_DOMAIN = WatchApplication.OOYALA_ADSET_CODE = null;
        Activity splash = AppStart.launch();
        AppStart.runRequestedSyncs();
        mainIntent = AppStart.passTime(splash, Duration.ofMillis(3200));
    }

    @After
    public void closeScreens() {
        // the buses are static: every resumed screen unregisters before the next test
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        WatchApplication.OOYALA_PARTNER_CODE = WatchApplication.OOYALA_DOMAIN = WatchApplication.OOYALA_ADSET_CODE = null;
    }

    @Test
    public void featuredTilesRouteByTypeAndTheBannerShowsTheLiveGame() throws Exception {
        MainActivity main = open(mainIntent);
        FeaturedGridFragment featured = (FeaturedGridFragment) content(main);

        View banner = main.findViewById(R.id.featured_banner);
        assertTrue(banner.isShown());
        assertEquals("LIVE", ((TextView) banner.findViewById(R.id.featured_status)).getText().toString());
        assertTrue(((TextView) banner.findViewById(R.id.featured_title)).getText().toString().startsWith("AFT @ NVU\n"));
        banner.performClick();
        assertGameCenter(next(main), "ev-bb-1216", "HeadToHeadEvent", "m-baskbl");

        tap(featured.getGridView(), item -> "art-1001".equals(((Featured) item).getContentId()));
        Intent article = next(main);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("art-1001", article.getStringExtra(NewsDetailActivity.EXTRA_ARTICLE_ID));

        tap(featured.getGridView(), item -> "ev-sh-1217".equals(((Featured) item).getContentId()));
        assertGameCenter(next(main), "ev-sh-1217", "episodemediaevent", null);

        tap(featured.getGridView(), item -> "gallery".equals(((Featured) item).getFeatureType()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aScheduleRowOpensTheGameCenterOfItsEvent() throws Exception {
        MainActivity main = openSection("Scores & Schedule");

        tap(((EventGridFragment) content(main)).getGridView(), item -> "ev-bs-1216".equals(((Event) item).getId()));
        assertGameCenter(next(main), "ev-bs-1216", "HeadToHeadEvent", "m-basebl");
    }

    @Test
    public void aFinalGameShowsBothScoresAndItsPlaysAndSharesItsLink() throws Exception {
        GameCenterActivity game = open(GameCenterActivity.getDefaultIntent(
                RuntimeEnvironment.getApplication(), "ev-fb-1121", "HeadToHeadEvent", "m-footbl"));

        View details = game.findViewById(R.id.event_details_view);
        assertEquals("17", ((TextView) details.findViewById(R.id.away_score_text)).getText().toString());
        assertEquals("24", ((TextView) details.findViewById(R.id.home_score_text)).getText().toString());
        assertTrue(game.findViewById(R.id.plays_tab).isShown());
        List<String> screen = AppStart.textOnScreen(game);
        assertTrue(screen.toString(), screen.contains("J. Corwin 12 yd pass to T. Ashby, kick good"));
        assertTrue(screen.contains("S. Varga 9 yd pass to M. Ostrander, kick good"));

        // J13: a share app is installed; the chooser wraps the plain-text share of the matchup
        ResolveInfo shareApp = new ResolveInfo();
        shareApp.activityInfo = new ActivityInfo();
        shareApp.activityInfo.packageName = "org.example.share";
        shareApp.activityInfo.name = "org.example.share.Share";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), shareApp);
        assertTrue(menu(game).findItem(R.id.menu_share).isVisible());
        menu(game).performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = next(game);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Redmont") && text.contains("Northvale") && text.contains("https://www.example.org/events/ev-fb-1121"));
    }

    @Test
    public void theVideoItemOfALiveStreamStartsTheStreamPlayer() throws Exception {
        GameCenterActivity game = open(GameCenterActivity.getDefaultIntent(
                RuntimeEnvironment.getApplication(), "ev-bs-1216", "HeadToHeadEvent", "m-basebl"));

        assertTrue(menu(game).findItem(R.id.menu_media_video).isVisible());
        menu(game).performIdentifierAction(R.id.menu_media_video, 0);
        Intent player = next(game);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://localhost:18080/streams/bs1216.m3u8", player.getDataString());
        assertEquals("uid:hls:applemaster", player.getStringExtra("content_id"));
        assertEquals(3, player.getIntExtra("content_type", 0));
    }

    @Test
    public void aHeadlineOpensTheArticlesAtItsPosition() throws Exception {
        MainActivity main = openSection("News");

        tap(currentPage(content(main)).getGridView(), item -> true, 1);
        Intent intent = next(main);
        assertEquals(1, intent.getIntExtra(NewsDetailActivity.EXTRA_SELECTED_ARTICLE_POSITION, -1));
        assertTrue(intent.getStringExtra(NewsDetailActivity.EXTRA_ARTICLES).contains("\"art-1005\""));

        NewsDetailActivity detail = open(intent);
        assertEquals("2 of 5", detail.getTitle().toString());
        assertTrue(AppStart.textOnScreen(detail).contains("Baseball opens winter exhibition against Redmont"));
    }

    @Test
    public void aVideoOpensTheOoyalaPlayerOnlyWithTheConfigsOoyalaSettings() throws Exception {
        MainActivity main = openSection("Videos");
        assertEquals("pc-stub", WatchApplication.OOYALA_PARTNER_CODE);
        AdapterView<?> grid = currentPage(content(main)).getGridView();

        tap(grid, item -> "ooy-fb1121-hl".equals(((Media) item).getUid()));
        Intent player = next(main);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ooy-fb1121-hl", player.getStringExtra("extra_embed_code"));
        assertEquals("http://localhost:18080", player.getStringExtra("extra_domain"));

        WatchApplication.OOYALA_DOMAIN = null;
        tap(grid, item -> "ooy-fb1121-hl".equals(((Media) item).getUid()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aShowOpensItsDetailsWithEpisodesUnderSeasonHeaders() throws Exception {
        MainActivity main = openSection("Shows");

        tap(((ShowGridFragment) content(main)).getGridView(), item -> "nsw".equals(((Show) item).getId()));
        Intent intent = next(main);
        assertEquals(ShowDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("nsw", intent.getStringExtra(ShowDetailsActivity.EXTRA_SHOW_ID));

        ShowDetailsActivity details = open(intent);
        StickyListHeadersListView list = (StickyListHeadersListView) details.findViewById(R.id.sticky_list_view);
        StickyListHeadersAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int p = 1; p < adapter.getCount(); p++) {
            View header = adapter.getHeaderView(p, null, list);
            View row = adapter.getView(p, null, list);
            rows.add(((TextView) header.findViewById(R.id.show_season_name)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.title_text)).getText());
        }
        assertEquals("[2026-27 / Episode 14: Rivalry Week recap, 2026-27 / Episode 13: Basketball preview,"
                + " 2025-26 / Episode 40: Season in review]", rows.toString());
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        opened.add(controller);
        AppStart.passTime(controller.get(), Duration.ofSeconds(3));
        return (T) controller.get();
    }

    /** The main screen, with the drawer row of the given title tapped. */
    private MainActivity openSection(String title) throws Exception {
        MainActivity main = open(mainIntent);
        tap((AdapterView<?>) main.findViewById(R.id.navigation_list), item -> title.equals(((Section) item).getTitle()));
        AppStart.passTime(main, Duration.ofSeconds(3));
        return main;
    }

    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("content_fragment");
    }

    /** The grid of the tab that a tabbed section shows. */
    private static com.elvaria.android.application.SLFeedGridFragment<?> currentPage(Fragment tabbed) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tabbed.getView().findViewById(R.id.view_pager);
        return (com.elvaria.android.application.SLFeedGridFragment<?>)
                pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static void tap(View list, Predicate<Object> which) {
        tap(list, which, 0);
    }

    /** Taps the n-th row (after skipping) whose item passes the test, through the list's click listener. */
    private static void tap(View view, Predicate<Object> which, int skip) {
        AdapterView<?> list = (AdapterView<?>) view;
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item != null && which.test(item) && skip-- == 0) {
                list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getAdapter().getItemId(p));
                return;
            }
        }
        fail("no row to tap");
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        return intent;
    }

    /** The options menu in the action bar. */
    private static Menu menu(Activity activity) {
        return findToolbar(activity.getWindow().getDecorView()).getMenu();
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = findToolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertGameCenter(Intent intent, String id, String type, String sportCode) {
        assertEquals(GameCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra(GameCenterActivity.EXTRA_EVENT_ID));
        assertEquals(type, intent.getStringExtra(GameCenterActivity.EXTRA_EVENT_TYPE));
        assertEquals(sportCode, intent.getStringExtra(GameCenterActivity.EXTRA_EVENT_SPORT_CODE));
    }
}
