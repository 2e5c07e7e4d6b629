/*
 * Turns a schedule event into the wrapper that presents it. A null event gives null. A media event
 * always gets MediaEventWrapper, whatever its sport code. Any other event gets the wrapper of its
 * sport code, and DefaultEventWrapper when the code is missing or unknown.
 */
package com.elvaria.android.event.wrapper;

import com.elvaria.android.model.schedule.Event;

import java.util.Locale;

/**
 * Picks the wrapper of an event: media events get the MediaEventWrapper whatever their sport;
 * the others get the wrapper of their sport, found by the sport part of the sport code
 * ("m-basebl" and "w-softbl" are baseball, "m-baskbl" basketball, "m-footbl" football), or the
 * DefaultEventWrapper.
 */
public final class EventWrapperFactory {

    private static final String SPORT_BASEBALL = "basebl";
    private static final String SPORT_SOFTBALL = "softbl";
    private static final String SPORT_BASKETBALL = "baskbl";
    private static final String SPORT_FOOTBALL = "footbl";

    private EventWrapperFactory() {
    }

    /**
     * Null for a null event, which the views take as nothing to show.
     */
    public static EventWrapper getEventWrapper(Event event) {
        if (event == null) {
            return null;
        }

        // Checked before the sport, so a media baseball event still gets MediaEventWrapper.
        if (DefaultEventWrapper.isMediaEvent(event)) {
            return new MediaEventWrapper(event);
        }

        // A null code makes sport null, which matches no constant and falls through to
        // DefaultEventWrapper.
        String sport = getSport(event.getSportCode());
        if (SPORT_BASEBALL.equals(sport) || SPORT_SOFTBALL.equals(sport)) {
            return new BaseballEventWrapper(event);
        } else if (SPORT_BASKETBALL.equals(sport)) {
            return new BasketballEventWrapper(event);
        } else if (SPORT_FOOTBALL.equals(sport)) {
            return new FootballEventWrapper(event);
        }
        return new DefaultEventWrapper(event);
    }

    /**
     * The part after the gender prefix ("m-", "w-"), lower case; null without a code.
     */
    private static String getSport(String sportCode) {
        if (sportCode == null) {
            return null;
        }
        // Example: " W-SOFTBL" trims and lowers to "w-softbl", and the text after the first dash,
        // "softbl", is returned; a code without a dash, such as "footbl", comes back whole.
        String code = sportCode.trim().toLowerCase(Locale.US);
        int dash = code.indexOf('-');
        return dash < 0 ? code : code.substring(dash + 1);
    }
}
