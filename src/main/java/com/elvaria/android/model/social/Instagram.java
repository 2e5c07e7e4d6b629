/*
 * Holds an Instagram post's caption and image; only the caption has a getter.
 */
package com.elvaria.android.model.social;

/**
 * The data of an Instagram post: its caption and image address.
 */
public class Instagram {

  private String caption;
  private String image;

  public String getCaption() {
    return caption;
  }
}
