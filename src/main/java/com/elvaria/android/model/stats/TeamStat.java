/*
 * Parcelable holder for one team-statistics row: a title plus the away and home values, each kept
 * as display text. The parcel constructor must read the three strings in the same order that
 * writeToParcel writes them (title, away, home), or the fields come back swapped.
 */
package com.elvaria.android.model.stats;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamStat implements Parcelable {

    public String title;

    public String awayTeamStat;

    public String homeTeamStat;

    /**
     * Android uses CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static Parcelable.Creator<TeamStat> CREATOR = new Parcelable.Creator<TeamStat>() {
        public TeamStat createFromParcel(Parcel in) {
            return new TeamStat(in);
        }
        public TeamStat[] newArray(int size) {
            return new TeamStat[size];
        }
    };

    public TeamStat() {
    }

    public TeamStat(Parcel in) {
        title = in.readString();
        awayTeamStat = in.readString();
        homeTeamStat = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(awayTeamStat);
        out.writeString(homeTeamStat);
    }
}
