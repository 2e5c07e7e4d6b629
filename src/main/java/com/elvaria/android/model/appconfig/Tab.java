/*
 * Bean of three strings that implements Parcelable; the parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.elvaria.android.model.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of a section: its title, the section id of the feed it shows and the tags appended raw to
 * that feed's URL. Travels in fragment arguments and, inside Section, as JSON.
 */
public class Tab implements Parcelable {

	private String title;
	private String feedId;
	private String tags;

	public Tab() {
	}

	/**
	 * Field order must mirror writeToParcel.
	 */
	public Tab(Parcel in) {
		this.title = in.readString();
		this.feedId = in.readString();
		this.tags = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means writing it here and reading it at the same position in the Parcel
		// constructor.
		dest.writeString(this.title);
		dest.writeString(this.feedId);
		dest.writeString(this.tags);
	}

	/**
	 * Required by Parcelable; newArray lets Android build typed arrays of tabs.
	 */
	public static final Parcelable.Creator<Tab> CREATOR = new Parcelable.Creator<Tab>() {

		@Override
		public Tab createFromParcel(Parcel in) {
			return new Tab(in);
		}

		@Override
		public Tab[] newArray(int size) {
			return new Tab[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public String getFeedId() {
		return feedId;
	}

	public String getTags() {
		return tags;
	}
}
