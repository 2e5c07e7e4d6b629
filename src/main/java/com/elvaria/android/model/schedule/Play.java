/*
 * Read-only Gson bean for a play; the scores stay strings exactly as the feed sends them.
 */
package com.elvaria.android.model.schedule;

/**
 * One play of the play-by-play: the team (its abbreviation), the clock, the text and the score
 * after the play.
 */
public class Play {

	private String participant;
	private String time;
	private String text;
	private String scoreAway;
	private String scoreHome;
	private boolean isScoringPlay;

	public String getParticipant() {
		return participant;
	}

	public String getTime() {
		return time;
	}

	public String getText() {
		return text;
	}

	public String getScoreAway() {
		return scoreAway;
	}

	public String getScoreHome() {
		return scoreHome;
	}

	/**
	 * The getter keeps the field name isScoringPlay, which is also the JSON key, and it returns
	 * false when the key is missing.
	 */
	public boolean getIsScoringPlay() {
		return isScoringPlay;
	}

}
