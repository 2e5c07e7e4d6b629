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

	public void setTime(String time) {
		this.time = time;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getScoreAway() {
		return scoreAway;
	}

	public void setScoreAway(String scoreAway) {
		this.scoreAway = scoreAway;
	}

	public String getScoreHome() {
		return scoreHome;
	}

	public void setScoreHome(String scoreHome) {
		this.scoreHome = scoreHome;
	}

	public boolean getIsScoringPlay() {
		return isScoringPlay;
	}

}
