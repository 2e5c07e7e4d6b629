/*
 * Holds a tweet's text, its creation time and its author; the SerializedName annotation maps the
 * JSON key created_at onto createdAt, and the time stays an unparsed string.
 */
package com.elvaria.android.model.social;

import com.google.gson.annotations.SerializedName;

/**
 * The data of a Twitter post: the text, when it was written (Twitter's "created_at" format) and
 * its author.
 */
public class Social {

  private String text;
  @SerializedName("created_at")
  private String createdAt;
  private User user;

  public String getText() {
    return text;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public User getUser() {
    return user;
  }

}
