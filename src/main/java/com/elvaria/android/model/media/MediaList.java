/*
 * Carries one page of media items along with an element count, a next-page token and a type
 * string. Every member is a plain get/set pair with no checks.
 */
package com.elvaria.android.model.media;

import java.util.ArrayList;
import java.util.List;

public class MediaList {

  /**
   * Starts as an empty list, but setMedia accepts null, so callers cannot assume getMedia is
   * non-null.
   */
  private List<Media> media = new ArrayList<Media>();
  private Integer numberOfElements;
  private String nextPageToken;
  private String type;

  public List<Media> getMedia() {
    return media;
  }

  public void setMedia(List<Media> media) {
    this.media = media;
  }

  public Integer getNumberOfElements() {
    return numberOfElements;
  }

  public void setNumberOfElements(Integer numberOfElements) {
    this.numberOfElements = numberOfElements;
  }

  public String getNextPageToken() {
    return nextPageToken;
  }

  public void setNextPageToken(String nextPageToken) {
    this.nextPageToken = nextPageToken;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
