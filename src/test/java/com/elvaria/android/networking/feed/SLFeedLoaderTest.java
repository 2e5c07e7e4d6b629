/*
 * Integration tests of SLFeedLoader and GsonRequest against FeedServer, a local HTTP server
 * started once for the class. Before each test, the app config is fetched from that server through
 * SLAppConfigCacheHandler and stored in SLAppState, so that the loader can resolve section ids to
 * feeds. Results arrive asynchronously and are delivered on the main looper. The tests therefore
 * poll by idling the Robolectric main looper until ArticleHandler, or the answer slot in send,
 * records a response or an error.
 */
package com.elvaria.android.networking.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvaria.android.application.SLAppState;
import com.elvaria.android.application.cache.SLAppConfigCacheHandler;
import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.news.Article;
import com.elvaria.android.networking.volley.SLVolley;
import com.elvaria.android.networking.volley.request.GsonRequest;
import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.WatchApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feeds loaded through the app's config, Volley and the feeds server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SLFeedLoaderTest {

    @BeforeClass
    public static void startServer() {
        // All tests read from this server, so it starts before any of them and stops after the
        // last one.
        FeedServer.start();
    }

    @AfterClass
    public static void stopServer() {
        FeedServer.stop();
    }

    private SLAppState appState;

    /** Records what the loader delivers; asks for the article "art-1002". */
    private static class ArticleHandler implements SLFeedLoaderHandler<Article> {
        /**
         * A finished load sets exactly one of response and error. done() treats either one as
         * completion.
         */
        Article response;
        SLFeedLoaderError error;

        @Override
        public void onFeedResponse(Article article) {
            response = article;
        }

        @Override
        public void onFeedError(SLFeedLoaderError feedError) {
            error = feedError;
        }

        @Override
        public Class<Article> getResponseType() {
            return Article.class;
        }

        @Override
        public String[] getAdditionalTemplateKeyValues() {
            // These key-value pairs fill the feed's URL template. articleUid becomes art-1002,
            // which gives the articles/art-1002.json URL checked below.
            return new String[] { "articleUid", "art-1002" };
        }

        @Override
        public GsonBuilder getGsonBuilder() {
            return null;
        }

        boolean done() {
            return response != null || error != null;
        }
    }

    @Before
    public void loadConfig() {
        WatchApplication application = (WatchApplication) RuntimeEnvironment.getApplication();
        appState = application.getAppState();
        // The config must be in appState before loadFeedBySection can look up a section's feed.
        appState.setAppConfig(new SLAppConfigCacheHandler(application).fetchDataFromServer(application.getConfigUrl()).data);
    }

    private static void waitFor(ArticleHandler handler) throws InterruptedException {
        // Polls up to 200 rounds of 25 ms, about five seconds. On timeout it returns quietly, and
        // the caller's asserts then fail on the fields that are still null.
        for (int i = 0; i < 200 && !handler.done(); i++) {
            // idle runs callbacks already posted to the main looper, and the sleep gives network
            // threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void deliversSectionFeedWithTemplateKeysFilled() throws Exception {
        ArticleHandler handler = new ArticleHandler();

        String url = SLFeedLoader.getInstance().loadFeedBySection(appState, "newsDetail", handler);
        waitFor(handler);

        // The returned URL is the template with the key filled in, resolved against the server's
        // base URL.
        assertEquals(FeedServer.BASE_URL + "articles/art-1002.json", url);
        assertNull(handler.error);
        assertEquals("art-1002", handler.response.getUid());
    }

    @Test
    public void reportsMissingFeedAndServerError() throws Exception {
        ArticleHandler missing = new ArticleHandler();
        // An unknown section gives a null URL, yet the handler still receives an error. That is
        // why waitFor is needed here too.
        assertNull(SLFeedLoader.getInstance().loadFeedBySection(appState, "noSuchSection", missing));
        waitFor(missing);
        // The error for a missing feed carries no URL. If no error were delivered, this line would
        // throw a NullPointerException.
        assertNull(missing.error.getUrl());
        assertNull(missing.response);

        ArticleHandler failing = new ArticleHandler();
        // A Feed built from a bare URL. The status/500 path makes the server answer with an error
        // status.
        Feed feed = new Feed(FeedServer.BASE_URL + "status/500");
        String url = SLFeedLoader.getInstance().loadFeed(appState, feed, failing);
        waitFor(failing);
        assertNull(failing.response);
        // For a failed request, the error carries the same URL that loadFeed returned.
        assertEquals(url, failing.error.getUrl());
    }

    private static Object send(int method) throws InterruptedException {
        // A one-element array lets the anonymous listeners store their result in a local. It ends
        // up holding either an AppConfig or a VolleyError.
        final Object[] answer = new Object[1];
        SLVolley.initRequest(new GsonRequest<AppConfig>(method, FeedServer.BASE_URL + "config.json", 0, AppConfig.class,
                new Response.Listener<AppConfig>() {
                    @Override
                    public void onResponse(AppConfig config) {
                        answer[0] = config;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        answer[0] = e;
                    }
                }, new Gson()));
        // This is the same bounded polling as waitFor: the loop ends as soon as either listener
        // has written the slot.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return answer[0];
    }

    @Test
    public void aGsonRequestIsSentWithTheMethodItIsGiven() throws Exception {
        // A GET of config.json must parse into AppConfig through the given Gson.
        assertTrue(send(Request.Method.GET) instanceof AppConfig);
        // The server serves feeds to GET only, so a POST gets an error instead of the config.
        assertTrue(send(Request.Method.POST) instanceof VolleyError);
    }
}
