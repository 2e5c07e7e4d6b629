/*
 * Declares the read-only accessors a screen uses to show one sporting or media event: the raw
 * Event, formatted names, dates, status and summaries, team scores, records and logos, linescores
 * and boxscores, possession, timeouts, media links and venue location. Many accessors take a
 * Context, while raw values such as team names, aliases and link lists are read without one. Team
 * data can be asked for by away or home method, by Participant, or by EventTeamDesignator.
 */
package com.elvaria.android.event.wrapper;

import android.content.Context;

import com.elvaria.android.event.view.state.IconType;
import com.elvaria.android.model.media.AssetLink;
import com.elvaria.android.model.news.Article;
import com.elvaria.android.model.news.ArticleType;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.EventTeamDesignator;
import com.elvaria.android.model.schedule.Participant;
import com.elvaria.android.model.schedule.Venue;
import com.elvaria.android.model.utils.SummaryText;

import java.util.List;

public interface EventWrapper {

    Event getEvent();
    String getEventName(Context context);
    String getEventDate(Context context);
    /**
     * The date overloads add one input at a time: first a date format, then a format for a time to
     * be announced.
     */
    String getEventDate(Context context, String dateFormat);
    String getEventDate(Context context, String dateFormat, String tbaFormat);
    String getEventIconUrl(Context context);
    String getEventThumbnailUrl(Context context);
    String getEventStatus(Context context);
    String getEventSummary(Context context);
    String getInProgressEventSummary(Context context);
    String getEventDescription(Context context);
    /**
     * The boolean is the only input besides the Context, and each implementation decides how it
     * changes the call-to-action text.
     */
    String getCallToAction(Context context, boolean showAll);
    int getDefaultTeamLogoResourceId(Context context);
    boolean getIsInProgressState();
    boolean getIsMediaEvent();

    String getAwayTeamName();
    String getHomeTeamName();
    String getAwayTeamAlias();
    String getHomeTeamAlias();

    Participant getAwayTeamParticipant();
    Participant getHomeTeamParticipant();
    String getBestNameForParticipant(Context context, Participant participant);

    String getAwayTeamBestName(Context context);
    String getHomeTeamBestName(Context context);
    String getAwayTeamRecord(Context context);
    String getHomeTeamRecord(Context context);
    String getAwayTeamAbbreviation(Context context);
    String getHomeTeamAbbreviation(Context context);
    /**
     * Each side has two logo overloads: one names an IconType, and the other leaves the icon type
     * to the implementation.
     */
    String getAwayTeamLogoUrl(Context context, IconType iconType);
    String getHomeTeamLogoUrl(Context context, IconType iconType);
    String getAwayTeamLogoUrl(Context context);
    String getHomeTeamLogoUrl(Context context);
    String getAwayTeamScore(Context context);
    String getHomeTeamScore(Context context);
    /**
     * Boxscore totals come back as a String array for each Participant, and the matching labels
     * come from getBoxscoreTotalsLabels, which needs no participant.
     */
    String[] getBoxscoreTotalsForParticipant(Context context, Participant participant);
    String[] getBoxscoreTotalsLabels(Context context);

    /**
     * The designator-keyed methods pick a side by EventTeamDesignator instead of by method name,
     * and the national rank comes back as an int, not text.
     */
    String getSchoolCodeForDesignator(EventTeamDesignator teamDesignator);
    String getSchoolNameForDesignator(EventTeamDesignator teamDesignator);
    String getSchoolAliasForDesignator(EventTeamDesignator teamDesignator);
    String getSchoolAbbreviationForDesignator(EventTeamDesignator teamDesignator);
    int getSchoolNationalRankForDesignator(EventTeamDesignator teamDesignator);
    String getTeamRecordForDesignator(EventTeamDesignator teamDesignator);
    String getTeamBestName(Context context , EventTeamDesignator teamDesignator);
    String[] getLineScoreLabels();
    boolean getUsesPossessionArrow(Context context);
    /**
     * Possession and the winner are reported as a designator, so callers can pass the result back
     * into the designator-keyed methods.
     */
    EventTeamDesignator getTeamInPossession(Context context);
    String[] getLinescoreForDesignator(Context context, EventTeamDesignator teamDesignator);
    boolean getIsValidLineScores(Context context);
    SummaryText getInProgressParticipantSummary(Context context, EventTeamDesignator teamDesignator);
    EventTeamDesignator getWinner(Context context);
    boolean getIsPregameState();
    boolean getIsPostgameState();
    boolean getHasLiveStats();
    boolean getHasTvStations();
    String getTvStations();
    String getEmptyText(Context context);

    int getTimeoutsHome(Context context);
    int getTimeoutsAway(Context context);
    int getTimeoutsTotal(Context context);
    /**
     * Each link list has a matching boolean check, so a caller can decide whether to show a
     * section without reading the list.
     */
    List<AssetLink> getExternalLinks();
    boolean getHasExternalLink();
    List<AssetLink> getLiveVideoLinks();
    boolean getHasLiveVideoLinks();
    List<AssetLink> getLiveAudioLinks();
    boolean getHasLiveAudioLinks();
    boolean isEventTBA();

    Article getArticleByType(ArticleType articleType);

    /**
     * Coordinates come back as a double array; getVenueRelatedLatLng looks them up from a venue
     * name and zip instead of from the event.
     */
    double[] getVenueLatLng();
    Venue getVenueRelated(List<Venue> venues, String venueZip, String eventDate);
    double[] getVenueRelatedLatLng(String venueName, String venueZip);
    /**
     * These are the Participant-keyed counterparts to getLinescoreForDesignator, and the ordered
     * list supplies the participants to pass in.
     */
    List<Participant> getOrderedParticipantsForLinescore(Context context);
    String[] getLinescoreForParticipant(Context context, Participant participant);
}
