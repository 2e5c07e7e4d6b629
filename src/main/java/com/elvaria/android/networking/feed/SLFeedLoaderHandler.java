package com.elvaria.android.networking.feed;

import com.google.gson.GsonBuilder;

/** Receives a feed loaded by SLFeedLoader and says how to load it.
 */
public interface SLFeedLoaderHandler<T>
{
  /** Called on the main thread with the parsed feed. */
  void onFeedResponse( T response );

  /** Called on the main thread when there is no feed to load or loading it failed. */
  void onFeedError( SLFeedLoaderError error );

  /** Class the JSON is parsed into. */
  Class<T> getResponseType();

  /** Key, value pairs filled into the feed's URL template ({key}); may be null or empty. */
  String[] getAdditionalTemplateKeyValues();

  /** Builder for the GSON that parses the feed; null for the default one. */
  GsonBuilder getGsonBuilder();
}
