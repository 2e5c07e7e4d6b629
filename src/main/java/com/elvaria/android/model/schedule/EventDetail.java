/*
 * Holds the live detail of one scheduled event as strings and flags: scores, line scores, period
 * and clock, football down and distance, fouls and bonus state, timeouts, and baseball counts. The
 * score, line-score and interval setters swap a null or empty value for a fixed default, so values
 * set through them never read back as null. The other fields are stored as given. The Gson
 * annotation shows instances are built from JSON. Gson fills fields directly, so the setter
 * fallbacks apply only to values passed through the setters.
 */
package com.elvaria.android.model.schedule;

import com.google.gson.annotations.SerializedName;

public class EventDetail {

  /**
   * These defaults come before the fields below so those fields can use them as initializers. They
   * are instance fields, so each object carries its own copy.
   */
  private String defaultScore = "--";
  private String defaultLineScoreLabels = "";
  private String defaultLineScores = "";
  private String defaultGameIntervals = "0";

  /**
   * A new instance reads "--" for all four scores until a real value is set. The raw and display
   * forms start equal but are set separately.
   */
  private String scoreAway = defaultScore;
  private String scoreAwayRaw = defaultScore;
  private String scoreHome = defaultScore;
  private String scoreHomeRaw = defaultScore;

  private String lineScoreLabels = defaultLineScoreLabels;
  private String lineScoreHome = defaultLineScores;
  private String lineScoreAway = defaultLineScores;

  private String period;
  private String clock;
  /**
   * Defaults to "0", unlike gameIntervalLabels, which starts as null.
   */
  private String gameIntervals = defaultGameIntervals;
  private String teamInPossession;
  private String gameIntervalLabels;
  private String periodLabel;
  private String yardline;
  private String distance;
  private String down;
  private String tournamentName;
  private String week;
  /**
   * Maps the hyphenated JSON key "tv-station", which is not a legal Java name, onto tvStations.
   */
  @SerializedName("tv-station")
  private String tvStations;
  private String foulsHome;
  private String foulsAway;
  /**
   * Boxed Booleans stay null when no value is given. The is... getters return them unchanged, so
   * unboxing one directly into a boolean throws NullPointerException.
   */
  private Boolean awayBonus;
  private Boolean awayDoubleBonus;
  private Boolean homeBonus;
  private Boolean homeDoubleBonus;
  /**
   * These are primitive ints, so a missing value reads as 0 and can't be told apart from a real
   * zero.
   */
  private int timeoutsAway;
  private int timeoutsHome;
  private int timeoutsTotal;

  private String errorsAway;
  private String errorsHome;
  private String hitsAway;
  private String hitsHome;
  private String runsAway;
  private String runsHome;

  private String baseRunners;
  private String strikes;
  private String balls;
  private String outs;
  private String batterName;
  private String pitcherName;

  public String getScoreAway() {
    return scoreAway;
  }

  public void setScoreAway(String scoreAway) {
    // Null or an empty string falls back to defaultScore. For example, setScoreAway("") stores
    // "--" and setScoreAway("7") stores "7". A blank like " " has length 1 and is kept as is.
    this.scoreAway = (scoreAway == null || scoreAway.length() <= 0 ? defaultScore : scoreAway);
  }

  public String getScoreAwayRaw() {
    return scoreAwayRaw;
  }

  public void setScoreAwayRaw(String scoreAwayRaw) {
    // Uses the same fallback as the display score, kept independently of it.
    this.scoreAwayRaw = (scoreAwayRaw == null || scoreAwayRaw.length() <= 0 ? defaultScore
        : scoreAwayRaw);
  }

  public String getScoreHome() {
    return scoreHome;
  }

  public void setScoreHome(String scoreHome) {
    this.scoreHome = (scoreHome == null || scoreHome.length() <= 0 ? defaultScore : scoreHome);
  }

  public String getScoreHomeRaw() {
    return scoreHomeRaw;
  }

  public void setScoreHomeRaw(String scoreHomeRaw) {
    this.scoreHomeRaw = (scoreHomeRaw == null || scoreHomeRaw.length() <= 0 ? defaultScore
        : scoreHomeRaw);
  }

  public String getLineScoreLabels() {
    return lineScoreLabels;
  }

  public void setLineScoreLabels(String lineScoreLabels) {
    // Shares the null-or-empty rule with the two line-score setters below. Each uses its own
    // default, so getLineScoreLabels never returns null after a set.
    this.lineScoreLabels = (lineScoreLabels == null || lineScoreLabels.length() <= 0 ? defaultLineScoreLabels
        : lineScoreLabels);
  }

  public String getLineScoreHome() {
    return lineScoreHome;
  }

  public void setLineScoreHome(String lineScoreHome) {
    this.lineScoreHome = (lineScoreHome == null || lineScoreHome.length() <= 0 ? defaultLineScores
        : lineScoreHome);
  }

  public String getLineScoreAway() {
    return lineScoreAway;
  }

  public void setLineScoreAway(String lineScoreAway) {
    this.lineScoreAway = (lineScoreAway == null || lineScoreAway.length() <= 0 ? defaultLineScores
        : lineScoreAway);
  }

  public String getGameIntervals() {
    return gameIntervals;
  }

  public void setGameIntervals(String gameIntervals) {
    // For example, setGameIntervals(null) stores "0" and setGameIntervals("4") stores "4".
    this.gameIntervals = (gameIntervals == null || gameIntervals.length() <= 0 ? defaultGameIntervals
        : gameIntervals);
  }

  public String getPeriod() {
    return period;
  }

  /**
   * From here on, the setters store null and empty values as given, with no default. Getters for
   * these fields can return null.
   */
  public void setPeriod(String period) {
    this.period = period;
  }

  public String getClock() {
    return clock;
  }

  public void setClock(String clock) {
    this.clock = clock;
  }

  public String getTeamInPossession() {
    return teamInPossession;
  }

  public void setTeamInPossession(String teamInPossession) {
    this.teamInPossession = teamInPossession;
  }

  public String getGameIntervalLabels() {
    return gameIntervalLabels;
  }

  public void setGameIntervalLabels(String gameIntervalLabels) {
    this.gameIntervalLabels = gameIntervalLabels;
  }

  public String getPeriodLabel() {
    return periodLabel;
  }

  public void setPeriodLabel(String periodLabel) {
    this.periodLabel = periodLabel;
  }

  public String getYardline() {
    return yardline;
  }

  public void setYardline(String yardline) {
    this.yardline = yardline;
  }

  public String getDistance() {
    return distance;
  }

  public void setDistance(String distance) {
    this.distance = distance;
  }

  public String getDown() {
    return down;
  }

  public void setDown(String down) {
    this.down = down;
  }

  public String getTournamentName() {
    return tournamentName;
  }

  public void setTournamentName(String tournamentName) {
    this.tournamentName = tournamentName;
  }

  public String getWeek() {
    return week;
  }

  public void setWeek(String week) {
    this.week = week;
  }

  public void setTimeoutsAway(int timeoutsAway) {
    this.timeoutsAway = timeoutsAway;
  }

  public int getTimeoutsAway() {
    return timeoutsAway;
  }

  public void setTimeoutsHome(int timeoutsHome) {
    this.timeoutsHome = timeoutsHome;
  }

  public int getTimeoutsHome() {
    return timeoutsHome;
  }

  public void setTimeoutsTotal(int timeoutsTotal) {
    this.timeoutsTotal = timeoutsTotal;
  }

  public int getTimeoutsTotal() {
    return timeoutsTotal;
  }

  public String getTvStations() {
    return tvStations;
  }

  public void setTvStations(String tvStations) {
    this.tvStations = tvStations;
  }

  public String getFoulsHome() {
    return foulsHome;
  }

  public void setFoulsHome(String foulsHome) {
    this.foulsHome = foulsHome;
  }

  public String getFoulsAway() {
    return foulsAway;
  }

  public void setFoulsAway(String foulsAway) {
    this.foulsAway = foulsAway;
  }

  /**
   * Returns the Boolean as stored, which may be null, rather than a primitive.
   */
  public Boolean isAwayBonus() {
    return awayBonus;
  }

  public void setAwayBonus(Boolean awayBonus) {
    this.awayBonus = awayBonus;
  }

  public Boolean isAwayDoubleBonus() {
    return awayDoubleBonus;
  }

  public void setAwayDoubleBonus(Boolean awayDoubleBonus) {
    this.awayDoubleBonus = awayDoubleBonus;
  }

  public Boolean isHomeBonus() {
    return homeBonus;
  }

  public void setHomeBonus(Boolean homeBonus) {
    this.homeBonus = homeBonus;
  }

  public Boolean isHomeDoubleBonus() {
    return homeDoubleBonus;
  }

  public void setHomeDoubleBonus(Boolean homeDoubleBonus) {
    this.homeDoubleBonus = homeDoubleBonus;
  }

  public String getErrorsAway() {
    return errorsAway;
  }

  public void setErrorsAway(String errorsAway) {
    this.errorsAway = errorsAway;
  }

  public String getErrorsHome() {
    return errorsHome;
  }

  public void setErrorsHome(String errorsHome) {
    this.errorsHome = errorsHome;
  }

  public String getHitsAway() {
    return hitsAway;
  }

  public void setHitsAway(String hitsAway) {
    this.hitsAway = hitsAway;
  }

  public String getHitsHome() {
    return hitsHome;
  }

  public void setHitsHome(String hitsHome) {
    this.hitsHome = hitsHome;
  }

  public String getRunsAway() {
    return runsAway;
  }

  public void setRunsAway(String runsAway) {
    this.runsAway = runsAway;
  }

  public String getRunsHome() {
    return runsHome;
  }

  public void setRunsHome(String runsHome) {
    this.runsHome = runsHome;
  }

  public String getBaseRunners() {
    return baseRunners;
  }

  public void setBaseRunners(String baseRunners) {
    this.baseRunners = baseRunners;
  }

  public String getStrikes() {
    return strikes;
  }

  public void setStrikes(String strikes) {
    this.strikes = strikes;
  }

  public String getBalls() {
    return balls;
  }

  public void setBalls(String balls) {
    this.balls = balls;
  }

  public String getOuts() {
    return outs;
  }

  public void setOuts(String outs) {
    this.outs = outs;
  }

  public String getBatterName() {
    return batterName;
  }

  public void setBatterName(String batterName) {
    this.batterName = batterName;
  }

  public String getPitcherName() {
    return pitcherName;
  }

  public void setPitcherName(String pitcherName) {
    this.pitcherName = pitcherName;
  }
}
