/*
 * Opens the app's screens after a real start against the local FeedServer and checks what a tap
 * opens and what the opened screen shows: featured tiles and banner, schedule rows, game center
 * scores, stats, share, video and TV link, news tabs and refresh, videos, shows, and views fed
 * empty data. Before each test the splash is driven until it yields the main screen's intent. open
 * builds any activity from an intent and records its controller so closeScreens tears it down.
 * until polls fake time in 300 ms steps and fails on timeout; tap waits for a row by its item,
 * then clicks it.
 */
package com.elvaria.watch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.application.SLFeedGridFragment;
import com.elvaria.android.event.wrapper.DefaultEventWrapper;
import com.elvaria.android.event.wrapper.EventWrapperFactory;
import com.elvaria.android.featured.model.Featured;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.news.Article;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.networking.volley.SLVolley;
import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.activity.GameCenterActivity;
import com.elvaria.watch.activity.MainActivity;
import com.elvaria.watch.activity.NewsDetailActivity;
import com.elvaria.watch.activity.ShowDetailsActivity;
import com.elvaria.watch.activity.VideoPlayerActivity;
import com.elvaria.watch.adapter.ShowsListAdapter;
import com.elvaria.watch.adapter.StickyEventViewGridAdapter;
import com.elvaria.watch.adapter.VideoListAdapter;
import com.elvaria.watch.exoplayer.PlayerActivity;
import com.elvaria.watch.model.Show;
import com.elvaria.watch.start.AppStart;
import com.elvaria.watch.view.FeaturedBannerView;
import com.elvaria.watch.view.ProportionalThumbnailEventView;
import com.elvaria.watch.view.TVStationView;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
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
import org.robolectric.shadows.ShadowResolveInfo;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Featured, schedule, game center, news, videos and shows on the feeds stand-in: what a tap opens and what the opened screen shows (a tall screen lays out every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ContentJobsTest {

    /**
     * Every controller built through open or by a test; closeScreens destroys them all, so a test
     * that destroys one itself removes it from here first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Null until the splash hands over; open asserts on it, so a failed start shows up in the test
     * that needs the main screen.
     */
    private Intent mainIntent;

    @Before
    public void startWithTheSyncedConfig() throws Exception {
        // Starts each test with the three static Ooyala settings null, so only values the synced
        // config puts there are in them.
        WatchApplication.OOYALA_PARTNER_CODE = WatchApplication.OOYALA_DOMAIN = WatchApplication.OOYALA_ADSET_CODE = null;
        // the splash starts the main screen once the synced config is in memory and its 3 s have passed
        for (int attempt = 0; attempt < 3 && mainIntent == null; attempt++) {
            FeedServer.start(); // again, should the process that served it have ended
            Activity splash = AppStart.launch();
            AppStart.runRequestedSyncs();
            // At most 3 attempts of 20 steps of 300 ms, 6 s each; both loops stop as soon as
            // passTime returns an intent.
            for (int i = 0; i < 20 && mainIntent == null; i++) {
                mainIntent = AppStart.passTime(splash, Duration.ofMillis(300));
            }
        }
    }

    @After
    public void closeScreens() {
        opened.forEach(controller -> controller.pause().stop().destroy()); // the buses are static
        // Clears the Ooyala statics again, since a test sets one of them itself.
        WatchApplication.OOYALA_PARTNER_CODE = WatchApplication.OOYALA_DOMAIN = WatchApplication.OOYALA_ADSET_CODE = null;
    }

    @Test
    public void featuredTilesRouteByTypeAndTheBannerShowsTheLiveGame() throws Exception {
        MainActivity main = open(mainIntent);
        AdapterView<?> grid = ((FeaturedGridFragment) content(main)).getGridView();
        View banner = main.findViewById(R.id.featured_banner);
        // isShown is true only once the banner and all its parents are visible, so the wait covers
        // the banner's load.
        until(main, banner::isShown);
        assertEquals("LIVE", text(banner, R.id.featured_status));
        // Only the first line of the title is compared: the matchup followed by a line break.
        assertTrue(text(banner, R.id.featured_title).startsWith("AFT @ NVU\n"));
        banner.performClick();
        // Expected extras joined with spaces: event id, event type, sport code.
        assertGameCenter(next(main), "ev-bb-1216 HeadToHeadEvent m-baskbl");

        // Each tile routes by its type: an article id opens the news detail, an episode event
        // opens the game center with no sport code, and a gallery tile starts nothing.
        tap(main, grid, item -> "art-1001".equals(((Featured) item).getContentId()));
        assertEquals("art-1001", next(main).getStringExtra(NewsDetailActivity.EXTRA_ARTICLE_ID));
        tap(main, grid, item -> "ev-sh-1217".equals(((Featured) item).getContentId()));
        assertGameCenter(next(main), "ev-sh-1217 episodemediaevent null");
        tap(main, grid, item -> "gallery".equals(((Featured) item).getFeatureType()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aScheduleRowOpensTheGameCenterOfItsEvent() throws Exception {
        MainActivity main = openSection("Scores & Schedule");
        // Finds the row by event id rather than position, then expects the game center with that
        // event's type and sport.
        tap(main, ((EventGridFragment) content(main)).getGridView(), item -> "ev-bs-1216".equals(((Event) item).getId()));
        assertGameCenter(next(main), "ev-bs-1216 HeadToHeadEvent m-basebl");
    }

    @Test
    public void aFinalGameShowsBothScoresAndItsPlaysAndSharesItsLink() throws Exception {
        GameCenterActivity game = open(GameCenterActivity.getDefaultIntent(RuntimeEnvironment.getApplication(), "ev-fb-1121", "HeadToHeadEvent", "m-footbl"));
        // Polls the visible text until a scoring play appears, then checks a second one is there
        // too.
        until(game, () -> AppStart.textOnScreen(game).contains("S. Varga 9 yd pass to M. Ostrander, kick good"));
        assertTrue(AppStart.textOnScreen(game).contains("J. Corwin 12 yd pass to T. Ashby, kick good"));
        View details = game.findViewById(R.id.event_details_view);
        // Away score first, then home, joined as they read on screen.
        assertEquals("17 - 24", text(details, R.id.away_score_text) + " - " + text(details, R.id.home_score_text));

        // Player Stats: a group's table shows beside the names, with the players' numbers under its labels
        game.findViewById(R.id.player_stats_tab).performClick();
        // The stats table exists only after the tab switch and its load, so its lookup is polled.
        until(game, () -> game.findViewById(R.id.stat_table_view) != null);
        View table = game.findViewById(R.id.stat_table_view);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when no part is on screen; a positive width also keeps
        // createBitmap below from failing on zero size.
        assertTrue(table.getGlobalVisibleRect(shown) && shown.width() > 0);
        List<String> drawn = new ArrayList<>();
        // The table's cells are drawn as text, so a Canvas subclass records each string passed to
        // drawText(String, x, y, Paint); other drawText overloads are not recorded, and the bitmap
        // only gives the canvas the table's size.
        table.draw(new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // A label and two player values must all be among the drawn strings; the drawn list is the
        // failure message.
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("C/A", "19/31", "209")));

        // Share, with a share app installed
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
                ShadowResolveInfo.newResolveInfo("Share", "org.example.share", "org.example.share.Share"));
        // The share item becomes visible only later, so it is polled before being fired through
        // the toolbar menu.
        until(game, () -> menu(game).findItem(R.id.menu_share).isVisible());
        menu(game).performIdentifierAction(R.id.menu_share, 0);
        // The share is wrapped in a chooser, so the SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = next(game);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
        String sent = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must name both teams and carry the event link.
        assertTrue(sent, sent.contains("Redmont") && sent.contains("Northvale") && sent.contains("https://www.example.org/events/ev-fb-1121"));
    }

    @Test
    public void theVideoItemOfALiveStreamStartsTheStreamPlayer() throws Exception {
        GameCenterActivity game = open(GameCenterActivity.getDefaultIntent(RuntimeEnvironment.getApplication(), "ev-bs-1216", "HeadToHeadEvent", "m-basebl"));
        // Waits for the video menu item to become visible, then fires it through the toolbar menu
        // as a tap would.
        until(game, () -> menu(game).findItem(R.id.menu_media_video).isVisible());
        menu(game).performIdentifierAction(R.id.menu_media_video, 0);
        Intent player = next(game);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://localhost:18080/streams/bs1216.m3u8", player.getDataString());
        // The same content_id and content_type extras that PlayerActivityTest starts the player
        // with.
        assertEquals("uid:hls:applemaster 3", player.getStringExtra("content_id") + " " + player.getIntExtra("content_type", 0));
    }

    @Test
    public void aHeadlineOpensTheArticlesAtItsPosition() throws Exception {
        MainActivity main = openSection("News");
        // The tapped headline sits at position 1 of the first tab, which the intent carries to the
        // detail screen.
        tap(main, currentTabGrid(main), item -> "art-1005".equals(((Article) item).getUid()));
        Intent intent = next(main);
        assertEquals(1, intent.getIntExtra(NewsDetailActivity.EXTRA_SELECTED_ARTICLE_POSITION, -1));

        NewsDetailActivity detail = open(intent);
        // The title counts from 1: position 1 of 5 articles reads 2 of 5.
        assertEquals("2 of 5", detail.getTitle().toString());
        assertTrue(AppStart.textOnScreen(detail).contains("Baseball opens winter exhibition against Redmont"));

        // the Baseball tab asks for the items tagged baseball
        ((ViewPager) content(main).getView().findViewById(R.id.view_pager)).setCurrentItem(3);
        // Fetched after the page switch, so it is the grid of the new current page.
        AdapterView<?> baseball = currentTabGrid(main);
        until(main, () -> baseball.getCount() > 0);
        List<String> uids = new ArrayList<>();
        for (int p = 0; p < baseball.getCount(); p++) {
            uids.add(((Article) baseball.getItemAtPosition(p)).getUid());
        }
        // Only the baseball-tagged article is in that tab.
        assertEquals("[art-1005]", uids.toString());
    }

    @Test
    public void anArticleOpenedByIdArrivesAfterAPauseBeforeItsAnswer() throws Exception {
        SLVolley.getRequestQueue().stop(); // the feed has not answered when the user switches apps
        ActivityController<NewsDetailActivity> byId = Robolectric.buildActivity(NewsDetailActivity.class,
                NewsDetailActivity.getDefaultIntent(RuntimeEnvironment.getApplication(), "art-1001")).setup();
        opened.add(byId);
        // Pausing before the queue restarts means the answer can arrive around resume; the pager
        // must still end up with the one article.
        byId.pause();
        SLVolley.getRequestQueue().start();
        byId.resume();
        until(byId.get(), () -> ((ViewPager) byId.get().findViewById(R.id.view_pager)).getAdapter().getCount() == 1);
    }

    @Test
    public void refreshShowsTheHeadlineThatTheServerNowHas() throws Exception {
        MainActivity main = openSection("News");
        until(main, () -> AppStart.textOnScreen(main).contains("Marsh leads Northvale past Ashford Tech at the half"));
        // the server now answers a changed news feed
        Path feeds = Files.createTempDirectory("feeds");
        Files.createDirectories(feeds.resolve("news"));
        Files.writeString(feeds.resolve("news/index.json"), Files.readString(Paths.get("stubs/feeds/news/index.json"))
                .replace("Marsh leads Northvale past Ashford Tech at the half", "Northvale pulls away late"));
        FeedServer.stop();
        System.setProperty("feedserver.root", feeds.toString());
        // The finally block always restarts the server on its default root, so later tests see the
        // original feeds even when the wait fails.
        try {
            FeedServer.start();
            ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_refresh, 0);
            until(main, () -> AppStart.textOnScreen(main).contains("Northvale pulls away late"));
        } finally {
            FeedServer.stop();
            System.clearProperty("feedserver.root");
            FeedServer.start();
        }
    }

    @Test
    public void aVideoOpensTheOoyalaPlayerOnlyWithTheConfigsOoyalaSettings() throws Exception {
        MainActivity main = openSection("Videos");
        AdapterView<?> grid = currentTabGrid(main);
        tap(main, grid, item -> "ooy-fb1121-hl".equals(((Media) item).getUid()));
        Intent player = next(main);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The embed code is the video's uid and the partner code comes from the synced config.
        assertEquals("ooy-fb1121-hl pc-stub", player.getStringExtra("extra_embed_code") + " " + player.getStringExtra("extra_partner_code"));

        // With one Ooyala setting missing, the same tap starts nothing.
        WatchApplication.OOYALA_DOMAIN = null;
        tap(main, grid, item -> "ooy-fb1121-hl".equals(((Media) item).getUid()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aShowOpensItsDetailsWithEpisodesUnderSeasonHeaders() throws Exception {
        MainActivity main = openSection("Shows");
        tap(main, ((ShowGridFragment) content(main)).getGridView(), item -> "nsw".equals(((Show) item).getId()));
        Intent intent = next(main);
        assertEquals("nsw", intent.getStringExtra(ShowDetailsActivity.EXTRA_SHOW_ID));

        ShowDetailsActivity details = open(intent);
        StickyListHeadersListView list = (StickyListHeadersListView) details.findViewById(R.id.sticky_list_view);
        StickyListHeadersAdapter adapter = list.getAdapter();
        // Row 0 is the show itself, so more than one row means episodes have arrived.
        until(details, () -> adapter.getCount() > 1);
        List<String> rows = new ArrayList<>();
        for (int p = 1; p < adapter.getCount(); p++) { // row 0 is the show's header
            // Header and row views are inflated fresh, with a null convertView, to read each row's
            // season name and title.
            rows.add(text(adapter.getHeaderView(p, null, list), R.id.show_season_name) + " / " + text(adapter.getView(p, null, list), R.id.title_text));
        }
        // Each episode is listed under its season header, in the order the adapter gives them.
        assertEquals("[2026-27 / Episode 14: Rivalry Week recap, 2026-27 / Episode 13: Basketball preview,"
                + " 2025-26 / Episode 40: Season in review]", rows.toString());

        // a season list with an empty entry: leaving the screen clears it without a crash
        ((Show) adapter.getItem(0)).getSeasons().add(null);
        // Removed from opened first so closeScreens does not destroy it a second time; destroying
        // it is where the null season is met.
        opened.remove(opened.size() - 1).pause().stop().destroy();
    }

    @Test
    public void theBannerOfAnEventWithoutLiveMediaDropsTheEarlierLiveLabel() throws Exception {
        MainActivity main = open(mainIntent);
        FeaturedBannerView banner = (FeaturedBannerView) main.findViewById(R.id.featured_banner);
        until(main, banner::isShown);
        assertEquals("LIVE", text(banner, R.id.featured_status));
        // An event read from the feed files that has no live media must hide the status label
        // shown for the live game.
        banner.update(((WatchApplication) main.getApplication()).getAppState(), event("ev-bb-1210"));
        assertEquals(View.GONE, banner.findViewById(R.id.featured_status).getVisibility());
    }

    @Test
    public void aScheduleHeaderAndThumbnailWithoutAnEventShowTbdAndThePlaceholder() throws Exception {
        MainActivity main = open(mainIntent);
        // A separate adapter, attached to no list, fed a null event.
        StickyEventViewGridAdapter schedule = new StickyEventViewGridAdapter(main, 0);
        schedule.add(null);
        // A null event gives the date header TBD.
        assertEquals("TBD", text(schedule.getHeaderView(0, null, new FrameLayout(main)), R.id.event_date_text));
        ProportionalThumbnailEventView thumbnail = new ProportionalThumbnailEventView(main);
        thumbnail.update(new DefaultEventWrapper(null));
        // A wrapper around a null event still leaves the thumbnail view visible, showing its
        // placeholder.
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
    }

    @Test
    public void theTvRowShowsTheLinkOfTheNextEventWhichOpensOnlyWithABrowser() throws Exception {
        GameCenterActivity game = open(GameCenterActivity.getDefaultIntent(RuntimeEnvironment.getApplication(), "ev-bb-1216", "HeadToHeadEvent", "m-baskbl"));
        // The link view exists only once the event loads, so both the view and its text are
        // polled, read through the decor view.
        until(game, () -> game.findViewById(R.id.link_text) != null && text(game.getWindow().getDecorView(), R.id.link_text).equals("NSN"));
        View link = game.findViewById(R.id.link_text);
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, so the
        // first click shows the screen checks for a browser before starting one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        link.performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/tv/nsn")),
                ShadowResolveInfo.newResolveInfo("Browser", "org.example.browser"));
        link.performClick();
        assertEquals("https://www.example.org/tv/nsn", next(game).getDataString());

        // a TV station alone hides the link row, which the next event's link shows again
        TVStationView stations = new TVStationView(game);
        stations.update(EventWrapperFactory.getEventWrapper(event("ev-bb-1216b")));
        stations.update(EventWrapperFactory.getEventWrapper(event("ev-bb-1216")));
        // The link row is the link text's parent, whose visibility is what the two updates change.
        assertEquals(View.VISIBLE, ((View) stations.findViewById(R.id.link_text).getParent()).getVisibility());
    }

    @Test
    public void aRecycledVideoOrShowRowWithoutAThumbnailKeepsItsPlaceholder() throws Exception {
        MainActivity main = open(mainIntent);
        Gson gson = new Gson();
        VideoListAdapter videos = new VideoListAdapter(main, 0);
        // Row 0 of each adapter has an image URL on FeedServer and row 1 none; items are parsed
        // with Gson from minimal JSON.
        videos.add(gson.fromJson("{\"title\":\"Clip\",\"thumbnail\":\"" + FeedServer.BASE_URL + "img/video.png?recycled\"}", Media.class));
        videos.add(gson.fromJson("{\"title\":\"No thumbnail\"}", Media.class));
        assertRecycledRowKeepsItsPlaceholder(main, videos);
        ShowsListAdapter shows = new ShowsListAdapter(main, 0);
        shows.add(gson.fromJson("{\"name\":\"Show\",\"image\":{\"medium\":\"" + FeedServer.BASE_URL + "img/show.png?recycled\"}}", Show.class));
        shows.add(gson.fromJson("{\"name\":\"No image\"}", Show.class));
        assertRecycledRowKeepsItsPlaceholder(main, shows);
    }

    /** Row 0 starts loading its thumbnail; the same row view, bound to row 1, keeps row 1's image once the load is over. */
    private static void assertRecycledRowKeepsItsPlaceholder(Activity host, ArrayAdapter<?> adapter) throws InterruptedException {
        FrameLayout parent = new FrameLayout(host);
        // getView(0) makes a fresh row and starts its image load; passing that view as convertView
        // to getView(1) rebinds it to the row without an image.
        ImageView image = (ImageView) adapter.getView(1, adapter.getView(0, null, parent), parent).findViewById(R.id.image_preview);
        // The drawable bound for row 1, kept for an identity check.
        Drawable placeholder = image.getDrawable();
        AppStart.passTime(host, Duration.ofSeconds(5));
        // assertSame: row 0's load, finishing later, must not replace row 1's drawable.
        assertSame(placeholder, image.getDrawable());
    }

    private static Event event(String id) throws Exception {
        // Reads the event straight from the feed files, relative to the working directory, without
        // going through the server.
        return new Gson().fromJson(Files.readString(Paths.get("stubs/feeds/events/" + id + ".json")), Event.class);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("the splash never reached the main screen", intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        opened.add(controller);
        AppStart.passTime(controller.get(), Duration.ofSeconds(1));
        return (T) controller.get();
    }

    /** The main screen after a tap on the drawer row of that title. */
    private MainActivity openSection(String title) throws Exception {
        // Each call builds a new main screen from the saved intent, then taps the drawer row with
        // that title.
        MainActivity main = open(mainIntent);
        tap(main, main.findViewById(R.id.navigation_list), item -> title.equals(((Section) item).getTitle()));
        AppStart.passTime(main, Duration.ofSeconds(1));
        return main;
    }

    private static Fragment content(FragmentActivity activity) {
        // The fragment under the content_fragment tag, which the drawer's sections replace.
        return activity.getSupportFragmentManager().findFragmentByTag("content_fragment");
    }

    /** The grid of the tab that a tabbed section shows. */
    private static AdapterView<?> currentTabGrid(MainActivity main) {
        ViewPager pager = (ViewPager) content(main).getView().findViewById(R.id.view_pager);
        // Asks the pager's adapter for the current page's fragment and takes its grid.
        return ((SLFeedGridFragment<?>) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getGridView();
    }

    /** Lets time pass until the screen shows it (the feeds answer on other threads). */
    private static void until(Activity activity, BooleanSupplier shown) throws InterruptedException {
        // Up to 100 steps of 300 ms, 30 s of fake time; FeedServer.start() each round brings the
        // server back should its process have ended, and the final assertion fails the test on
        // timeout.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            FeedServer.start();
            AppStart.passTime(activity, Duration.ofMillis(300));
        }
        assertTrue("not shown in time", shown.getAsBoolean());
    }

    /** Taps the first row whose item passes the test, once it is there, through the list's click listener. */
    private static void tap(Activity host, View view, Predicate<Object> which) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) view;
        // A one-element array lets the lambda record the matching position.
        int[] row = {-1};
        until(host, () -> {
            // The adapter is checked again each round, since it can be null or empty until the
            // feed answers; null items are skipped.
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
                Object item = list.getAdapter().getItem(p);
                if (item != null && which.test(item)) {
                    row[0] = p;
                    return true;
                }
            }
            return false;
        });
        // getChildAt takes an index among visible children, so the position is offset by the first
        // visible one: position 3 with first visible 1 passes child 2.
        list.performItemClick(list.getChildAt(row[0] - list.getFirstVisiblePosition()), row[0], list.getAdapter().getItemId(row[0]));
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails with a message instead of a later NullPointerException when the tap started
        // nothing.
        assertNotNull("nothing started", intent);
        return intent;
    }

    private static Menu menu(Activity activity) {
        // The game center and detail screens carry their menu on the toolbar with id action_bar.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertGameCenter(Intent intent, String idTypeAndSport) {
        assertEquals(GameCenterActivity.class.getName(), intent.getComponent().getClassName());
        // Joins id, type and sport code with spaces so one assertion compares all three; a missing
        // extra shows as null, as for the episode tile.
        assertEquals(idTypeAndSport, intent.getStringExtra(GameCenterActivity.EXTRA_EVENT_ID) + " "
                + intent.getStringExtra(GameCenterActivity.EXTRA_EVENT_TYPE) + " " + intent.getStringExtra(GameCenterActivity.EXTRA_EVENT_SPORT_CODE));
    }
}
