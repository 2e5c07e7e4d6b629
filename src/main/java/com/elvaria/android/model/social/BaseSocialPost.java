/*
 * Base of the parcelable social posts. It keeps the post type, and every parcel of a post starts
 * with a header of the concrete class name followed by the type. CREATOR reads that header to pick
 * and build the subclass, and the subclass then reads its own fields from the same parcel.
 */
package com.elvaria.android.model.social;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A post of a social feed: {"type":"twitter"|"instagram","data":{…}}. SocialPostDeserializer
 * picks the subclass by type. In a parcel the subclass's class name comes first, so one CREATOR
 * rebuilds any subclass through its (Parcel) constructor.
 */
public abstract class BaseSocialPost implements Parcelable {

  private String type;

  public BaseSocialPost() {
  }

  /**
   * Reads the fields written by writeToParcel after the class name (CREATOR has read that).
   */
  public BaseSocialPost(Parcel source) {
    this.type = source.readString();
  }

  public String getType() {
    return type;
  }

  /**
   * The name of the concrete class, written first so that CREATOR can rebuild it.
   */
  public abstract String getClassNameForParcel();

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Subclasses call this first, then write their own fields.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The class name must be the first string because CREATOR reads it before any constructor
    // runs; the type comes next, and the (Parcel) constructor reads it first.
    dest.writeString(getClassNameForParcel());
    dest.writeString(type);
  }

  public static final Parcelable.Creator<BaseSocialPost> CREATOR = new Parcelable.Creator<BaseSocialPost>() {

    @Override
    public BaseSocialPost createFromParcel(Parcel source) {
      String className = source.readString();
      try {
        // Every subclass needs a public constructor that takes a Parcel; an unknown class, a
        // missing constructor or a constructor that throws all end as IllegalStateException with
        // the class name in the message.
        return (BaseSocialPost) Class.forName(className).getConstructor(Parcel.class).newInstance(source);
      } catch (Exception e) {
        throw new IllegalStateException("Cannot unparcel social post " + className, e);
      }
    }

    @Override
    public BaseSocialPost[] newArray(int size) {
      return new BaseSocialPost[size];
    }
  };
}
