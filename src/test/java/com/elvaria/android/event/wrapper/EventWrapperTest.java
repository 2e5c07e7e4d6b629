/*
 * Exercises EventWrapperFactory and the wrappers it returns, using events with two fixed teams
 * (codes AWY and HOM, record 3-1) and a description that serves as the fallback summary. The tests
 * cover which wrapper a sport code and a media subtype select, and the basketball bonus text. They
 * also cover the baseball status line, line scores and totals. Finally they check the football
 * down-and-distance summary, also against FootballEventDelegate so the two agree on yard lines.
 */
package com.elvaria.android.event.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elvaria.android.event.model.FootballEventDelegate;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.EventDetail;
import com.elvaria.android.model.schedule.EventStatus;
import com.elvaria.android.model.schedule.EventTeamDesignator;
import com.elvaria.android.model.schedule.Participant;
import com.elvaria.android.model.utils.SummaryText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventWrapperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    static Event event(String sportCode, EventStatus status, EventDetail details) {
        Event event = new Event();
        event.setSportCode(sportCode);
        event.setEventStatus(status);
        event.setDetails(details);
        event.setDescription("Conference game");
        event.setDateTimeType("date_time");
        event.setParticipants(Arrays.asList(team("away", "AWY", "Away U"), team("home", "HOM", "Home U")));
        return event;
    }

    static Participant team(String homeOrAway, String code, String name) {
        Participant participant = new Participant();
        participant.setHomeOrAway(homeOrAway);
        // Code and abbreviation are equal, so summaries show AWY and HOM whichever field they
        // read.
        participant.setSchoolCode(code);
        participant.setSchoolAbbreviation(code);
        participant.setSchoolName(name);
        // The record is what the basketball summary shows once a game is no longer in progress.
        participant.setRecord("3-1");
        return participant;
    }

    @Test
    public void factoryPicksTheWrapperBySportAndMediaSubtype() {
        assertTrue(EventWrapperFactory.getEventWrapper(event("m-basebl", null, null)) instanceof BaseballEventWrapper);
        assertTrue(EventWrapperFactory.getEventWrapper(event("m-baskbl", null, null)) instanceof BasketballEventWrapper);
        assertTrue(EventWrapperFactory.getEventWrapper(event("m-footbl", null, null)) instanceof FootballEventWrapper);
        // Exact class checks: an unknown or null sport code gives the plain DefaultEventWrapper,
        // not a subclass of it.
        assertEquals(DefaultEventWrapper.class, EventWrapperFactory.getEventWrapper(event("m-soccer", null, null)).getClass());
        assertEquals(DefaultEventWrapper.class, EventWrapperFactory.getEventWrapper(event(null, null, null)).getClass());

        Event show = event("m-footbl", null, null);
        // The MediaEvent subtype takes precedence over the football sport code.
        show.setSubTypes(Arrays.asList("Event", "MediaEvent"));
        EventWrapper media = EventWrapperFactory.getEventWrapper(show);
        assertTrue(media instanceof MediaEventWrapper);
        assertTrue(media.getIsMediaEvent());
        assertFalse(media.getHasLiveStats());

        // A null event gives a null wrapper instead of an exception.
        assertNull(EventWrapperFactory.getEventWrapper(null));
    }

    @Test
    public void basketballSummaryShowsBonusWhileInProgressAndRecordOtherwise() {
        EventDetail details = new EventDetail();
        details.setFoulsHome("7");
        details.setFoulsAway("4");
        // The home double bonus is set explicitly; the away side's bonus is left to be derived
        // from fouls.
        details.setHomeDoubleBonus(true);
        EventWrapper wrapper = EventWrapperFactory.getEventWrapper(event("m-baskbl", EventStatus.IN_PROGRESS, details));

        // The away side's bonus comes from the home team's fouls, explicit flags win.
        SummaryText away = wrapper.getInProgressParticipantSummary(context, EventTeamDesignator.Away);
        assertEquals("Bonus", away.text);
        assertTrue(away.isAccented);
        // The home side shows "Double Bonus" from the flag alone.
        assertEquals("Double Bonus", wrapper.getInProgressParticipantSummary(context, EventTeamDesignator.Home).text);

        EventWrapper finished = EventWrapperFactory.getEventWrapper(event("m-baskbl", EventStatus.FINAL, details));
        SummaryText record = finished.getInProgressParticipantSummary(context, EventTeamDesignator.Away);
        // Once the game is final, each side's summary is its record, shown without accent.
        assertEquals("3-1", record.text);
        assertFalse(record.isAccented);
    }

    @Test
    public void baseballStatusLinescoreAndTotals() {
        EventDetail details = new EventDetail();
        details.setPeriodLabel("7th");
        details.setClock("2 Out");
        // Possession "hom" in lower case means the home side is batting, shown as the bottom of
        // the inning.
        details.setTeamInPossession("hom");
        details.setLineScoreLabels("1,2,3");
        // Spaces around entries are trimmed, as the expected "0", "2", "1" shows.
        details.setLineScoreAway("0, 2,1");
        // A negative inning entry is shown as "X".
        details.setLineScoreHome("1,0,-1");
        details.setRunsAway("3");
        details.setHitsAway("7");
        EventWrapper wrapper = EventWrapperFactory.getEventWrapper(event("m-basebl", EventStatus.IN_PROGRESS, details));

        // Arrow, BOTTOM, period and clock, with period and clock joined by " - ".
        assertEquals("\u25bc BOTTOM  7th - 2 Out", wrapper.getEventStatus(context));
        assertTrue(wrapper.getIsValidLineScores(context));
        assertArrayEquals(new String[]{"1", "2", "3"}, wrapper.getLineScoreLabels());
        assertArrayEquals(new String[]{"0", "2", "1"}, wrapper.getLinescoreForDesignator(context, EventTeamDesignator.Away));
        assertArrayEquals(new String[]{"1", "0", "X"}, wrapper.getLinescoreForDesignator(context, EventTeamDesignator.Home));
        assertArrayEquals(new String[]{"R", "H", "E"}, wrapper.getBoxscoreTotalsLabels(context));
        Participant away = wrapper.getOrderedParticipantsForLinescore(context).get(0);
        // Errors were never set, so the third total shows an en dash.
        assertArrayEquals(new String[]{"3", "7", "\u2013"}, wrapper.getBoxscoreTotalsForParticipant(context, away));

        details.setClock(null);
        details.setPeriodLabel(null);
        // Without period and clock the status falls back to "In Progress".
        assertEquals("In Progress", wrapper.getEventStatus(context));
    }

    @Test
    public void footballSummaryBuildsDownDistanceAndBallPosition() {
        EventDetail details = new EventDetail();
        details.setDown("3");
        details.setDistance("7");
        // "V20" with the away team in possession reads as the away team's 20.
        details.setYardline("V20");
        details.setTeamInPossession("away");
        Event game = event("m-footbl", EventStatus.IN_PROGRESS, details);
        EventWrapper wrapper = EventWrapperFactory.getEventWrapper(game);

        assertEquals("3rd & 7 - Ball on AWY 20", wrapper.getEventSummary(context));
        assertTrue(wrapper.getUsesPossessionArrow(context));
        assertEquals(EventTeamDesignator.Away, wrapper.getTeamInPossession(context));

        // A distance of "0" prints as "inches"; "H20" names the home team's 20.
        details.setDistance("0");
        details.setYardline("H20");
        assertEquals("3rd & inches - Ball on HOM 20", wrapper.getEventSummary(context));

        // A visitor's yard line counts from the visitor's goal line, in the wrapper and in the
        // older delegate alike.
        details.setYardline("V50");
        // "V50" is midfield and is reported on the home side.
        assertEquals("3rd & inches - Ball on HOM 50", wrapper.getEventSummary(context));
        details.setYardline("V0");
        // "V0" is the away team's own goal line.
        assertEquals("3rd & inches - Ball on AWY goal line", wrapper.getEventSummary(context));
        FootballEventDelegate delegate = new FootballEventDelegate(game, context);
        assertEquals("3rd & inches - Ball on AWY goal line", delegate.getInProgressEventSummary());
        details.setYardline("V40");
        // "V40" stays on the away side in the delegate too.
        assertEquals("3rd & inches - Ball on AWY 40", delegate.getInProgressEventSummary());
        details.setYardline("V50");
        assertEquals("3rd & inches - Ball on HOM 50", delegate.getInProgressEventSummary());

        // Nothing to say about the drive: the default summary (the description).
        details.setDown(null);
        details.setYardline(null);
        // Without down and yard line the wrapper returns the event's description.
        assertEquals("Conference game", wrapper.getEventSummary(context));
    }
}
