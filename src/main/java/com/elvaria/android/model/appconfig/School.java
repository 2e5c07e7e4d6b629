/*
 * School record that Gson can read and a Parcel can carry, with getBestName choosing the label to
 * show.
 */
package com.elvaria.android.model.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A school of the sports list ("schools" next to "sports").
 */
public class School implements Parcelable {

	private String schoolCode;
	private String schoolName;
	private String displayName;

	public School() {
	}

	/**
	 * Field order must mirror writeToParcel.
	 */
	public School(Parcel in) {
		// If two of these lines are swapped, the fields are silently swapped, because Parcel
		// strings carry no names.
		this.schoolCode = in.readString();
		this.schoolName = in.readString();
		this.displayName = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.schoolCode);
		dest.writeString(this.schoolName);
		dest.writeString(this.displayName);
	}

	/**
	 * Android looks up this static field by name to rebuild a School from a Parcel.
	 */
	public static final Parcelable.Creator<School> CREATOR = new Parcelable.Creator<School>() {

		@Override
		public School createFromParcel(Parcel in) {
			return new School(in);
		}

		@Override
		public School[] newArray(int size) {
			return new School[size];
		}
	};

	public String getSchoolCode() {
		return schoolCode;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Falls back in this order: displayName, schoolName, schoolCode (only null triggers the
	 * fallback, as in Sport.getBestName).
	 */
	public String getBestName() {
		// Example: displayName null and schoolName "North" gives "North"; an empty displayName is
		// returned as it is.
		String ret = getDisplayName();
		if (ret == null) {
			ret = getSchoolName();
		}
		if (ret == null) {
			ret = getSchoolCode();
		}
		return ret;
	}

	@Override
	public String toString() {
		return getBestName();
	}
}
