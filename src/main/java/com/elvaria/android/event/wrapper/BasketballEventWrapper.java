/*
 * Gives basketball events their own in-progress participant summary: while the game is in progress
 * it shows bonus text worked out from the detail flags or the foul counts, and otherwise the team
 * record. Summary text that contains "bonus" is marked as accented.
 */
package com.elvaria.android.event.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.EventStatus;
import com.elvaria.android.model.schedule.EventTeamDesignator;
import com.elvaria.android.model.utils.SummaryText;

/**
 * Customized for basketball events.
 * 
 */
public class BasketballEventWrapper extends DefaultEventWrapper {
	
	public BasketballEventWrapper(Event event) {
		super(event);
	}
	
	@Override
	public SummaryText getInProgressParticipantSummary(Context context, EventTeamDesignator designator) {
		SummaryText result;
		// If the event, its status, the context or the designator is null, the superclass summary
		// is used.
		if (mEvent != null && mEvent.getEventStatus() != null && context != null && designator != null) {
			result = new SummaryText();
			result.isAccented = false;
			if (EventStatus.IN_PROGRESS == mEvent.getEventStatus()) {
				
				result.text = buildBonusText(designator);
				// The match ignores case, so both "Bonus" and "Double Bonus" are accented.
				if ((result.text != null) && (result.text.toLowerCase().contains("bonus"))) {
					result.isAccented = true;
				}
				
			} else {
				result.text = buildRecordText(designator);
			}
		} else {
			result = super.getInProgressParticipantSummary(context, designator);
		}
		return result;
	}
	
	protected String buildBonusText(EventTeamDesignator designator) {
		String result = null;
		if (mEvent.getDetails() != null) {
			// The away team's bonus is judged from the home team's foul count, and the home team's
			// from the away count.
			String homeTeamFouls = mEvent.getDetails().getFoulsHome();
			
			if (EventTeamDesignator.Away.equals(designator)) {
				// Explicit flags win; fouls are used only when both flags are null and the count
				// is all digits, which keeps parseInt from meeting text that is not a number.
				if ((mEvent.getDetails().isAwayDoubleBonus() != null) && mEvent.getDetails().isAwayDoubleBonus()) {
					result = "Double Bonus";
				} else if ((mEvent.getDetails().isAwayBonus() != null) && mEvent.getDetails().isAwayBonus()) {
					result = "Bonus";
				} else if (	(mEvent.getDetails().isAwayDoubleBonus() == null) &&
							(mEvent.getDetails().isAwayBonus() == null) &&
							(!TextUtils.isEmpty(homeTeamFouls)) &&
							(TextUtils.isDigitsOnly(homeTeamFouls))) {
					result = buildBonusTextForFouls(homeTeamFouls);
				}
			} else {
				String awayTeamFouls = mEvent.getDetails().getFoulsAway();
				// A designator other than Away or Home gives null.
				if (EventTeamDesignator.Home.equals(designator)) {
					if ((mEvent.getDetails().isHomeDoubleBonus() != null) && mEvent.getDetails().isHomeDoubleBonus()) {
						result = "Double Bonus";
					} else if ((mEvent.getDetails().isHomeBonus() != null) && mEvent.getDetails().isHomeBonus()) {
						result = "Bonus";
					} else if (	(mEvent.getDetails().isHomeDoubleBonus() == null) &&
								(mEvent.getDetails().isHomeBonus() == null) &&
								(!TextUtils.isEmpty(awayTeamFouls)) &&
								(TextUtils.isDigitsOnly(awayTeamFouls))) {
						result = buildBonusTextForFouls(awayTeamFouls);
					}
				}
			}
		}
		return result;
	}
	
	protected String buildBonusTextForFouls(String foulCount) {
		String result = null;
		int fouls = Integer.parseInt(foulCount);
		// Nine or more fouls give Double Bonus and six to eight give Bonus, while fewer give null,
		// so "7" yields Bonus and "4" yields null.
		if (fouls >= 9) {
			result = "Double Bonus";
		} else if (fouls >= 6) {
			result = "Bonus";
		}
		return result;
	}
	
	protected String buildRecordText(EventTeamDesignator designator) {
		// Outside in-progress play the summary is the team record for that side.
		return getTeamRecordForDesignator(designator);
	}
	
}
