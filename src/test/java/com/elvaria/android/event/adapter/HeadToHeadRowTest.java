/*
 * Builds football head-to-head events in code, binds each one through EventViewListAdapter into a
 * fresh row, and walks the row's view tree to read what each widget shows. The default time zone
 * is set to UTC before each test and restored afterwards, so the 19:00 start prints as 7:00 PM on
 * any machine. A hidden view reads as "<hidden>", so each assertion covers visibility and text
 * together. The last test checks the game center's EventDetailAdapter on the same kind of event.
 */
package com.elvaria.android.event.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elvaria.android.event.view.ScoreboardEventView;
import com.elvaria.android.event.view.StatusTextEventView;
import com.elvaria.android.event.view.TeamNameEventView;
import com.elvaria.android.event.view.state.EventState;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.EventDetail;
import com.elvaria.android.model.schedule.EventStatus;
import com.elvaria.android.model.schedule.Participant;
import com.elvaria.android.event.view.TimeoutEventView;
import com.elvaria.android.event.wrapper.EventWrapperFactory;
import com.elvaria.watch.R;
import com.elvaria.watch.refactor.androidui.events.adapter.EventDetailAdapter;
import com.elvaria.watch.refactor.androidui.events.adapter.EventViewListAdapter;
import com.elvaria.watch.view.InProgressSummaryTextEventView;
import com.elvaria.watch.view.WatchGameClockEventView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Schedule rows of head-to-head football games, bound through the list adapter as the schedule does.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadToHeadRowTest {

    private Context context;
    /**
     * The machine's own zone, put back in tearDown so later tests see it unchanged.
     */
    private TimeZone savedZone;
    private EventViewListAdapter adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // One adapter per test; row() clears it before each bind.
        adapter = new EventViewListAdapter(context, 0);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * A null away score builds a game with no details, as for one not yet played. Otherwise every
     * detail the football drive summary needs is filled, and the home team has the ball.
     */
    private static Event game(EventStatus status, String away, String home, String period, String clock) {
        Event event = new Event();
        event.setEventType("HeadToHeadEvent");
        event.setSportCode("m-footbl");
        event.setEventStatus(status);
        // A local date-time with no zone; read in the UTC default set in setUp, it prints as 7:00
        // PM.
        event.setEventDate("2024-03-07T19:00:00");
        event.setDateTimeType("date_time");
        event.setParticipants(Arrays.asList(team("away", "Away U"), team("home", "Home U")));
        if (away != null) {
            EventDetail details = new EventDetail();
            details.setScoreAway(away);
            details.setScoreHome(home);
            details.setPeriodLabel(period);
            details.setClock(clock);
            details.setDown("1");
            details.setDistance("10");
            details.setYardline("35");
            details.setTeamInPossession("home");
            event.setDetails(details);
        }
        return event;
    }

    private static Participant team(String homeOrAway, String name) {
        Participant participant = new Participant();
        participant.setHomeOrAway(homeOrAway);
        participant.setSchoolName(name);
        // The abbreviation is the side upper-cased, so the drive summary names the home team HOME.
        participant.setSchoolAbbreviation(homeOrAway.toUpperCase());
        return participant;
    }

    private View row(Event event) {
        adapter.clear();
        adapter.add(event);
        // A null convertView and a new parent force a freshly inflated row, so nothing carries
        // over from an earlier bind.
        return adapter.getView(0, null, new FrameLayout(context));
    }

    /**
     * Depth-first with the parent before its children, so matches come in layout order; the tests
     * rely on the away name view being found before the home one.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static <T extends View> T one(View row, Class<T> type) {
        // Throws IndexOutOfBoundsException when the row has no view of the type, which fails the
        // test.
        return find(row, type, new ArrayList<T>()).get(0);
    }

    private static String text(TextView view) {
        // INVISIBLE and GONE both read as "<hidden>".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "<hidden>";
    }

    @Test
    public void inProgressRowShowsScoresClockAndDrive() {
        View row = row(game(EventStatus.IN_PROGRESS, "21", "14", "2nd", "10:15"));

        List<TeamNameEventView> names = find(row, TeamNameEventView.class, new ArrayList<TeamNameEventView>());
        assertEquals("Away U", text(names.get(0)));
        assertEquals("Home U", text(names.get(1)));
        ScoreboardEventView awayScore = (ScoreboardEventView) row.findViewById(R.id.away_score_text);
        ScoreboardEventView homeScore = (ScoreboardEventView) row.findViewById(R.id.home_score_text);
        assertEquals("21", text(awayScore));
        assertEquals("14", text(homeScore));
        assertEquals(EventState.InProgress, homeScore.getScoreboardState());
        // Football draws the possession arrow beside the team with the ball.
        assertEquals(true, homeScore.hasPossession());
        assertEquals(false, awayScore.hasPossession());
        // The status text joins period and clock with " - "; the game clock view shows the same
        // text upper-cased.
        assertEquals("2nd - 10:15", text(one(row, StatusTextEventView.class)));
        assertEquals("2ND - 10:15", text(one(row, WatchGameClockEventView.class)));
        // While a game is in progress the "@" between the teams is hidden.
        assertEquals("<hidden>", text((TextView) row.findViewById(R.id.at_symbol)));
        assertEquals("1st & 10 - Ball on HOME 35", text(one(row, InProgressSummaryTextEventView.class)));
    }

    @Test
    public void finalRowShowsFinalScoresAndWinner() {
        View row = row(game(EventStatus.FINAL, "31", "24", "4th", "0:00"));

        ScoreboardEventView awayScore = (ScoreboardEventView) row.findViewById(R.id.away_score_text);
        ScoreboardEventView homeScore = (ScoreboardEventView) row.findViewById(R.id.home_score_text);
        assertEquals("31", text(awayScore));
        assertEquals("24", text(homeScore));
        // 31 to 24 makes the away side the winner and the home side the loser.
        assertEquals(EventState.FinalWinner, awayScore.getScoreboardState());
        assertEquals(EventState.FinalLoser, homeScore.getScoreboardState());
        assertEquals(false, homeScore.hasPossession());
        assertEquals("Final", text(one(row, StatusTextEventView.class)));
        assertEquals("FINAL", text(one(row, WatchGameClockEventView.class)));
        // The drive summary is hidden once the game is final, even though the details still hold
        // down and distance.
        assertEquals("<hidden>", text(one(row, InProgressSummaryTextEventView.class)));
    }

    @Test
    public void upcomingRowShowsStartTimeWithoutScores() {
        // No details at all: both scores are hidden and the "@" is shown instead.
        View row = row(game(EventStatus.SCHEDULED, null, null, null, null));

        assertEquals("<hidden>", text((TextView) row.findViewById(R.id.away_score_text)));
        assertEquals("<hidden>", text((TextView) row.findViewById(R.id.home_score_text)));
        assertEquals("@", text((TextView) row.findViewById(R.id.at_symbol)));
        // 19:00 in UTC, printed as a 12-hour time in both status views.
        assertEquals("7:00 PM", text(one(row, StatusTextEventView.class)));
        assertEquals("7:00 PM", text(one(row, WatchGameClockEventView.class)));
        assertEquals("Home U", text(find(row, TeamNameEventView.class, new ArrayList<TeamNameEventView>()).get(1)));
    }

    @Test
    public void gameCenterDetailsShowScoresAndTimeouts() {
        Event event = game(EventStatus.IN_PROGRESS, "7", "3", "1st", "5:00");
        // The away side has used one of three timeouts; the test only needs the timeout view to be
        // visible.
        event.getDetails().setTimeoutsAway(1);
        event.getDetails().setTimeoutsTotal(3);
        EventDetailAdapter details = new EventDetailAdapter();
        // The detail adapter takes the wrapper the factory picks for the sport, here the football
        // one.
        details.update(EventWrapperFactory.getEventWrapper(event));

        // Position 0 holds the score, timeout and "@" views checked below.
        View view = details.getView(0, null, new FrameLayout(context));

        assertEquals("7", text((TextView) view.findViewById(R.id.away_score_text)));
        TimeoutEventView awayTimeouts = (TimeoutEventView) view.findViewById(R.id.away_timeouts);
        assertEquals(View.VISIBLE, awayTimeouts.getVisibility());
        // The "@" is gone here, as in an in-progress schedule row, while an upcoming schedule row
        // shows it.
        assertEquals(View.GONE, view.findViewById(R.id.at_symbol).getVisibility());
    }
}
