/*
 * Gson bean for one team of an event; every field except schoolAlias and nationalRank also has a
 * setter, so code can fill in a participant by hand.
 */
package com.elvaria.android.model.schedule;

/**
 * A team taking part in an event.
 */
public class Participant {

	/**
	 * "home" or "away", read with EventTeamDesignator.fromValue.
	 */
	private String homeOrAway;
	private String schoolCode;
	private String schoolName;
	private String schoolAlias;
	private String schoolAbbreviation;
	/**
	 * The team's record, e.g. "5-1".
	 */
	private String record;
	/**
	 * The national rank; a negative value (the default when the feed has none) means unranked.
	 */
	private int nationalRank = -1;

	/**
	 * Raw string; turning it into a side is left to the caller.
	 */
	public String getHomeOrAway() {
		return homeOrAway;
	}

	public void setHomeOrAway(String homeOrAway) {
		this.homeOrAway = homeOrAway;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolAlias() {
		return schoolAlias;
	}

	public String getSchoolAbbreviation() {
		return schoolAbbreviation;
	}

	public void setSchoolAbbreviation(String schoolAbbreviation) {
		this.schoolAbbreviation = schoolAbbreviation;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	/**
	 * A missing key leaves the initial -1, since Gson builds the object with the default
	 * constructor, where the initializer runs; 0 is not negative, so it does not mean unranked.
	 */
	public int getNationalRank() {
		return nationalRank;
	}

}
