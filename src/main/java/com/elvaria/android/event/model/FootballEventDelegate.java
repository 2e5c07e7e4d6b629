package com.elvaria.android.event.model;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.utils.OrdinalValueUtil;

public class FootballEventDelegate extends EventDelegate {

    private final static String TAG = FootballEventDelegate.class.getSimpleName();

    public FootballEventDelegate(final Event event, final Context requestContext) {
        super(event, requestContext);
    }

    public FootballEventDelegate(final Event event, final Context requestContext, final String dateInputFormat) {
        super(event, requestContext, dateInputFormat);
    }

    /**
     * Builds a summary such as "3rd & 7 - Ball on ABC 20" from the down, distance and yard line.
     * Each part is optional, and if neither yields text the generic summary from the superclass is
     * used.
     */
    @Override
    public String getInProgressEventSummary() {
        final StringBuilder str = new StringBuilder();
        String summary;


        // If the details (and the result) are null then we return the super
        // implementation;
        if (null != mEvent && mEvent.getDetails() != null) {
            // Format the down and distance
            if (!TextUtils.isEmpty(mEvent.getDetails().getDown()) && !TextUtils.isEmpty(mEvent.getDetails().getDistance())) {

                // Ok we have both values so lets go and do some formatting by
                // first creating the down ordinal value
                int down = 0;
                // A down that doesn't parse stays 0, so the down and distance part is skipped
                // entirely.
                try {
                    // Safely parse the down
                    down = Integer.parseInt(mEvent.getDetails().getDown());
                } catch (NumberFormatException e) {
                }

                // No need to build a down value if the down is not greater than
                // 0 because it is invalid
                if (down > 0) {
                    // Convert and append the down ordinal value to the summary
                    // string
                    str.append(OrdinalValueUtil.getOrdinalValue(mEvent.getDetails().getDown()));

                    // Determine if the distance is numeric and append the
                    // distance value
                    int distance = 0;
                    try {
                        // Safely parse the distance
                        distance = Integer.parseInt(mEvent.getDetails().getDistance());
                    } catch (NumberFormatException e) {
                    }

                    // If the distance value is numeric and greater than 0 then
                    // we append it, otherwise we need to check if it is a value
                    // that explicitly represents that there is 0 yards left for
                    // the down
                    if (distance > 0) {
                        // The distance is appended as given, so "2nd & 7" keeps the original text
                        // of the distance.
                        str.append(" & ");
                        str.append(mEvent.getDetails().getDistance());
                    } else if (mEvent.getDetails().getDistance().trim().equals("0")) {
                        // A distance of exactly "0" is shown as "inches", e.g. "4th & inches". Any
                        // other distance that isn't a positive number appends nothing after the
                        // down.
                        str.append(" & ");
                        str.append("inches");
                    }
                }
            }

            // Determine if the yard line is set
            if (!TextUtils.isEmpty(mEvent.getDetails().getYardline())) {
                // Since we have a yard line we will resolve the team and the
                // yard line value and format the value
                final String yards = mEvent.getDetails().getYardline();
                String label = "";
                // -1 marks a yard line that could not be parsed. It is not above 50, so it takes
                // the home label.
                int yardLine = -1;

                // Since lets determine if the string is just a number, for
                // example 50
                if (!TextUtils.isDigitsOnly(yards)) {
                    // A non-numeric value is read as one designator character followed by the
                    // yards, e.g. "V20". Any designator other than "v" or "V" keeps the yards in
                    // the home half.
                    String teamDesignator = yards.substring(0, 1);

                    // Get the yards that follow the team designator
                    try {
                        yardLine = Integer.parseInt(yards.substring(1, yards.length()));
                    } catch (NumberFormatException e) {
                    }
                    
                    // Shift the yard line into the visitor's half of the field
                    if (teamDesignator.equalsIgnoreCase("v")) {
                        // "V20" becomes 80 here. Below, anything over 50 takes the away label and
                        // is mirrored as 100 - yardLine, so 80 is shown as 20 and "V0" (100) is
                        // shown as the goal line.
                        yardLine = 100 - yardLine;
                    }

                } else {
                    // Get the yards and because it is just a number we know the
                    // team!
                    try {
                        yardLine = Integer.parseInt(yards);
                    } catch (NumberFormatException e) {
                    }

                }

                // Determine if the reported yard line is less than or greater
                // than 50, the logic to build the label is different for the
                // two cases
                if (yardLine > 50) {
                    // We need to resolve the team name or abbreviation of the
                    // visitor team
                    label = getAwayTeamAbbreviation();

                    // If the abbreviation does not exist then use the name
                    if (TextUtils.isEmpty(label)) {
                        // When the away team has neither an abbreviation nor a name, the label is
                        // empty and only the number is printed.
                        label = getAwayTeamName();
                    }

                    // Bound the value only
                    yardLine = 100 - yardLine;

                } else {
                    // We need to resolve the team name or abbreviation of the
                    // home team
                    label = getHomeTeamAbbreviation();

                    // If the abbreviation does not exist then use the name
                    if (TextUtils.isEmpty(label)) {
                        label = getHomeTeamName();
                    }
                }

                // The separator is added only when a down and distance part was written before the
                // yard line.
                if (str.length() > 0) {
                    str.append(" - ");
                }

                String strRepresentation = String.valueOf(yardLine);
                // After mirroring, any value over 50 is below 50, so in practice "goal line" is
                // printed for 0, e.g. "V0" or a plain "100".
                if (yardLine == 0 || yardLine == 100) {
                    strRepresentation = "goal line";
                }

                // With no label the text reads "Ball on 35" without a team.
                if (!TextUtils.isEmpty(label)) {
                    str.append("Ball on " + label + " " + strRepresentation);

                } else {
                    str.append("Ball on " + strRepresentation);
                }

            }

            // An empty builder means neither the down nor the yard line produced text.
            if (str.length() > 0) {
                summary = str.toString();
            } else {
                // If the string length (our builder) is not valid then we just
                // return the generic event summary
                summary = super.getInProgressEventSummary();
            }

        } else {

            // We return the super implementation for the summary in case some
            // of the details are missing
            summary = super.getInProgressEventSummary();
        }

        return summary;
    }
}
