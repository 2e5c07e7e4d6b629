/*
 * loadFeedBySection and loadFeedByType look up a Feed in the app config and pass it to loadFeed;
 * when there is no feed, reportMissingFeed posts an error and returns null. loadFeed fills in the
 * URL, works out the cache expiry, wraps the handler in Volley listeners and queues either a plain
 * request or a GsonRequest. reloadFeedBySection waits out the feed's maxAge on a background thread
 * and then runs loadFeedBySection again. The process shares one loader and therefore one scheduler
 * thread.
 */
package com.elvaria.android.networking.feed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.elvaria.android.application.SLAppState;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.networking.volley.SLVolley;
import com.elvaria.android.networking.volley.request.GsonRequest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Loads the feeds named in the app config through SLVolley: finds the feed (by section id
 * or type), fills its URL template with the handler's key values, and hands the parsed
 * response (or an SLFeedLoaderError) to the handler on the main thread. Each request is
 * tagged and cached by its URL, for the feed's maxAge seconds.
 */
public class SLFeedLoader
{
  /**
   * Static and mutable; when it is true, log() writes every loading, response, error and
   * missing-feed message.
   */
  public static boolean LOGGING_ON = false;

  /** Delay of a reload when the feed gives no maxAge (or there is no feed). */
  private static final int DEFAULT_RELOAD_SECONDS = 60;

  private static SLFeedLoader mInstance;

  /**
   * One thread runs all scheduled reloads, one after another.
   */
  private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();

  private SLFeedLoader() {
  }

  /**
   * Synchronized so that two threads calling at once cannot create two loaders, each with its own
   * scheduler thread.
   */
  public static synchronized SLFeedLoader getInstance() {
    if (mInstance == null) {
      mInstance = new SLFeedLoader();
    }
    return(mInstance);
  }

  /** Loads the feed of a section; returns the URL requested, or null when the config
   * has no such feed (the handler then gets onFeedError).
   */
  public <T> String loadFeedBySection( SLAppState appState, String sectionId, SLFeedLoaderHandler<T> handler ) {
    // A null appState is handled like a missing feed, so the handler still gets onFeedError and no
    // NullPointerException is thrown here.
    Feed feed = (appState != null) ? appState.getAppConfigManager().getFeedBySectionId(sectionId) : null;
    if (feed == null) {
      return(reportMissingFeed("section " + sectionId, handler));
    }
    return(loadFeed(appState, feed, handler));
  }

  /** Loads the first feed of a type (e.g. "stats_config"); as loadFeedBySection. */
  public <T> String loadFeedByType( SLAppState appState, String type, SLFeedLoaderHandler<T> handler ) {
    Feed feed = (appState != null) ? appState.getAppConfigManager().getFeedByType(type) : null;
    if (feed == null) {
      return(reportMissingFeed("type " + type, handler));
    }
    return(loadFeed(appState, feed, handler));
  }

  /** Loads a feed: its URL template is filled with the handler's key values, its maxAge
   * (seconds) is how long the response stays cached. Returns the URL requested.
   */
  public <T> String loadFeed( SLAppState appState, Feed feed, final SLFeedLoaderHandler<T> handler ) {
    // This check runs before the handler is asked for key values, so a feed without a URL is
    // reported the same way as a feed that was not found.
    if (feed == null || TextUtils.isEmpty(feed.getUrl())) {
      return(reportMissingFeed("feed without URL", handler));
    }

    String[] keyValues = handler.getAdditionalTemplateKeyValues();
    // Without an app state the template is requested unchanged because nothing can fill it. The
    // ttl is now plus maxAge seconds: at time T with a maxAge of 300 it is T + 300000 ms, and a
    // negative maxAge is clamped to 0, so the entry expires at once.
    final String url = (appState != null)
      ? appState.getAppConfigManager().getPopulatedFeedUrl(feed, keyValues)
      : feed.getUrl();
    // Volley keeps an entry until ttl, an absolute time in ms
    long ttl = System.currentTimeMillis() + Math.max(0, feed.getMaxAge()) * 1000L;

    // Both listeners capture the final url, so every log line and every SLFeedLoaderError names
    // the exact request that was made.
    Response.Listener<T> listener = new Response.Listener<T>() {
      @Override
      public void onResponse( T response ) {
        log("response: " + url);
        handler.onFeedResponse(response);
      }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse( VolleyError error ) {
        log("error: " + url + " " + error);
        // String.valueOf turns a null error into the text "null" instead of throwing.
        handler.onFeedError(new SLFeedLoaderError(url, String.valueOf(error)));
      }
    };

    GsonBuilder builder = handler.getGsonBuilder();
    log("loading: " + url);
    // A null builder takes SLVolley's plain request path; otherwise a GsonRequest parses with the
    // handler's Gson, so the type adapters registered on that builder apply.
    if (builder == null) {
      SLVolley.initVolleyRequest(url, ttl, handler.getResponseType(), listener, errorListener);
    } else {
      // create() runs on every load, so each request gets a new Gson built from the handler's
      // builder.
      SLVolley.initRequest(new GsonRequest<T>(
        Request.Method.GET,
        url,
        ttl,
        handler.getResponseType(),
        listener,
        errorListener,
        builder.create()));
    }
    // The populated URL is returned, the same string the request was built with.
    return(url);
  }

  /** Loads the section's feed again once its maxAge has passed. Cancelling the returned
   * future drops a reload that has not started.
   */
  public <T> ScheduledFuture<?> reloadFeedBySection( final SLAppState appState, final String sectionId, final SLFeedLoaderHandler<T> handler ) {
    Feed feed = (appState != null) ? appState.getAppConfigManager().getFeedBySectionId(sectionId) : null;
    // The feed is looked up here only to choose the delay, and the reload looks it up again. No
    // feed or a maxAge of 0 gives 60 s; a maxAge of 300 gives 300 s.
    int delay = (feed != null && feed.getMaxAge() > 0) ? feed.getMaxAge() : DEFAULT_RELOAD_SECONDS;
    log("reloading section " + sectionId + " in " + delay + " s");
    return(mScheduler.schedule(new Runnable() {
      @Override
      public void run() {
        // Runs on the scheduler thread, not the main thread; a missing feed still reaches the
        // handler on the main thread through reportMissingFeed.
        loadFeedBySection(appState, sectionId, handler);
      }
    }, delay, TimeUnit.SECONDS));
  }

  /** The handler learns on the main thread, after this call returns, that there is no feed. */
  private <T> String reportMissingFeed( final String what, final SLFeedLoaderHandler<T> handler ) {
    log("no feed for " + what);
    // Posting to the main looper works from any thread, including the scheduler thread of a
    // reload, and keeps onFeedError out of the caller's own call stack.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        handler.onFeedError(new SLFeedLoaderError(null, "no feed for " + what));
      }
    });
    // Null tells the caller that no request was queued.
    return(null);
  }

  private static void log( String msg ) {
    if (LOGGING_ON) {
      // Uses the class's simple name as the log tag.
      Log.e(SLFeedLoader.class.getSimpleName(), msg);
    }
  }
}
