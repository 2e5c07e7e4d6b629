package com.elvaria.android.event.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.EventStatus;
import com.elvaria.android.model.utils.OrdinalValueUtil;

/**
 * Football variant: while the game is in progress it builds a down-and-distance and ball-position
 * line, and it always reports a possession arrow.
 */
public class FootballEventWrapper extends DefaultEventWrapper {

    public FootballEventWrapper(Event event) {
        super(event);
    }

    @Override
    public String getInProgressEventSummary(Context context) {
        // Only in-progress events with details get the custom text. Anything else, or a buffer
        // left empty, falls through to the default summary at the end.
        if (mEvent != null
                && EventStatus.IN_PROGRESS.equals(mEvent.getEventStatus())
                && mEvent.getDetails() != null) {

            StringBuilder buf = new StringBuilder();

            // A down of "0" counts as no down, so the down-and-distance part is skipped.
            if (!TextUtils.isEmpty(mEvent.getDetails().getDown())
                    && !TextUtils.isEmpty(mEvent.getDetails().getDistance())
                    && !"0".equals(mEvent.getDetails().getDown())) {

                String distance = mEvent.getDetails().getDistance();
                // Down 3 with distance "0" gives the ordinal for 3 followed by " & inches".
                if ("0".equals(distance)) {
                    distance = "inches";
                }

                buf.append(OrdinalValueUtil.getOrdinalValue(
                        mEvent.getDetails().getDown())).append(" & ").append(distance);
            }

            if (!TextUtils.isEmpty(mEvent.getDetails().getYardline())) {
                // The yardline is either a plain number or a number
                // prefixed by a single side letter.

                String visitOrHome = null;
                String yardLineStr = mEvent.getDetails().getYardline();
                String teamName = "";
                // Stays -1 when the number part doesn't parse.
                int yardLineNum = -1;

                if (!TextUtils.isDigitsOnly(yardLineStr)) {
                    // The first character is the side and the rest is the number. "V20" becomes 80
                    // below and is then shown as 20 on the away side, while "H20" stays 20 on the
                    // home side.
                    visitOrHome = yardLineStr.substring(0, 1);

                    try {
                        yardLineNum = Integer.parseInt(
                                yardLineStr.substring(1, yardLineStr.length()));
                    } catch (NumberFormatException e) {
                    }

                    // A visitor-side yard line is counted from the other end of the field
                    if (visitOrHome.equalsIgnoreCase("v")) {
                        yardLineNum = 100 - yardLineNum;
                    }

                } else {

                    try {
                        yardLineNum = Integer.parseInt(yardLineStr);
                    } catch (NumberFormatException e) {
                    }
                }

                // Past midfield the ball is on the away team's side, so the
                // number is flipped around (i.e. 70 becomes 100-70=30)
                if (yardLineNum > 50) {
                    yardLineNum = 100 - yardLineNum;
                    teamName = getAwayTeamAbbreviation(context);
                    // Falls back to the alias when there is no abbreviation, and likewise for the
                    // home side.
                    if (TextUtils.isEmpty(teamName)) {
                        teamName = getAwayTeamAlias();
                    }
                } else {
                    // otherwise it is the home team's side, and the number is fine
                    teamName = getHomeTeamAbbreviation(context);
                    if (TextUtils.isEmpty(teamName)) {
                        teamName = getHomeTeamAlias();
                    }
                }

                // The separator is written only when the down-and-distance part was written.
                if (buf.length() > 0) {
                    buf.append(" - ");
                }

                String yardLine = String.valueOf(yardLineNum);
                // Zero is shown as "goal line" instead of a number.
                if (yardLineNum == 0 || yardLineNum == 100) {
                    yardLine = "goal line";
                }

                // With neither abbreviation nor alias the team is dropped, e.g. "Ball on 30".
                if (!TextUtils.isEmpty(teamName)) {
                    buf.append("Ball on " + teamName + " " + yardLine);
                }  else {
                    buf.append("Ball on " + yardLine);
                }
            }

            if (buf.length() > 0) {
                return buf.toString();
            }
        }

        return super.getInProgressEventSummary(context);
    }

    @Override
    public boolean getUsesPossessionArrow(Context context) {
        // Football always shows a possession arrow, regardless of context.
        return true;
    }
}
