/*
 * Holds the configuration of one sport (names, thumbnail, season date strings, feature flags, an
 * external audio URL, school codes and an optional Venue) and passes it between Android components
 * as a Parcel. writeToParcel and the Parcel constructor must stay in lockstep: nine strings, then
 * five single-element boolean arrays, then a string list, then the Venue. getBestName picks the
 * first non-null of several name fields, and toString returns the same value.
 */
package com.elvaria.android.model.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvaria.android.model.schedule.Venue;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single sport entry.
 */
public class Sport implements Parcelable {

    private String sportCode;
    private String displayName;
    private String abbreviation;
    private String sportName;
    private String programName;
    private String thumbnail;
    private String seasonStartDate;
    private String seasonEndDate;
    private boolean isAlertable;
    private boolean hasGameCenter;
    private String externalAudioUrl;
    /**
     * Starts as an empty list rather than null, which the Parcel constructor relies on because
     * readStringList fills an existing list.
     */
    private List<String> schoolCodes = new ArrayList<String>();
    private Venue venue;
    private boolean usesSchoolScoresTab;
    private boolean usesConferenceScoresTab;
    private boolean usesTop25ScoresTab;

    public boolean usesTop25ScoresTab() {
        return usesTop25ScoresTab;
    }

    public void setUsesTop25ScoresTab(boolean usesTop25ScoresTab) {
        this.usesTop25ScoresTab = usesTop25ScoresTab;
    }

    public boolean usesConferenceScoresTab() {
        return usesConferenceScoresTab;
    }

    public void setUsesConferenceScoresTab(boolean usesConferenceScoresTab) {
        this.usesConferenceScoresTab = usesConferenceScoresTab;
    }

    public boolean usesSchoolScoresTab() {
        return usesSchoolScoresTab;
    }

    public void setUsesSchoolScoresTab(boolean usesSchoolScoresTab) {
        this.usesSchoolScoresTab = usesSchoolScoresTab;
    }

    /**
     * Leaves schoolCodes as an empty list and every other field null or false.
     */
    public Sport() {
    }

    /**
     * Field order must mirror writeToParcel.
     */
    public Sport(Parcel in) {
        this.sportCode = in.readString();
        this.displayName = in.readString();
        this.abbreviation = in.readString();
        this.sportName = in.readString();
        this.programName = in.readString();
        this.thumbnail = in.readString();
        this.seasonStartDate = in.readString();
        this.seasonEndDate = in.readString();
        this.externalAudioUrl = in.readString();
        // One single-slot array is reused for all five flags because each flag was written as its
        // own one-element array; the reading array's length must match the written length.
        boolean[] bools = new boolean[1];
        in.readBooleanArray(bools);
        this.isAlertable = bools[0];
        in.readBooleanArray(bools);
        this.hasGameCenter = bools[0];

        in.readBooleanArray(bools);
        this.usesSchoolScoresTab = bools[0];

        in.readBooleanArray(bools);
        this.usesConferenceScoresTab = bools[0];

        in.readBooleanArray(bools);
        this.usesTop25ScoresTab = bools[0];

        // Fills the list created by the field initializer, so that list must be non-null at this
        // point.
        in.readStringList(this.schoolCodes);
        // The Venue class loader is passed so the receiving side can find the Venue class; a null
        // venue written by writeParcelable comes back as null.
        this.venue = in.readParcelable(Venue.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the layout that the Parcel constructor reads; a new field must be
        // added at the same position in both.
        dest.writeString(this.sportCode);
        dest.writeString(this.displayName);
        dest.writeString(this.abbreviation);
        dest.writeString(this.sportName);
        dest.writeString(this.programName);
        dest.writeString(this.thumbnail);
        dest.writeString(this.seasonStartDate);
        dest.writeString(this.seasonEndDate);
        dest.writeString(this.externalAudioUrl);
        // Each flag is written as a separate one-element array rather than as one combined array.
        dest.writeBooleanArray(new boolean[] { this.isAlertable });
        dest.writeBooleanArray(new boolean[] { this.hasGameCenter });
        dest.writeBooleanArray(new boolean[] { this.usesSchoolScoresTab });
        dest.writeBooleanArray(new boolean[] { this.usesConferenceScoresTab });
        dest.writeBooleanArray(new boolean[] { this.usesTop25ScoresTab });
        dest.writeStringList(this.schoolCodes);
        dest.writeParcelable(this.venue, flags);
    }

    /**
     * Used by Parcel.readTypedList and similar calls to rebuild Sport instances, for example from
     * SportsList.
     */
    public static final Parcelable.Creator<Sport> CREATOR = new Parcelable.Creator<Sport>() {

        @Override
        public Sport createFromParcel(Parcel in) {
            return new Sport(in);
        }

        @Override
        public Sport[] newArray(int size) {
            return new Sport[size];
        }
    };

    public String getSportCode() {
        return sportCode;
    }

    public void setSportCode(String sportCode) {
        this.sportCode = sportCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSeasonStartDate() {
        return seasonStartDate;
    }

    public void setSeasonStartDate(String seasonStartDate) {
        this.seasonStartDate = seasonStartDate;
    }

    public String getSeasonEndDate() {
        return seasonEndDate;
    }

    public void setSeasonEndDate(String seasonEndDate) {
        this.seasonEndDate = seasonEndDate;
    }

    public boolean isAlertable() {
        return isAlertable;
    }

    public void setAlertable(boolean value) {
        this.isAlertable = value;
    }

    public boolean hasGameCenter() {
        return hasGameCenter;
    }
    
    public void setHasGameCenter(boolean value) {
        this.hasGameCenter = value;
    }
    
    public Venue getVenue() {
        return venue;
    }
    
    public void setVenue(Venue value) {
        this.venue = value;
    }

    /**
     * Returns the live list, so changes made by the caller alter this Sport's codes.
     */
    public List<String> getSchoolCodes() {
        return schoolCodes;
    }

    public void setSchoolCodes(List<String> codes) {
        this.schoolCodes = codes;
    }

    public void setExternalAudioUrl(String url) {
        this.externalAudioUrl = url;
    }

    public String getExternalAudioUrl() {
        return this.externalAudioUrl;
    }

    /**
     * Obtains the "best" name to use for the current sport instance
     */
    public String getBestName() {
        // Falls back through displayName, programName, sportName and sportCode; for example, with
        // only sportName "Hockey" set, "Hockey" is returned. An empty string counts as a name and
        // stops the search, and null results only if all four are null.
        String ret = getDisplayName();
        if (ret == null) {
            ret = getProgramName();
        }
        if (ret == null) {
            ret = getSportName();
        }
        if (ret == null) {
            ret = getSportCode();
        }          
        return ret;
    }

    @Override
    public String toString() {
        // Can return null when every name field is null.
        return getBestName();
    }
    
}
