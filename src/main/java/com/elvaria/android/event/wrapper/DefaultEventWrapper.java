/*
 * Turns one schedule Event into the strings, flags, numbers and URLs that event views ask for, and
 * answers null, false, 0 or an empty value when it holds no event. Every team getter goes through
 * getParticipantForDesignator, which picks the first participant marked home or away, so names,
 * codes, ranks, records, scores and logos for one side always come from the same participant.
 * Status and empty-state texts look at the event status first and the date-time type second, and
 * format local times through SLUIDateUtil. Icon and logo URLs are filled from feed templates in
 * the application's app config, reached through the Context's application object. Live links and
 * the call to action read the event's loosely typed assets map, turning map entries into Media
 * with Gson on every call.
 */
package com.elvaria.android.event.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.elvaria.android.application.SLAppConfigManager;
import com.elvaria.android.application.SLApplication;
import com.elvaria.android.application.SLAppState;
import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.event.R;
import com.elvaria.android.event.view.state.IconType;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.appconfig.Link;
import com.elvaria.android.model.media.AssetLink;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaState;
import com.elvaria.android.model.news.Article;
import com.elvaria.android.model.news.ArticleType;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.EventDetail;
import com.elvaria.android.model.schedule.EventStatus;
import com.elvaria.android.model.schedule.EventTeamDesignator;
import com.elvaria.android.model.schedule.Participant;
import com.elvaria.android.model.schedule.Venue;
import com.elvaria.android.model.utils.OrdinalValueUtil;
import com.elvaria.android.model.utils.SummaryText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The wrapper of any event without sport-specific rules. Every getter accepts a wrapper without an
 * event (a null mEvent) and then answers null, false, 0 or an empty value. The sport and media
 * subclasses override single methods and fall back to these ones through super.
 */
public class DefaultEventWrapper implements EventWrapper {

    /**
     * Date-time type values are always compared ignoring case; "na" and "n/a" both mean the event
     * has no usable time, and an empty type is treated the same way.
     */
    private static final String DATE_TIME_TYPE_DATE_TIME = "date_time";
    private static final String DATE_TIME_TYPE_ALL_DAY = "all_day";
    private static final String DATE_TIME_TYPE_TBA = "tba";
    private static final String DATE_TIME_TYPE_NA = "na";
    private static final String DATE_TIME_TYPE_N_A = "n/a";

    /**
     * One time format serves every start time shown by getEventStatus and getEmptyText, so
     * changing it changes both views.
     */
    private static final String TIME_FORMAT = SLUIDateUtil.HOUR_MINUTE_AM_PM_FORMAT;

    /**
     * Sub type that marks media events; event types ending in "mediaevent" (mediaevent,
     * adhocmediaevent, episodemediaevent) mark them too.
     */
    private static final String SUB_TYPE_MEDIA_EVENT = "MediaEvent";

    /**
     * Feed types of the app config whose URL templates give the sport icon ({sportCode}) and the
     * school logo ({schoolCode}, and {iconType} = normal, light or dark where the template has it).
     */
    private static final String FEED_TYPE_SPORT_ICON = "sportIcon";
    private static final String FEED_TYPE_SCHOOL_LOGO = "schoolLogo";

    /**
     * Event links with this rel are the external links (tickets, official site) shown beside the
     * TV stations.
     */
    private static final String LINK_REL_EXTERNAL = "external";

    /**
     * Keys of the event's assets map; getAssetMedia reads the value under each key either as a
     * list of media or as one media object.
     */
    private static final String ASSETS_LIVE_VIDEO = "LIVE_VIDEO";
    private static final String ASSETS_LIVE_AUDIO = "LIVE_AUDIO";

    /**
     * Line score strings (labels and the two teams' cells) are comma-separated, e.g. "1,2,3,4,OT".
     */
    private static final String LINESCORE_SEPARATOR = ",";

    /**
     * May be null, and every getter here checks for that before use; it is protected so sport and
     * media subclasses can read the same event, and nothing in this class reassigns it after
     * construction.
     */
    protected Event mEvent;

    /**
     * A null event is accepted; the wrapper then acts as an empty event rather than failing.
     */
    public DefaultEventWrapper(Event event) {
        mEvent = event;
    }

    @Override
    public Event getEvent() {
        return mEvent;
    }

    /**
     * The event name; without one, a head-to-head event is named "Away @ Home" from the teams'
     * best names.
     */
    @Override
    public String getEventName(Context context) {
        if (mEvent == null) {
            return null;
        }
        // The feed name always wins; the built name is used only when the feed name is empty and
        // the event is head-to-head.
        String name = mEvent.getName();
        if (TextUtils.isEmpty(name) && mEvent.isHeadToHead()) {
            String away = getAwayTeamBestName(context);
            String home = getHomeTeamBestName(context);
            // Both best names must be non-empty; with one side missing, the empty or null feed
            // name is returned unchanged rather than a half-built "Tigers @" string.
            if (!TextUtils.isEmpty(away) && !TextUtils.isEmpty(home)) {
                name = away + " " + context.getString(R.string.text_event_at_symbol) + " " + home;
            }
        }
        return name;
    }

    /**
     * The event date as the feed gives it (UTC, "yyyy-MM-dd'T'HH:mm:ss"), for views that format
     * it themselves.
     */
    @Override
    public String getEventDate(Context context) {
        return mEvent == null ? null : mEvent.getEventDate();
    }

    /**
     * The event date in local time, formatted with dateFormat.
     */
    @Override
    public String getEventDate(Context context, String dateFormat) {
        return getEventDate(context, dateFormat, null);
    }

    /**
     * The event date in local time, formatted with tbaFormat when the time is to be announced (and
     * tbaFormat is given), else with dateFormat. Null without a date.
     */
    @Override
    public String getEventDate(Context context, String dateFormat, String tbaFormat) {
        // Reads the date through the one-argument overload, so a subclass that overrides it
        // changes what gets formatted here as well.
        String eventDate = getEventDate(context);
        if (TextUtils.isEmpty(eventDate)) {
            return null;
        }
        // The TBA format is used only when the event is TBA and a non-empty tbaFormat was passed;
        // otherwise dateFormat applies even for TBA events.
        String format = (isEventTBA() && !TextUtils.isEmpty(tbaFormat)) ? tbaFormat : dateFormat;
        return SLUIDateUtil.formatDateTimeToLocal(eventDate, format);
    }

    /**
     * The sport icon from the app config's "sportIcon" feed; null without a sport code or config.
     */
    @Override
    public String getEventIconUrl(Context context) {
        // Without a sport code there is nothing to put into the template, so no config lookup is
        // made.
        if (mEvent == null || TextUtils.isEmpty(mEvent.getSportCode())) {
            return null;
        }
        return getPopulatedFeedUrl(context, FEED_TYPE_SPORT_ICON, "sportCode", mEvent.getSportCode());
    }

    /**
     * Sport events have no thumbnail of their own (media events do).
     */
    @Override
    public String getEventThumbnailUrl(Context context) {
        return null;
    }

    /**
     * The status line: Final or Cancelled; otherwise, by date-time type, nothing (none, "na"), TBA
     * or All Day; then the start time before the game, and while it runs (or is delayed or
     * postponed) the period and clock, e.g. "2nd - 10:15", with the delayed or postponed label on a
     * second line.
     */
    @Override
    public String getEventStatus(Context context) {
        // Starts as the empty string, so a missing event or an unlisted status (for example
        // UNKNOWN) yields "" here, unlike most getters, which answer null.
        String result = "";

        if (mEvent != null) {
            EventStatus eventStatus = mEvent.getEventStatus();
            // Final and Cancelled are checked before the date-time type, so a finished game whose
            // type is "tba" still reads Final.
            if (EventStatus.FINAL.equals(eventStatus)) {
                result = context.getString(R.string.text_final);
            } else if (EventStatus.CANCELLED.equals(eventStatus)) {
                result = context.getString(R.string.text_cancelled);
            } else {
                String eventDateTime = mEvent.getEventDate();
                String dateTimeType = mEvent.getDateTimeType();
                // A valid start time needs the type to be exactly "date_time" (ignoring case) and
                // a date; it is only consulted in the null-status branch and the no-details
                // branch.
                boolean validStartTime = DATE_TIME_TYPE_DATE_TIME.equalsIgnoreCase(dateTimeType) && eventDateTime != null;

                // The date-time type outranks a running status: an in-progress game whose type is
                // "na" shows nothing, and one whose type is "tba" shows TBA instead of its clock.
                if (TextUtils.isEmpty(dateTimeType)
                        || DATE_TIME_TYPE_NA.equalsIgnoreCase(dateTimeType) || DATE_TIME_TYPE_N_A.equalsIgnoreCase(dateTimeType)) {
                    result = "";
                } else if (DATE_TIME_TYPE_TBA.equalsIgnoreCase(dateTimeType)) {
                    result = context.getString(R.string.text_tba);
                } else if (DATE_TIME_TYPE_ALL_DAY.equalsIgnoreCase(dateTimeType)) {
                    result = context.getString(R.string.text_all_day);
                } else if (eventStatus == null) {
                    result = validStartTime ? SLUIDateUtil.formatDateTimeToLocal(eventDateTime, TIME_FORMAT) : "";
                } else if (EventStatus.SCHEDULED.equals(eventStatus) || EventStatus.PRE_GAME.equals(eventStatus)) {
                    // Scheduled and pregame games format the date whatever the remaining type is,
                    // since types that are empty, na, tba or all_day were already handled above;
                    // without a date they read Pregame.
                    result = eventDateTime == null ? context.getString(R.string.text_pregame)
                            : SLUIDateUtil.formatDateTimeToLocal(eventDateTime, TIME_FORMAT);
                } else if (EventStatus.IN_PROGRESS.equals(eventStatus) || EventStatus.POSTPONED.equals(eventStatus)
                        || EventStatus.DELAYED.equals(eventStatus)) {
                    // Delayed and postponed games use the same period-and-clock text as running
                    // ones, because play may already have begun.
                    if (mEvent.getDetails() != null) {
                        String text = getPeriodAndClock(mEvent.getDetails());
                        // Without any period or clock the line falls back to the start time or the
                        // in-progress text, and the delayed or postponed label is then left off.
                        if (TextUtils.isEmpty(text)) {
                            result = eventDateTime == null ? context.getString(R.string.text_in_progress)
                                    : SLUIDateUtil.formatDateTimeToLocal(eventDateTime, TIME_FORMAT);
                        } else if (EventStatus.DELAYED.equals(eventStatus)) {
                            // The label goes on a second line after the period text, e.g. period
                            // label "OT" with no clock gives "OT" followed by the delayed text on
                            // the next line.
                            result = text + "\n" + context.getString(R.string.text_delayed);
                        } else if (EventStatus.POSTPONED.equals(eventStatus)) {
                            result = text + "\n" + context.getString(R.string.text_postponed);
                        } else {
                            result = text;
                        }
                    } else {
                        // With no details at all, only a "date_time" start time can be shown,
                        // whatever the running status.
                        result = validStartTime ? SLUIDateUtil.formatDateTimeToLocal(eventDateTime, TIME_FORMAT) : "";
                    }
                }
            }
        }

        return result;
    }

    /**
     * "period - clock": the period label, or the ordinal of the period number when the label is
     * missing or "0"; a period "0" is left out. Empty when both parts are.
     */
    private String getPeriodAndClock(EventDetail details) {
        StringBuilder text = new StringBuilder();

        String period = details.getPeriodLabel();
        // A label of "0" counts as missing, so the period number is turned into its ordinal
        // instead.
        if (TextUtils.isEmpty(period) || "0".equals(period)) {
            period = OrdinalValueUtil.getOrdinalValue(details.getPeriod());
        }
        // An ordinal that is itself "0" is dropped too, so a game at period 0 with clock "12:00"
        // shows just "12:00".
        if (!TextUtils.isEmpty(period) && !"0".equals(period)) {
            text.append(period);
        }

        if (!TextUtils.isEmpty(details.getClock())) {
            // The separator is added only after a period, so a clock alone never starts with " -
            // ".
            if (text.length() > 0) {
                text.append(" - ");
            }
            text.append(details.getClock());
        }

        return text.toString();
    }

    /**
     * The in-progress summary while the game runs, else the event description.
     */
    @Override
    public String getEventSummary(Context context) {
        if (mEvent == null) {
            return null;
        }
        // Only IN_PROGRESS picks the in-progress summary; delayed and postponed games show the
        // description.
        return getIsInProgressState() ? getInProgressEventSummary(context) : getEventDescription(context);
    }

    /**
     * The generic summary of a running game is its description; sports with more to say (football's
     * down and distance) override this.
     */
    @Override
    public String getInProgressEventSummary(Context context) {
        return getEventDescription(context);
    }

    @Override
    public String getEventDescription(Context context) {
        return mEvent == null ? null : mEvent.getDescription();
    }

    /**
     * Watch Live or Listen Live while a live video or audio asset broadcasts (video first), Follow
     * Live while the game runs with live stats; with showAll also Pregame and Postgame. Null when
     * there is no call to action, which hides the view.
     */
    @Override
    public String getCallToAction(Context context, boolean showAll) {
        if (mEvent == null) {
            return null;
        }

        // Order matters: a broadcasting video beats audio, and both beat Follow Live; these checks
        // read the media state, not the event status, so a live stream shows Watch Live even
        // before the game starts.
        if (isBroadcasting(ASSETS_LIVE_VIDEO)) {
            return context.getString(R.string.text_watch_live);
        }
        if (isBroadcasting(ASSETS_LIVE_AUDIO)) {
            return context.getString(R.string.text_listen_live);
        }
        // Follow Live needs both a running game and live stats; media subclasses can turn it off
        // by overriding getHasLiveStats.
        if (getIsInProgressState() && getHasLiveStats()) {
            return context.getString(R.string.text_follow_live);
        }
        // A cancelled event is either pregame or postgame depending on whether plays exist, so
        // with showAll it always gets one of the two labels.
        if (showAll) {
            if (getIsPregameState()) {
                return context.getString(R.string.text_pregame);
            }
            if (getIsPostgameState()) {
                return context.getString(R.string.text_postgame);
            }
        }
        return null;
    }

    @Override
    public int getDefaultTeamLogoResourceId(Context context) {
        return R.drawable.school_logo;
    }

    @Override
    public boolean getIsInProgressState() {
        // Only IN_PROGRESS counts; delayed and postponed games are not in progress for the summary
        // or the call to action.
        return mEvent != null && EventStatus.IN_PROGRESS.equals(mEvent.getEventStatus());
    }

    @Override
    public boolean getIsMediaEvent() {
        return isMediaEvent(mEvent);
    }

    /**
     * True for an event with the "MediaEvent" sub type or a media event type, ignoring case.
     */
    protected static boolean isMediaEvent(Event event) {
        if (event == null) {
            return false;
        }
        // A matching sub type decides at once; the event type is checked only when no sub type
        // matches.
        for (String subType : event.getSubTypes()) {
            if (SUB_TYPE_MEDIA_EVENT.equalsIgnoreCase(subType)) {
                return true;
            }
        }
        // Lowercasing both sides with Locale.US makes, e.g., "AdHocMediaEvent" end with
        // "mediaevent" regardless of the device's language.
        return event.getEventType() != null
                && event.getEventType().toLowerCase(Locale.US).endsWith(SUB_TYPE_MEDIA_EVENT.toLowerCase(Locale.US));
    }

    // --- Teams ---------------------------------------------------------------------------- //

    @Override
    public String getAwayTeamName() {
        return getSchoolNameForDesignator(EventTeamDesignator.Away);
    }

    @Override
    public String getHomeTeamName() {
        return getSchoolNameForDesignator(EventTeamDesignator.Home);
    }

    @Override
    public String getAwayTeamAlias() {
        return getSchoolAliasForDesignator(EventTeamDesignator.Away);
    }

    @Override
    public String getHomeTeamAlias() {
        return getSchoolAliasForDesignator(EventTeamDesignator.Home);
    }

    @Override
    public Participant getAwayTeamParticipant() {
        return getParticipantForDesignator(EventTeamDesignator.Away);
    }

    @Override
    public Participant getHomeTeamParticipant() {
        return getParticipantForDesignator(EventTeamDesignator.Home);
    }

    /**
     * The first participant whose homeOrAway is the designator (ignoring case); null for Unknown or
     * when there is none.
     */
    private Participant getParticipantForDesignator(EventTeamDesignator designator) {
        // Unknown is rejected up front, so a participant whose homeOrAway does not parse can never
        // be returned for a side.
        if (mEvent == null || mEvent.getParticipants() == null
                || designator == null || EventTeamDesignator.Unknown.equals(designator)) {
            return null;
        }
        for (Participant participant : mEvent.getParticipants()) {
            // The first match wins; a second participant marked for the same side is never
            // returned by any team getter.
            if (participant != null && designator.equals(EventTeamDesignator.fromValue(participant.getHomeOrAway()))) {
                return participant;
            }
        }
        return null;
    }

    /**
     * The first non-empty of alias, name, abbreviation and code.
     */
    @Override
    public String getBestNameForParticipant(Context context, Participant participant) {
        if (participant == null) {
            return null;
        }
        // Priority is alias, then name, then abbreviation, then code; e.g. an empty alias with
        // name "State" returns "State".
        String[] names = {participant.getSchoolAlias(), participant.getSchoolName(),
                participant.getSchoolAbbreviation(), participant.getSchoolCode()};
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return null;
    }

    @Override
    public String getAwayTeamBestName(Context context) {
        return getTeamBestName(context, EventTeamDesignator.Away);
    }

    @Override
    public String getHomeTeamBestName(Context context) {
        return getTeamBestName(context, EventTeamDesignator.Home);
    }

    @Override
    public String getAwayTeamRecord(Context context) {
        return getTeamRecordForDesignator(EventTeamDesignator.Away);
    }

    @Override
    public String getHomeTeamRecord(Context context) {
        return getTeamRecordForDesignator(EventTeamDesignator.Home);
    }

    @Override
    public String getAwayTeamAbbreviation(Context context) {
        return getSchoolAbbreviationForDesignator(EventTeamDesignator.Away);
    }

    @Override
    public String getHomeTeamAbbreviation(Context context) {
        return getSchoolAbbreviationForDesignator(EventTeamDesignator.Home);
    }

    @Override
    public String getAwayTeamLogoUrl(Context context, IconType iconType) {
        return getTeamLogoUrl(context, getAwayTeamParticipant(), iconType);
    }

    @Override
    public String getHomeTeamLogoUrl(Context context, IconType iconType) {
        return getTeamLogoUrl(context, getHomeTeamParticipant(), iconType);
    }

    @Override
    public String getAwayTeamLogoUrl(Context context) {
        return getAwayTeamLogoUrl(context, IconType.NORMAL);
    }

    @Override
    public String getHomeTeamLogoUrl(Context context) {
        return getHomeTeamLogoUrl(context, IconType.NORMAL);
    }

    /**
     * The logo from the app config's "schoolLogo" feed; null without a school code or config.
     */
    private String getTeamLogoUrl(Context context, Participant participant, IconType iconType) {
        // Without a school code there is nothing to fill the template with, so no config lookup is
        // made.
        if (participant == null || TextUtils.isEmpty(participant.getSchoolCode())) {
            return null;
        }
        // A null type falls back to NORMAL; the lowercased name ("normal", "light", "dark") is
        // what the template's iconType placeholder receives.
        IconType type = iconType == null ? IconType.NORMAL : iconType;
        return getPopulatedFeedUrl(context, FEED_TYPE_SCHOOL_LOGO, "schoolCode", participant.getSchoolCode(),
                "iconType", type.name().toLowerCase(Locale.US));
    }

    @Override
    public String getAwayTeamScore(Context context) {
        // Scores are returned as the feed strings, unparsed; getWinner does the parsing.
        return (mEvent == null || mEvent.getDetails() == null) ? null : mEvent.getDetails().getScoreAway();
    }

    @Override
    public String getHomeTeamScore(Context context) {
        return (mEvent == null || mEvent.getDetails() == null) ? null : mEvent.getDetails().getScoreHome();
    }

    /**
     * One total, the team's score, under the label "T".
     */
    @Override
    public String[] getBoxscoreTotalsForParticipant(Context context, Participant participant) {
        if (participant == null) {
            return null;
        }
        // The side comes from the participant's own homeOrAway, so a participant with no side gets
        // null totals even when scores exist.
        EventTeamDesignator designator = EventTeamDesignator.fromValue(participant.getHomeOrAway());
        String score = null;
        if (EventTeamDesignator.Away.equals(designator)) {
            score = getAwayTeamScore(context);
        } else if (EventTeamDesignator.Home.equals(designator)) {
            score = getHomeTeamScore(context);
        }
        // Null rather than an empty array when the side has no score, so callers can hide the
        // totals cell.
        return score == null ? null : new String[]{score};
    }

    @Override
    public String[] getBoxscoreTotalsLabels(Context context) {
        // One label, matching the single total that getBoxscoreTotalsForParticipant returns.
        return new String[]{"T"};
    }

    @Override
    public String getSchoolCodeForDesignator(EventTeamDesignator teamDesignator) {
        Participant participant = getParticipantForDesignator(teamDesignator);
        return participant == null ? null : participant.getSchoolCode();
    }

    @Override
    public String getSchoolNameForDesignator(EventTeamDesignator teamDesignator) {
        Participant participant = getParticipantForDesignator(teamDesignator);
        return participant == null ? null : participant.getSchoolName();
    }

    @Override
    public String getSchoolAliasForDesignator(EventTeamDesignator teamDesignator) {
        Participant participant = getParticipantForDesignator(teamDesignator);
        return participant == null ? null : participant.getSchoolAlias();
    }

    @Override
    public String getSchoolAbbreviationForDesignator(EventTeamDesignator teamDesignator) {
        Participant participant = getParticipantForDesignator(teamDesignator);
        return participant == null ? null : participant.getSchoolAbbreviation();
    }

    /**
     * The national rank, or -1 (no rank) for an unranked or missing team.
     */
    @Override
    public int getSchoolNationalRankForDesignator(EventTeamDesignator teamDesignator) {
        Participant participant = getParticipantForDesignator(teamDesignator);
        // The participant's rank is passed through as the model gives it; -1 stands only for a
        // missing participant here.
        return participant == null ? -1 : participant.getNationalRank();
    }

    @Override
    public String getTeamRecordForDesignator(EventTeamDesignator teamDesignator) {
        Participant participant = getParticipantForDesignator(teamDesignator);
        return participant == null ? null : participant.getRecord();
    }

    @Override
    public String getTeamBestName(Context context, EventTeamDesignator teamDesignator) {
        return getBestNameForParticipant(context, getParticipantForDesignator(teamDesignator));
    }

    // --- Line score and game state -------------------------------------------------------- //

    @Override
    public String[] getLineScoreLabels() {
        if (mEvent == null || mEvent.getDetails() == null) {
            return new String[0];
        }
        // Labels are split like the team rows so that columns line up cell for cell.
        return splitLinescore(mEvent.getDetails().getLineScoreLabels());
    }

    /**
     * Splits a comma-separated line score into trimmed cells; empty for null or empty input.
     */
    private String[] splitLinescore(String linescore) {
        // A whitespace-only string such as "  " gives no cells instead of one empty cell.
        if (TextUtils.isEmpty(linescore) || linescore.trim().length() == 0) {
            return new String[0];
        }
        // The limit of -1 keeps trailing empty cells, so "1,2," gives "1", "2" and "" and a team
        // row stays as wide as the labels.
        String[] cells = linescore.split(LINESCORE_SEPARATOR, -1);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = cells[i].trim();
        }
        return cells;
    }

    /**
     * No possession arrow by default (football has one).
     */
    @Override
    public boolean getUsesPossessionArrow(Context context) {
        return false;
    }

    /**
     * The details' teamInPossession, read as a designator ("home", "away") or else matched with
     * the teams' school codes (ignoring case); Unknown without one.
     */
    @Override
    public EventTeamDesignator getTeamInPossession(Context context) {
        EventTeamDesignator result = EventTeamDesignator.Unknown;

        if (mEvent != null && mEvent.getDetails() != null) {
            String teamInPossession = mEvent.getDetails().getTeamInPossession();
            if (!TextUtils.isEmpty(teamInPossession)) {
                // The value is first read as a designator such as "home"; only when that yields
                // Unknown is it compared with the school codes.
                result = EventTeamDesignator.fromValue(teamInPossession);
                if (EventTeamDesignator.Unknown.equals(result)) {
                    if (getAwayTeamParticipant() != null && teamInPossession.equalsIgnoreCase(getAwayTeamParticipant().getSchoolCode())) {
                        result = EventTeamDesignator.Away;
                    }
                    // Home is checked after away, so when both teams share the code, Home wins.
                    if (getHomeTeamParticipant() != null && teamInPossession.equalsIgnoreCase(getHomeTeamParticipant().getSchoolCode())) {
                        result = EventTeamDesignator.Home;
                    }
                }
            }
        }

        return result;
    }

    /**
     * The team's line score cells, each through getLinescoreItemValue; empty for Unknown or without
     * details.
     */
    @Override
    public String[] getLinescoreForDesignator(Context context, EventTeamDesignator teamDesignator) {
        if (mEvent == null || mEvent.getDetails() == null) {
            return new String[0];
        }
        String linescore;
        // Only Away and Home have rows; Unknown or null gives no cells.
        if (EventTeamDesignator.Away.equals(teamDesignator)) {
            linescore = mEvent.getDetails().getLineScoreAway();
        } else if (EventTeamDesignator.Home.equals(teamDesignator)) {
            linescore = mEvent.getDetails().getLineScoreHome();
        } else {
            return new String[0];
        }
        String[] cells = splitLinescore(linescore);
        for (int i = 0; i < cells.length; i++) {
            // Each cell passes through getLinescoreItemValue, the hook that sport subclasses
            // override for special cell values.
            cells[i] = getLinescoreItemValue(cells[i]);
        }
        return cells;
    }

    /**
     * The text of one line score cell; the sports override it for special values.
     */
    protected String getLinescoreItemValue(String linescoreItem) {
        // Cells arrive already trimmed by splitLinescore; overrides receive the same trimmed text.
        return linescoreItem.trim();
    }

    /**
     * True when there are labels and at least one team has cells.
     */
    @Override
    public boolean getIsValidLineScores(Context context) {
        // One team's row is enough, e.g. labels "1,2,3,T" with an away row and an empty home row
        // still count as valid.
        return getLineScoreLabels().length > 0
                && (getLinescoreForDesignator(context, EventTeamDesignator.Away).length > 0
                || getLinescoreForDesignator(context, EventTeamDesignator.Home).length > 0);
    }

    /**
     * The team's record, not accented.
     */
    @Override
    public SummaryText getInProgressParticipantSummary(Context context, EventTeamDesignator teamDesignator) {
        // Builds a fresh, unaccented summary each call; the text is null when the side has no
        // participant.
        return new SummaryText().withText(getTeamRecordForDesignator(teamDesignator)).withAccent(false);
    }

    /**
     * The team with the higher score once the game is final; Unknown before, on a tie or when a
     * score is not a number.
     */
    @Override
    public EventTeamDesignator getWinner(Context context) {
        // Only FINAL games have a winner; a cancelled game with plays stays Unknown.
        if (mEvent == null || !EventStatus.FINAL.equals(mEvent.getEventStatus())) {
            return EventTeamDesignator.Unknown;
        }
        try {
            // Scores are trimmed and parsed as integers: away "14" and home "21" give Home, "7"
            // and "7" give Unknown, and "21-OT" throws NumberFormatException, which is caught.
            int away = Integer.parseInt(getAwayTeamScore(context).trim());
            int home = Integer.parseInt(getHomeTeamScore(context).trim());
            if (away > home) {
                return EventTeamDesignator.Away;
            } else if (home > away) {
                return EventTeamDesignator.Home;
            }
        } catch (NumberFormatException | NullPointerException e) {
            // no numeric scores, no winner
        }
        return EventTeamDesignator.Unknown;
    }

    /**
     * Before the start: no status, scheduled, pregame, and delayed, postponed or cancelled before
     * the first play.
     */
    @Override
    public boolean getIsPregameState() {
        if (mEvent == null) {
            return false;
        }
        EventStatus status = mEvent.getEventStatus();
        // A missing or UNKNOWN status also counts as pregame.
        if (status == null || EventStatus.SCHEDULED.equals(status) || EventStatus.PRE_GAME.equals(status)
                || EventStatus.UNKNOWN.equals(status)) {
            return true;
        }
        // Delayed, postponed and cancelled split on whether any play was recorded; a delayed game
        // with plays is therefore neither pregame nor postgame.
        return (EventStatus.DELAYED.equals(status) || EventStatus.POSTPONED.equals(status)
                || EventStatus.CANCELLED.equals(status)) && !hasPlays();
    }

    /**
     * After the end: final, or cancelled after the first play.
     */
    @Override
    public boolean getIsPostgameState() {
        if (mEvent == null) {
            return false;
        }
        EventStatus status = mEvent.getEventStatus();
        // Cancelled counts as postgame only once plays exist, the mirror of the pregame rule, so
        // the two states never both hold.
        return EventStatus.FINAL.equals(status) || (EventStatus.CANCELLED.equals(status) && hasPlays());
    }

    private boolean hasPlays() {
        // Any non-empty play list counts as the game having started.
        return mEvent != null && mEvent.getPlays() != null && !mEvent.getPlays().isEmpty();
    }

    /**
     * Sport events have live stats (media events don't).
     */
    @Override
    public boolean getHasLiveStats() {
        // True for any held event; media subclasses override this to turn off Follow Live.
        return mEvent != null;
    }

    @Override
    public boolean getHasTvStations() {
        // An empty station string counts as no stations.
        return !TextUtils.isEmpty(getTvStations());
    }

    @Override
    public String getTvStations() {
        return (mEvent == null || mEvent.getDetails() == null) ? null : mEvent.getDetails().getTvStations();
    }

    /**
     * What the game center shows instead of stats: the status (cancelled, delayed, final, in
     * progress, all day), the undefined-time text, or "Stats will be available at 7:00 PM on Sat,
     * Mar 7" (TBA instead of the time). Empty without an event.
     */
    @Override
    public String getEmptyText(Context context) {
        if (mEvent == null) {
            return "";
        }

        EventStatus status = mEvent.getEventStatus();
        String dateTimeType = mEvent.getDateTimeType();
        // The status decides first; the date-time type is consulted only for a null, scheduled,
        // pregame or unknown status.
        if (EventStatus.CANCELLED.equals(status)) {
            return context.getString(R.string.text_game_cancelled);
        } else if (EventStatus.DELAYED.equals(status)) {
            return context.getString(R.string.text_game_delayed);
        } else if (EventStatus.POSTPONED.equals(status)) {
            return context.getString(R.string.text_game_postponed);
        } else if (EventStatus.FINAL.equals(status)) {
            return context.getString(R.string.text_game_final);
        } else if (EventStatus.IN_PROGRESS.equals(status)) {
            return context.getString(R.string.text_game_in_progress);
        } else if (DATE_TIME_TYPE_ALL_DAY.equalsIgnoreCase(dateTimeType)) {
            return context.getString(R.string.text_game_all_day);
        } else if (TextUtils.isEmpty(mEvent.getEventDate()) || TextUtils.isEmpty(dateTimeType)
                || DATE_TIME_TYPE_NA.equalsIgnoreCase(dateTimeType) || DATE_TIME_TYPE_N_A.equalsIgnoreCase(dateTimeType)) {
            return context.getString(R.string.text_pregame_undefined_time);
        }

        // The date is always formatted; only the time is replaced by the TBA text, and the pieces
        // are joined with single spaces, so the string resources must not carry their own edge
        // spaces.
        String date = SLUIDateUtil.formatDateTimeToLocal(mEvent.getEventDate(), SLUIDateUtil.DAY_MONTH_DATE_FORMAT);
        String time = isEventTBA() ? context.getString(R.string.text_game_tba)
                : SLUIDateUtil.formatDateTimeToLocal(mEvent.getEventDate(), TIME_FORMAT);
        return context.getString(R.string.text_game_stats_at) + " " + time + " "
                + context.getString(R.string.text_game_on) + " " + date;
    }

    @Override
    public int getTimeoutsHome(Context context) {
        // Timeouts default to 0 without details, which views cannot tell apart from a real zero.
        return (mEvent == null || mEvent.getDetails() == null) ? 0 : mEvent.getDetails().getTimeoutsHome();
    }

    @Override
    public int getTimeoutsAway(Context context) {
        return (mEvent == null || mEvent.getDetails() == null) ? 0 : mEvent.getDetails().getTimeoutsAway();
    }

    @Override
    public int getTimeoutsTotal(Context context) {
        return (mEvent == null || mEvent.getDetails() == null) ? 0 : mEvent.getDetails().getTimeoutsTotal();
    }

    // --- Links ---------------------------------------------------------------------------- //

    /**
     * The event's links with rel "external" (ignoring case), in feed order.
     */
    @Override
    public List<AssetLink> getExternalLinks() {
        // A new list is built on every call and is never null; getHasExternalLink builds it again.
        List<AssetLink> result = new ArrayList<AssetLink>();
        if (mEvent != null && mEvent.getLinks() != null) {
            for (Link link : mEvent.getLinks()) {
                // Name and URL are copied as they are, without checking the URL, unlike asset
                // links, which skip entries without one.
                if (link != null && LINK_REL_EXTERNAL.equalsIgnoreCase(link.getRel())) {
                    result.add(createAssetLink(link.getName(), link.getUrl()));
                }
            }
        }
        return result;
    }

    @Override
    public boolean getHasExternalLink() {
        return !getExternalLinks().isEmpty();
    }

    /**
     * One link (title, url) per live video asset of the event.
     */
    @Override
    public List<AssetLink> getLiveVideoLinks() {
        return getAssetLinks(ASSETS_LIVE_VIDEO);
    }

    @Override
    public boolean getHasLiveVideoLinks() {
        return !getLiveVideoLinks().isEmpty();
    }

    @Override
    public List<AssetLink> getLiveAudioLinks() {
        return getAssetLinks(ASSETS_LIVE_AUDIO);
    }

    @Override
    public boolean getHasLiveAudioLinks() {
        return !getLiveAudioLinks().isEmpty();
    }

    private List<AssetLink> getAssetLinks(String assetKey) {
        List<AssetLink> result = new ArrayList<AssetLink>();
        for (Media media : getAssetMedia(assetKey)) {
            // Media without a URL are skipped, since a link needs one; the title may still be
            // null.
            if (!TextUtils.isEmpty(media.getUrl())) {
                result.add(createAssetLink(media.getTitle(), media.getUrl()));
            }
        }
        return result;
    }

    private boolean isBroadcasting(String assetKey) {
        for (Media media : getAssetMedia(assetKey)) {
            // Only the BROADCASTING state counts; one such media in the section is enough.
            if (MediaState.BROADCASTING.equals(media.getMediaState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The media of one section of the event's assets (a list of media objects as parsed by Gson,
     * or a single one); entries that are not media objects are skipped.
     */
    private List<Media> getAssetMedia(String assetKey) {
        List<Media> result = new ArrayList<Media>();
        // Asset values are untyped Objects, so each section can hold Media instances, maps of
        // fields, or a mix.
        Map<String, Object> assets = mEvent == null ? null : mEvent.getAssets();
        Object section = assets == null ? null : assets.get(assetKey);
        if (section == null) {
            return result;
        }
        // A single object is wrapped in a one-element list so that one loop handles both shapes.
        List<?> entries = section instanceof List ? (List<?>) section : Collections.singletonList(section);
        Gson gson = new Gson();
        for (Object entry : entries) {
            if (entry instanceof Media) {
                result.add((Media) entry);
            } else if (entry instanceof Map) {
                try {
                    // A map is turned back into a JSON tree and read as Media; a failure throws a
                    // RuntimeException, which drops only that entry, while entries that are
                    // neither Media nor Map, such as plain strings, are ignored.
                    Media media = gson.fromJson(gson.toJsonTree(entry), Media.class);
                    if (media != null) {
                        result.add(media);
                    }
                } catch (RuntimeException e) {
                    // not a media object
                }
            }
        }
        return result;
    }

    private static AssetLink createAssetLink(String name, String url) {
        AssetLink assetLink = new AssetLink();
        assetLink.setName(name);
        assetLink.setUrl(url);
        return assetLink;
    }

    @Override
    public boolean isEventTBA() {
        // Drives the TBA choices in getEventDate and getEmptyText; any case of "tba" matches.
        return mEvent != null && DATE_TIME_TYPE_TBA.equalsIgnoreCase(mEvent.getDateTimeType());
    }

    /**
     * Events carry no articles.
     */
    @Override
    public Article getArticleByType(ArticleType articleType) {
        return null;
    }

    // --- Venue ---------------------------------------------------------------------------- //

    /**
     * Venues carry no coordinates.
     */
    @Override
    public double[] getVenueLatLng() {
        return null;
    }

    /**
     * The venue of the list with this event's venue name (ignoring case); null when none matches.
     * Venues have no zip code or dates, so the other two arguments do not narrow the search.
     */
    @Override
    public Venue getVenueRelated(List<Venue> venues, String venueZip, String eventDate) {
        // The search key is the event's venue name; without one, no candidate can match.
        Venue venue = mEvent == null ? null : mEvent.getVenue();
        if (venues == null || venue == null || TextUtils.isEmpty(venue.getName())) {
            return null;
        }
        for (Venue candidate : venues) {
            // The first list entry with the same name wins, and that entry, not the event's own
            // venue, is returned.
            if (candidate != null && venue.getName().equalsIgnoreCase(candidate.getName())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Venues carry no coordinates.
     */
    @Override
    public double[] getVenueRelatedLatLng(String venueName, String venueZip) {
        return null;
    }

    /**
     * Away above home for head-to-head events, else the participants in feed order.
     */
    @Override
    public List<Participant> getOrderedParticipantsForLinescore(Context context) {
        // Never null; an event without participants gives an empty list.
        List<Participant> result = new ArrayList<Participant>();
        if (mEvent == null || mEvent.getParticipants() == null) {
            return result;
        }
        Participant away = getAwayTeamParticipant();
        Participant home = getHomeTeamParticipant();
        // Once either side is found, only the sides are listed: three participants with one home
        // team give just that one entry.
        if (away != null || home != null) {
            if (away != null) {
                result.add(away);
            }
            if (home != null) {
                result.add(home);
            }
        } else {
            // With no home or away team at all, every non-null participant is listed in feed
            // order, so events with many teams still get rows.
            for (Participant participant : mEvent.getParticipants()) {
                if (participant != null) {
                    result.add(participant);
                }
            }
        }
        return result;
    }

    @Override
    public String[] getLinescoreForParticipant(Context context, Participant participant) {
        if (participant == null) {
            return new String[0];
        }
        // The participant's own homeOrAway picks the row, so a participant without a side gets no
        // cells.
        return getLinescoreForDesignator(context, EventTeamDesignator.fromValue(participant.getHomeOrAway()));
    }

    // --- App config ----------------------------------------------------------------------- //

    /**
     * The URL of the config's first feed of the type, with the key, value pairs filled in; null when
     * the application holds no config or no such feed.
     */
    private String getPopulatedFeedUrl(Context context, String feedType, String... keyValues) {
        // keyValues alternate key and value, e.g. "schoolCode", "ABC", "iconType", "light" fills
        // the two placeholders of the logo template.
        SLAppConfigManager manager = getAppConfigManager(context);
        if (manager == null) {
            return null;
        }
        Feed feed = manager.getFeedByType(feedType);
        // Only the feed lookup happens here; filling the template is left to the manager.
        return feed == null ? null : manager.getPopulatedFeedUrl(feed, keyValues);
    }

    private SLAppConfigManager getAppConfigManager(Context context) {
        // Only an SLApplication holds the app config; any other application object makes every
        // icon and logo URL null instead of failing.
        if (context == null || !(context.getApplicationContext() instanceof SLApplication)) {
            return null;
        }
        SLAppState appState = ((SLApplication) context.getApplicationContext()).getAppState();
        // A null app state yields null, so URLs stay null until the application has its state.
        return appState == null ? null : appState.getAppConfigManager();
    }
}
