package com.elvaria.android.event.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvaria.android.event.R;
import com.elvaria.android.model.schedule.Play;

import java.util.Locale;

/**
 * A View which displays an {@link Play}.
 */
public class EventDetailPlayView extends RelativeLayout {

  private ScoringTextView playTeamName;
  private ScoringTextView playInfo;
  private ScoringTextView playScore;
  private ScoringTextView playTime;

  public EventDetailPlayView(final Context context) {
    this(context, null);
  }

  public EventDetailPlayView(final Context context, final AttributeSet attrs) {
    this(context, attrs, R.attr.slEventDetailPlayStyle);
  }

  public EventDetailPlayView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    // The editor preview skips inflation. The child fields then stay null, which is why the
    // setters check them.
    if (!isInEditMode()) {
      initViews();
    }
  }

  private void initViews() {
    final LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    mInflater.inflate(R.layout.event_detail_play_view, this, true);

    // Every child is looked up separately, so a layout may leave any of them out. A missing child
    // stays null and is skipped.
    if (findViewById(R.id.event_detail_play_team_name) != null) {
      playTeamName = (ScoringTextView) findViewById(R.id.event_detail_play_team_name);
    }
    if (findViewById(R.id.event_detail_play_time) != null) {
      playTime = (ScoringTextView) findViewById(R.id.event_detail_play_time);
    }
    if (findViewById(R.id.event_detail_play_info) != null) {
      playInfo = (ScoringTextView) findViewById(R.id.event_detail_play_info);
    }
    if (findViewById(R.id.event_detail_play_score) != null) {
      playScore = (ScoringTextView) findViewById(R.id.event_detail_play_score);
    }
    hideViews();
  }

  /**
   * Team name and time collapse, while info and score keep their space, so the layout does not
   * shift when those two are empty.
   */
  private void hideViews() {
    if (playTeamName != null) {
      playTeamName.setVisibility(View.GONE);
    }
    if (playTime != null) {
      playTime.setVisibility(View.GONE);
    }
    if (playInfo != null) {
      playInfo.setVisibility(View.INVISIBLE);
    }
    if (playScore != null) {
      playScore.setVisibility(View.INVISIBLE);
    }
  }

  private void resetViews() {
    if (playTeamName != null) {
      playTeamName.setText("");
    }
    if (playTime != null) {
      playTime.setText("");
    }
    if (playInfo != null) {
      playInfo.setText("");
    }
    if (playScore != null) {
      playScore.setText("");
    }
    setScoringPlay(false);
  }

  /**
   * Sets the {@link Play}.
   *
   * @param play - the {@link Play}.
   */
  public void setPlay(final Play play) {
    // Reset, then hide, so that text, visibility and scoring style from a previously shown play do
    // not carry over when the view is reused.
    resetViews();
    hideViews();

    if (play != null) {
      setTeamName(play.getParticipant());
      setTime(play.getTime());
      setInfo(play.getText());

      final String scoreText = createScoreText(play);
      if (scoreText != null) {
        setScore(scoreText, play.getIsScoringPlay());
      }
    }
  }

  /**
   * A score is built only for scoring plays whose two scores are both non-empty digit strings,
   * with away first. For example, away "3" and home "10" give "3-10", while "3" and "" give null.
   */
  private String createScoreText(final Play play) {
    String ret = null;
    final boolean showScore = play.getIsScoringPlay() && (
        !TextUtils.isEmpty(play.getScoreAway()) && TextUtils.isDigitsOnly(play.getScoreAway()) &&
            !TextUtils.isEmpty(play.getScoreHome()) && TextUtils.isDigitsOnly(play.getScoreHome()));
    if (showScore) {
      ret = play.getScoreAway() + "-" + play.getScoreHome();
    }

    return ret;
  }

  /**
   * Sets team name which is contained inside the {@link #playTeamName} of this view.
   *
   * @param newTeamName - the new team name.
   */
  public void setTeamName(final String newTeamName) {
    if (playTeamName != null && !TextUtils.isEmpty(newTeamName)) {
      // Shown in upper case using the default locale.
      playTeamName.setText(newTeamName.toUpperCase(Locale.getDefault()));
      playTeamName.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sets time which is contained inside the {@link #playTime} of this view.
   *
   * @param newTime - the new time.
   */
  public void setTime(final String newTime) {
    if (playTime != null && !TextUtils.isEmpty(newTime)) {
      playTime.setText(newTime);
      playTime.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sets info which is contained inside the {@link #playInfo} of this view.
   *
   * @param newInfo - the new info.
   */
  public void setInfo(final String newInfo) {
    if (playInfo != null && !TextUtils.isEmpty(newInfo)) {
      // Info text is parsed as HTML markup.
      playInfo.setText(Html.fromHtml(newInfo));
      playInfo.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A null or empty score leaves the score view unchanged.
   */
  protected void setScore(final String newScore) {
    if (playScore != null && !TextUtils.isEmpty(newScore)) {
      playScore.setText(newScore);
      playScore.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sets score which is contained inside the {@link #playScore} of this view.
   *
   * @param newScore - the new score.
   * @param scoringPlay - indicates whether or not this is a scoring play.
   */
  public void setScore(final String newScore, final boolean scoringPlay) {
    setScore(newScore);
    setScoringPlay(scoringPlay);
  }

  /**
   * Applies the scoring style to each of the four children that the layout has.
   */
  protected void setScoringPlay(final boolean scoringPlay) {
    if (playTeamName != null) {
      playTeamName.setScoring(scoringPlay);
    }
    if (playInfo != null) {
      playInfo.setScoring(scoringPlay);
    }
    if (playScore != null) {
      playScore.setScoring(scoringPlay);
    }
    if (playTime != null) {
      playTime.setScoring(scoringPlay);
    }
  }

  /**
   * Gets the currently set text of {@link #playScore}.
   *
   * <p>May be null.
   */
  public CharSequence getScoreText() {
    return (playScore == null) ? null : playScore.getText();
  }

  /**
   * Gets the currently set text of {@link #playInfo}.
   *
   * <p>May be null.
   */
  public CharSequence getInfoText() {
    return (playInfo == null) ? null : playInfo.getText();
  }

  /**
   * Gets the currently set text of {@link #playTeamName}.
   *
   * <p>May be null.
   */
  public CharSequence getTeamNameText() {
    return (playTeamName == null) ? null : playTeamName.getText();
  }

  /**
   * Gets the currently set text of {@link #playTime}.
   *
   * <p>May be null.
   */
  public CharSequence getTimeText() {
    return (playTime == null) ? null : playTime.getText();
  }
}
