/*
 * Generic Volley request that decodes the body as UTF-8, passes it through an optional
 * JsonPreProcessor, maps it onto mClazz with Gson and hands the result to the listener. The
 * shorter constructors chain down to the full one, supplying a plain Gson and no preprocessor. Any
 * decoding, preprocessing or Gson syntax failure becomes a ParseError. Subclasses can change the
 * parsing step or the cache entry by overriding parseJsonResponse and createCustomCacheEntry.
 */
package com.elvaria.android.networking.volley.request;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvaria.android.networking.processor.JsonPreProcessor;
import com.elvaria.android.networking.volley.SLVolley;

import java.io.UnsupportedEncodingException;

/** Request whose JSON response is parsed into a model object with GSON.
 */
public class GsonRequest<T>
  extends Request<T>
{
  private static final String TAG  = GsonRequest.class.getSimpleName();

  protected final Response.Listener<T> mListener;
  protected final Gson                 mGson;
  protected final Class<T>             mClazz;
  protected final JsonPreProcessor     mPreProcessor;
  /**
   * Stored directly in Cache.Entry.ttl, which Volley compares with System.currentTimeMillis(), so
   * it acts as an absolute expiry time in milliseconds; 0 makes the entry expired at once.
   */
  protected final long                 ttl;

  public GsonRequest( int method,
                      String url,
                      long ttl,
                      Class<T> clazz,
                      Response.Listener<T> listener,
                      Response.ErrorListener errorListener ) {
    // Uses a plain Gson with no adapters, unlike the builder SLVolley supplies.
    this(method, url, ttl, clazz, listener, errorListener, new Gson());
  }

  public GsonRequest( int method,
                      String url,
                      long ttl,
                      Class<T> clazz,
                      Response.Listener<T> listener,
                      Response.ErrorListener errorListener,
                      Gson gson ) {
    this(method,
      url,
      ttl,
      clazz,
      listener,
      errorListener,
      gson,
      null);
  }

  public GsonRequest( int method,
                      String url,
                      long ttl,
                      Class<T> clazz,
                      Response.Listener<T> listener,
                      Response.ErrorListener errorListener,
                      Gson gson,
                      JsonPreProcessor preProcessor ) {
    super(method, url, errorListener);
    this.ttl = ttl;
    mClazz = clazz;
    mListener = listener;
    mPreProcessor = preProcessor;
    mGson = gson;
  }

  @Override
  protected void deliverResponse( T response ) {
    // mListener must not be null, or delivery throws NullPointerException.
    mListener.onResponse(response);
  }

  @Override
  protected Response<T> parseNetworkResponse( NetworkResponse networkResponse ) {
    Response<T> response_;

    try {
      if(SLVolley.LOGGING_ON){Log.e( TAG, "Converting response data into string - START" );}
      // Always decodes as UTF-8, whatever charset the response headers name.
      String json = new String(networkResponse.data, "UTF-8");
      if(SLVolley.LOGGING_ON){Log.e( TAG, "Converting response data into string - DONE" );}

      if (mPreProcessor != null) {
        // Catches Throwable, so any failure inside a preprocessor becomes a ParseError rather than
        // escaping.
        try {
          if(SLVolley.LOGGING_ON){Log.e( TAG, "Preprocessing response string - START" );}
          json = mPreProcessor.alterJson(json);
          if(SLVolley.LOGGING_ON){Log.e( TAG, "Preprocessing response string - DONE" );}
        } catch (Throwable e) {
          // a failed preprocessing fails the request
          return(Response.<T>error(new ParseError(e)));
        }
      }

      response_ = Response.success(
          parseJsonResponse(json),
          createCustomCacheEntry(networkResponse));
    } catch (UnsupportedEncodingException e) {
      response_ = Response.error(new ParseError(e));
    } catch (JsonSyntaxException e) {
      response_ = Response.error(new ParseError(e));
    }

    return(response_);
  }

  protected T parseJsonResponse( String json ) {
    if(SLVolley.LOGGING_ON){Log.e( TAG, "Parsing JSON response into model object - START" );}

    T obj = mGson.fromJson(json, mClazz);

    if(SLVolley.LOGGING_ON){Log.e( TAG, "Parsing JSON response into model object - DONE  :: created " + obj );}
    return(obj);
  }

  protected Cache.Entry createCustomCacheEntry( NetworkResponse response ) {
    Cache.Entry entry = new Cache.Entry();
    entry.data = response.data;
    entry.ttl = ttl;
    // With softTtl at Long.MAX_VALUE a refresh is never due, so the entry is served from cache
    // with no background refresh until ttl passes.
    entry.softTtl = Long.MAX_VALUE;
    // Keeps the headers so a cached copy still carries them.
    entry.responseHeaders = response.headers;
    return(entry);
  }
}
