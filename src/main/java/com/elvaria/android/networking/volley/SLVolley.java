/*
 * Keeps one static RequestQueue shared by the whole app, plus an optional default retry policy. An
 * init overload must run before any request or cancel call, because getRequestQueue throws
 * IllegalStateException otherwise. The initVolleyRequest overloads all fall through to the
 * seven-argument form, which builds a GET GsonRequest with the enum-aware Gson and queues it.
 * queueRequest tags every request with its URL, which lets cancelAll(url) find it again.
 */
package com.elvaria.android.networking.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.elvaria.android.networking.processor.JsonPreProcessor;
import com.elvaria.android.networking.volley.request.GsonRequest;

/** Tracks volley's request queue so we can share it between multiple
 * activities, fragments, providers, etc
 */
public class SLVolley
{
  /**
   * Public and mutable; GsonRequest also reads it to gate its own logging.
   */
  public static boolean        LOGGING_ON           = false;

  /**
   * Stays null unless init was given a timeout of 0 or more.
   */
  private static RetryPolicy   mDefaultRetryPolicy;
  private static RequestQueue  mRequestQueue;

  private SLVolley() {
  }

  /**
   * Replaces the shared queue on every call and leaves any earlier mDefaultRetryPolicy in place.
   */
  public static void init( Context context ) {
    mRequestQueue = Volley.newRequestQueue(context);
  }

  public static void init( Context context, int defaultTimeoutMillis ) {
    mRequestQueue = Volley.newRequestQueue(context);
    if (defaultTimeoutMillis > -1) {
      // One retry with multiplier 1f: with 5000 ms, the first try waits 5000 ms and the retry 5000
      // + 5000 * 1 = 10000 ms. A value of -1 leaves the previous policy.
      mDefaultRetryPolicy = new DefaultRetryPolicy(defaultTimeoutMillis, 1, 1f);
    }
  }

  public static RequestQueue getRequestQueue() {
    if (mRequestQueue == null) {
      throw new IllegalStateException("RequestQueue not initialized");
    }

    return(mRequestQueue);
  }

  public static <T> Request<T> initVolleyRequest(
    String url,
    long ttl,
    Class<T> clss,
    Response.Listener<T> listener,
    Response.ErrorListener errorListener ) {
    return(initVolleyRequest(url, ttl, clss, listener, errorListener, null, null));
  }

  public static <T> Request<T> initVolleyRequest(
    String url,
    long ttl,
    Class<T> clss,
    Response.Listener<T> listener,
    Response.ErrorListener errorListener,
    JsonPreProcessor preProcessor ) {
    return(initVolleyRequest(url, ttl, clss, listener, errorListener, preProcessor, null));
  }

  public static <T> Request<T> initVolleyRequest(
    String url,
    long ttl,
    Class<T> clss,
    Response.Listener<T> listener,
    Response.ErrorListener errorListener,
    JsonPreProcessor preProcessor,
    RetryPolicy retryPolicy ) {
    GsonRequest<T> req = new GsonRequest<T>(
        Request.Method.GET,
        url,
        ttl,
        clss,
        listener,
        errorListener,
        getDefaultGsonBuilder().create(),
        preProcessor);

    // An explicit policy wins over the default; when both are null the request keeps Volley's own
    // policy.
    retryPolicy = (retryPolicy != null ? retryPolicy : mDefaultRetryPolicy);
    if (retryPolicy != null) {
      req.setRetryPolicy(retryPolicy);
    }

    return(queueRequest(req));
  }

  public static <T> Request<T> initRequest( Request<T> request ) {
    return(queueRequest(request));
  }

  protected static <T> Request<T> queueRequest( Request<T> req ) {
    if (req != null) {
      log("requesting url: " + req.getUrl());
      if (req.getUrl() != null) {
        // The URL tag is what cancelAll(url) matches; a request with a null URL gets no tag and
        // can only be cancelled by cancelEverything.
        req.setTag(req.getUrl());
      }
      // Throws IllegalStateException here, after the log line, when init has not run.
      getRequestQueue().add(req);
    }

    return(req);
  }

  public static void cancelEverything() {
    getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
      public boolean apply( Request<?> request ) {
        if (request != null) {
          log("cancelling request: " + request.getUrl());
        }
        // Matches every non-null request, so all queued and in-flight requests are cancelled.
        return(request != null);
      }
    });
  }

  public static void cancelAll( final String url ) {
    // A null or empty url cancels nothing; otherwise only tags equal to the exact URL string
    // match.
    if ((url != null) && (url.length() > 0)) {
      getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
        @Override
        public boolean apply( Request<?> request ) {
          boolean result = false;

          if (request != null) {
            Object tag = request.getTag();
            result = ((tag != null) && tag.equals(url));
            if (result) {
              log("cancelling request: " + tag);
            }
          }

          return(result);
        }
      });
    }
  }

  /** GSON builder used for the requests created by initVolleyRequest.
   */
  public static GsonBuilder getDefaultGsonBuilder() {
    // A new builder on each call, so callers can add their own adapters without changing other
    // requests.
    return(new GsonBuilder()
      .registerTypeAdapterFactory(new EnumTypeAdapterFactory()));
  }

  private static void log( String msg ) {
    if (LOGGING_ON) {
      // Every message goes out at error level, and only while LOGGING_ON is true.
      Log.e(SLVolley.class.getSimpleName(), msg);
    }
  }
}
