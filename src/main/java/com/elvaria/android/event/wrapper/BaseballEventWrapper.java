/*
 * Builds the baseball versions of the status line, the team in possession and the R/H/E box score
 * totals for an Event. getEventStatus calls getTeamInPossession to put a bottom-arrow or top-arrow
 * prefix on the inning text. The totals read the away or home detail fields according to the
 * participant's home/away flag and put a placeholder in for missing values. Line score items equal
 * to "-1" are shown as "X".
 */
package com.elvaria.android.event.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.event.R;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.EventDetail;
import com.elvaria.android.model.schedule.EventStatus;
import com.elvaria.android.model.schedule.EventTeamDesignator;
import com.elvaria.android.model.schedule.Participant;
import com.elvaria.android.model.utils.OrdinalValueUtil;

public class BaseballEventWrapper extends DefaultEventWrapper {
	
	/**
	 * Shown in place of runs, hits or errors when the details leave that value null.
	 */
	private final static String DEFAULT_TEXT_FOR_MISSING_TOTAL = "\u2013";
	
	public BaseballEventWrapper(Event event) {
		super(event);
	}
	
	@Override
	public String getEventStatus(Context context) {
		// Stays empty when there is no event.
		String result = "";

		if (mEvent != null) {
			EventStatus eventStatus = mEvent.getEventStatus();
			// Final and cancelled are checked before dateTimeType, so they win whatever the type
			// is.
			if (EventStatus.FINAL.equals(eventStatus)) {
				result = context.getString(R.string.text_final);
			} else if (EventStatus.CANCELLED.equals(eventStatus)) {
				result = context.getString(R.string.text_cancelled);
			} else {
				String eventDateTime = mEvent.getEventDate();
				String dateTimeType = mEvent.getDateTimeType();
				// A start time is shown only when the type is "date_time" and a date string
				// exists.
				boolean validStartTime = "date_time".equalsIgnoreCase(dateTimeType) && eventDateTime != null;
	
				// The dateTimeType checks come before the status checks, so "tba" or "all_day"
				// replaces even an in-progress status; an empty type, "na" or "n/a" gives a blank.
				if (TextUtils.isEmpty(dateTimeType)) {
					result = "";
				} else if ("na".equalsIgnoreCase(dateTimeType) || "n/a".equalsIgnoreCase(dateTimeType)) {
					result = "";
				} else if ("tba".equalsIgnoreCase(dateTimeType)) {
					result = context.getString(R.string.text_tba);
				} else if ("all_day".equalsIgnoreCase(dateTimeType)) {
					result = context.getString(R.string.text_all_day);
				} else if (EventStatus.CANCELLED.equals(eventStatus)) {
					result = context.getString(R.string.text_cancelled);
				} else if (eventStatus == null) {
					// A null status shows the local start time when valid, otherwise a blank.
					result = validStartTime ? SLUIDateUtil.formatDateTimeToLocal(eventDateTime, SLUIDateUtil.HOUR_MINUTE_AM_PM_FORMAT) : "";
				} else if (EventStatus.SCHEDULED.equals(eventStatus) || EventStatus.PRE_GAME.equals(eventStatus)) {
					// Scheduled or pregame events show the pregame label if there is no date;
					// otherwise the date is formatted without checking that the type is
					// "date_time".
					if (eventDateTime == null) {
						result = context.getString(R.string.text_pregame);
					} else {
						result = SLUIDateUtil.formatDateTimeToLocal(eventDateTime, SLUIDateUtil.HOUR_MINUTE_AM_PM_FORMAT);
					}
				} else if (EventStatus.IN_PROGRESS.equals(eventStatus) || EventStatus.POSTPONED.equals(eventStatus) || EventStatus.DELAYED.equals(eventStatus)) {
					if (mEvent.getDetails() != null) {
						StringBuilder inProgressText = new StringBuilder();
						
						// The period label is preferred; if it is empty or "0", the ordinal text
						// that OrdinalValueUtil gives for the numeric period is used, and a result
						// that is still empty or "0" is skipped.
						String periodAsString = mEvent.getDetails().getPeriodLabel();
						if (TextUtils.isEmpty(periodAsString) || "0".equals(periodAsString)) {
							periodAsString = OrdinalValueUtil.getOrdinalValue(mEvent.getDetails().getPeriod());
						}
						
						if (!TextUtils.isEmpty(periodAsString) && !"0".equals(periodAsString)) {
							inProgressText.append(periodAsString);
						}
						
						// The clock is joined with " - " only if period text exists, so the label
						// "7th" and the clock "2 Out" give "7th - 2 Out".
						if (!TextUtils.isEmpty(mEvent.getDetails().getClock())) {
							if (inProgressText.length() > 0) {
								inProgressText.append(" - ");
							}
							inProgressText.append(mEvent.getDetails().getClock());
						}

						String text = inProgressText.toString();
						if (!TextUtils.isEmpty(text)) {
							// Home possession puts the bottom arrow in front and Away the top
							// arrow, and an Unknown designator leaves the text plain; for example
							// a delayed game with Home and text "7th" gives the bottom prefix,
							// "7th", a newline, then the delayed string.
							EventTeamDesignator designator = getTeamInPossession(context);
							if (EventStatus.DELAYED.equals(eventStatus)) {
								if (designator != null) {
									if (designator.equals(EventTeamDesignator.Home)) {										
										result = "\u25bc BOTTOM  " + text + "\n" + context.getString(R.string.text_delayed);
									} else if (designator.equals(EventTeamDesignator.Away)) {
										result = "\u25b2 TOP  " + text + "\n" + context.getString(R.string.text_delayed);
									} else {
										result = text;
									}
								} else {
									result = text;
								}
							} else if (EventStatus.POSTPONED.equals(eventStatus)) {
								if (designator != null) {
									if (designator.equals(EventTeamDesignator.Home)) {
										result = "\u25bc BOTTOM  " + text + "\n" + context.getString(R.string.text_postponed);
									} else if (designator.equals(EventTeamDesignator.Away)) {
										result = "\u25b2 TOP  " + text + "\n" + context.getString(R.string.text_postponed);
									} else {
										result = text;
									}
								} else {
									result = text;
								}
							} else {
								if (designator != null) {
									if (designator.equals(EventTeamDesignator.Home)) {
										result = "\u25bc BOTTOM  " + text;
									} else if (designator.equals(EventTeamDesignator.Away)) {
										result = "\u25b2 TOP  " + text;
									} else {
										result = text;
									}
								} else {
									result = text;
								}
							}
						} else {
							// With neither period nor clock text, the in-progress label is shown
							// if there is no date, otherwise the local start time.
							result = eventDateTime == null ? context.getString(R.string.text_in_progress) : SLUIDateUtil.formatDateTimeToLocal(eventDateTime, SLUIDateUtil.HOUR_MINUTE_AM_PM_FORMAT);
						}
					} else {
						// Without details, only a valid start time can be shown.
						result = validStartTime ? SLUIDateUtil.formatDateTimeToLocal(eventDateTime, SLUIDateUtil.HOUR_MINUTE_AM_PM_FORMAT) : "";
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	public EventTeamDesignator getTeamInPossession(Context context) {
		// Unknown is returned unless the event has details and an in-progress, delayed or
		// postponed status.
		EventTeamDesignator result = EventTeamDesignator.Unknown;
		
		if (mEvent != null && mEvent.getDetails() != null) {
			EventStatus eventStatus = mEvent.getEventStatus();
			if (EventStatus.IN_PROGRESS.equals(eventStatus) || EventStatus.DELAYED.equals(eventStatus) || EventStatus.POSTPONED.equals(eventStatus)) {
				String teamInPossession = mEvent.getDetails().getTeamInPossession();
				if (teamInPossession == null) {
					result = EventTeamDesignator.Unknown;
				} else {
					// The raw value is parsed as a designator first; if unrecognised, it is
					// compared case-insensitively with each team's school code, and because the
					// home check runs last, home wins when both codes match.
					result = EventTeamDesignator.fromValue(teamInPossession);
					if (result.equals(EventTeamDesignator.Unknown)) {
						if (getAwayTeamParticipant() != null && teamInPossession.equalsIgnoreCase(getAwayTeamParticipant().getSchoolCode())) {
							result = EventTeamDesignator.Away;
						}
						if (getHomeTeamParticipant() != null && teamInPossession.equalsIgnoreCase(getHomeTeamParticipant().getSchoolCode())) {
							result = EventTeamDesignator.Home;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	public String[] getBoxscoreTotalsLabels(Context context) {
		// The column order matches the array returned by getBoxscoreTotalsForParticipant.
		return new String[]{"R", "H", "E"};
	}
	
	@Override
	public String[] getBoxscoreTotalsForParticipant(Context context, Participant participant) {
		String runs = null;
		String hits = null;
		String errors = null;
		
		if (participant != null && mEvent != null && mEvent.getDetails() != null) {
			EventDetail details = mEvent.getDetails();
			// The participant's home/away flag picks the detail fields; a flag matching neither
			// leaves all three null, so each becomes the placeholder.
			if (EventTeamDesignator.Away.equals(EventTeamDesignator.fromValue(participant.getHomeOrAway()))) {
				runs = details.getRunsAway();
				hits = details.getHitsAway();
				errors = details.getErrorsAway();
			} else if (EventTeamDesignator.Home.equals(EventTeamDesignator.fromValue(participant.getHomeOrAway()))) {
				runs = details.getRunsHome();
				hits = details.getHitsHome();
				errors = details.getErrorsHome();
			}
		}
		
		runs = runs == null ? DEFAULT_TEXT_FOR_MISSING_TOTAL : runs;
		hits = hits == null ? DEFAULT_TEXT_FOR_MISSING_TOTAL : hits;
		errors = errors == null ? DEFAULT_TEXT_FOR_MISSING_TOTAL : errors;

		return new String[]{runs, hits, errors};
	}
	
	@Override
	protected String getLinescoreItemValue(String linescoreItem) {
		// The item is trimmed, so " -1 " also shows as "X"; it must not be null.
		return "-1".equalsIgnoreCase(linescoreItem.trim()) ?
				"X" : super.getLinescoreItemValue(linescoreItem);
	}
	
}
