/*
 * Makes a social post whose payload is an Instagram object and that can be written to an Android
 * Parcel. The base class writes and reads its own fields first. The payload then follows as a
 * single Gson JSON string.
 */
package com.elvaria.android.model.social;

import android.os.Parcel;

import com.google.gson.Gson;

public class InstagramSocialPost extends BaseSocialPost {
  private static final String CLASS_NAME = InstagramSocialPost.class.getName();

  private Instagram data;

  public InstagramSocialPost() {
  }

  /**
   * Reads in the same order writeToParcel writes: the base fields first, then the JSON string,
   * which Gson turns back into an Instagram.
   */
  public InstagramSocialPost(Parcel source) {
    super(source);
    String json = source.readString();
    this.data = new Gson().fromJson(json, Instagram.class);
  }

  public Instagram getData() {
    return data;
  }

  public void setData(Instagram data) {
    this.data = data;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // A null payload is written as the JSON text "null", which Gson reads back as null.
    String json = new Gson().toJson(data);
    dest.writeString(json);
  }

  @Override
  public String getClassNameForParcel() {
    return CLASS_NAME;
  }
}
