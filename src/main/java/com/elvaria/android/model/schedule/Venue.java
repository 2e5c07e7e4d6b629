/*
 * Carries a venue's name, city and state so it can travel between Android components as a
 * Parcelable. writeToParcel writes the three strings in the order name, city, state, and the
 * Parcel constructor reads them back in that order, so a new field must be added to both at the
 * same position.
 */
package com.elvaria.android.model.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where an event (or a sport's home games) takes place.
 */
public class Venue implements Parcelable {

	private String name;
	private String city;
	private String state;

	public Venue() {
	}

	/**
	 * Field order must mirror writeToParcel.
	 */
	public Venue(Parcel in) {
		this.name = in.readString();
		this.city = in.readString();
		this.state = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.city);
		dest.writeString(this.state);
	}

	/**
	 * Android looks up this static field to rebuild a Venue from a parcel; newArray only allocates
	 * the array and leaves every slot null.
	 */
	public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>() {

		@Override
		public Venue createFromParcel(Parcel in) {
			return new Venue(in);
		}

		@Override
		public Venue[] newArray(int size) {
			return new Venue[size];
		}
	};

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}
}
