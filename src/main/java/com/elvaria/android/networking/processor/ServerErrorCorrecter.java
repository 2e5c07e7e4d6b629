/*
 * Deletes each two-backslash run that follows a non-colon character and keeps that character, so
 * text a\\b becomes ab while :\\ stays.
 */
package com.elvaria.android.networking.processor;

/** Pre-processor that removes doubled backslashes which are not
 * preceded by a colon from the raw JSON.
 */
public class ServerErrorCorrecter
  implements JsonPreProcessor
{
  @Override
  public String alterJson( String json ) {
    return(json.replaceAll("([^:])(\\\\\\\\)","$1"));
  }
}
