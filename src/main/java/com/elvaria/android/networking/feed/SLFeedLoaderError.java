package com.elvaria.android.networking.feed;

import com.android.volley.VolleyError;

/** Why a feed could not be delivered: the URL asked for (null when no feed was found),
 * a message, and the Volley error when the request itself failed.
 */
public class SLFeedLoaderError
{
  private final String     mUrl;
  private final String     mMessage;
  private final VolleyError mVolleyError;

  public SLFeedLoaderError( String url, String message, VolleyError volleyError ) {
    mUrl = url;
    mMessage = message;
    mVolleyError = volleyError;
  }

  public String getUrl() {
    return(mUrl);
  }

  /** The Volley error of a failed request; null when no request was made. */
  public VolleyError getVolleyError() {
    return(mVolleyError);
  }

  @Override
  public String toString() {
    return("SLFeedLoaderError(" + mUrl + "): " + mMessage);
  }
}
