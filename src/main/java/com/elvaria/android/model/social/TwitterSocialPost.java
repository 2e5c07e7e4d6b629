/*
 * Makes a social post whose payload is a Social object and that can be written to an Android
 * Parcel. The base class handles its own fields first. The payload follows as one Gson JSON
 * string.
 */
package com.elvaria.android.model.social;

import android.os.Parcel;

import com.google.gson.Gson;

public class TwitterSocialPost extends BaseSocialPost {
  private static final String CLASS_NAME = TwitterSocialPost.class.getName();

  private Social data;

  public TwitterSocialPost() {
  }

  /**
   * Must read in the same order writeToParcel writes: the base fields first, then the JSON string
   * Gson parses into Social.
   */
  public TwitterSocialPost(Parcel source) {
    super(source);
    String json = source.readString();
    this.data = new Gson().fromJson(json, Social.class);
  }

  public Social getData() {
    return data;
  }

  public void setData(Social data) {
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
