/*
 * Immutable value handed to onFeedError; toString joins the URL and the message, for example
 * SLFeedLoaderError(null): no feed for section news.
 */
package com.elvaria.android.networking.feed;

/** Why a feed could not be delivered: the URL asked for (null when no feed was found)
 * and a message.
 */
public class SLFeedLoaderError
{
  private final String     mUrl;
  private final String     mMessage;

  public SLFeedLoaderError( String url, String message ) {
    mUrl = url;
    mMessage = message;
  }

  public String getUrl() {
    return(mUrl);
  }

  @Override
  public String toString() {
    return("SLFeedLoaderError(" + mUrl + "): " + mMessage);
  }
}
