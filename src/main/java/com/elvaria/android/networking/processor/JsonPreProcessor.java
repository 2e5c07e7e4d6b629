/*
 * One-method hook that takes the text of a response and returns the text to parse in its place.
 */
package com.elvaria.android.networking.processor;

/** Alters the raw JSON of a response before GSON parses it.
 */
public interface JsonPreProcessor
{
  String alterJson( String json );
}
