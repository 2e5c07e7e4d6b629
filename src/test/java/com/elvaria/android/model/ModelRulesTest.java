/*
 * Checks rules that the model classes and their helpers enforce on their own: event kind
 * detection, thumbnail choice, link lookup, ordinal suffixes, feed ordering, placeholder values in
 * setters, section equality, group membership and UTC date parsing. Models are built with plain
 * Gson through the json helper, so no custom adapter takes part and every outcome comes from the
 * model code itself.
 */
package com.elvaria.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.appconfig.Link;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.android.model.gallery.Image;
import com.elvaria.android.model.gallery.ImageType;
import com.elvaria.android.model.group.GroupList;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.EventDetail;
import com.elvaria.android.model.schedule.EventTeamDesignator;
import com.elvaria.android.model.utils.FeedComparator;
import com.elvaria.android.model.utils.LinkUtil;
import com.elvaria.android.model.utils.OrdinalValueUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules the model classes and their utilities hold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModelRulesTest {

    /**
     * Plain Gson with no adapters, after turning the single-quoted fixture into valid JSON.
     */
    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    @Test
    public void eventKindFollowsEventTypeOrSubTypes() {
        // A lower-case eventType still counts as head-to-head, so the type is compared without
        // regard to case.
        assertTrue(json("{'eventType':'headtoheadevent'}", Event.class).isHeadToHead());
        // The generic eventType Event is not enough by itself; the HeadToHeadEvent entry in
        // subTypes makes the event head-to-head.
        assertTrue(json("{'eventType':'Event','subTypes':['Event','HeadToHeadEvent']}", Event.class).isHeadToHead());
        Event poly = json("{'eventType':'PolyCompetitorEvent'}", Event.class);
        assertTrue(poly.isPolyCompetitor());
        assertFalse(poly.isHeadToHead());
        // An explicit null subTypes still gives an empty list, and an event type that is neither
        // kind makes both checks false.
        Event media = json("{'eventType':'EpisodeMediaEvent','subTypes':null}", Event.class);
        assertFalse(media.isHeadToHead());
        assertFalse(media.isPolyCompetitor());
        assertTrue(media.getSubTypes().isEmpty());
    }

    @Test
    public void thumbnailIsTheFirstSetSizeInTheAskedOrder() {
        Image image = json("{'small':'','medium':'http://h/m.jpg','large':'http://h/l.jpg'}", Image.class);

        // The default order starts at small; that entry is empty and is skipped, so medium is the
        // first non-empty size found.
        assertEquals("http://h/m.jpg", image.findThumbnail());
        // With LARGE asked for first, large wins even though medium is also set.
        assertEquals("http://h/l.jpg", image.findThumbnail(ImageType.LARGE, ImageType.MEDIUM));
        // Asking only for the empty small size gives null, because empty strings are not returned.
        assertNull(image.findThumbnail(ImageType.SMALL));
        assertNull(new Image().findThumbnail());
    }

    @Test
    public void linksAreFoundByExactRelOrByNameIgnoringCase() {
        // The list starts with a null element and holds two links: one with rel WEB and name
        // Share, and one with rel web and no name.
        List<Link> links = Arrays.asList(null, json("{'rel':'WEB','name':'Share','url':'u1'}", Link.class),
                json("{'rel':'web','url':'u2'}", Link.class));

        // The web lookup matches rel case-sensitively, so u1 with WEB is skipped and u2 is
        // returned; the null element is passed over without an exception.
        assertEquals("u2", LinkUtil.getWebLink(links).getUrl());
        // The share lookup goes by name without regard to case, so Share matches and u1 is
        // returned.
        assertEquals("u1", LinkUtil.getShareLink(links).getUrl());
        assertNull(LinkUtil.getWebLink(null));
    }

    @Test
    public void ordinalSuffixes() {
        assertEquals("1st", OrdinalValueUtil.getOrdinalValue("1"));
        // 22 takes nd from its last digit.
        assertEquals("22nd", OrdinalValueUtil.getOrdinalValue("22"));
        // 113 takes th, not rd, because its last two digits fall in the teens.
        assertEquals("113th", OrdinalValueUtil.getOrdinalValue("113"));
        // A value that is not a number, such as OT, comes back unchanged.
        assertEquals("OT", OrdinalValueUtil.getOrdinalValue("OT"));
    }

    @Test
    public void feedsSortBySectionIdWithNullsLast() {
        // Built as an ArrayList because Arrays.asList cannot hold a list that Collections.sort
        // would need to change in size later; the list mixes a feed with no sectionId, a null
        // entry and two feeds with sectionIds.
        List<Feed> feeds = new ArrayList<Feed>(Arrays.asList(json("{'type':'teams'}", Feed.class), null,
                json("{'sectionId':'videos'}", Feed.class), json("{'sectionId':'news'}", Feed.class)));

        Collections.sort(feeds, new FeedComparator());

        // Feeds with a sectionId sort first in ascending order (news before videos), then the feed
        // without one, then the null entry.
        assertEquals("news", feeds.get(0).getSectionId());
        assertEquals("videos", feeds.get(1).getSectionId());
        assertEquals("teams", feeds.get(2).getType());
        assertNull(feeds.get(3));
    }

    @Test
    public void teamDesignatorIgnoresCaseAndDefaultsToUnknown() {
        assertSame(EventTeamDesignator.Home, EventTeamDesignator.fromValue("HOME"));
        assertSame(EventTeamDesignator.Unknown, EventTeamDesignator.fromValue("neutral"));
        assertSame(EventTeamDesignator.Unknown, EventTeamDesignator.fromValue(null));
    }

    @Test
    public void eventDetailSettersKeepPlaceholders() {
        // Each setter swaps a blank or null value for its own placeholder: an empty score becomes
        // --, a null line score becomes an empty string, and null intervals become 0.
        EventDetail detail = new EventDetail();
        detail.setScoreHome("");
        detail.setLineScoreAway(null);
        detail.setGameIntervals(null);

        assertEquals("--", detail.getScoreHome());
        assertEquals("", detail.getLineScoreAway());
        assertEquals("0", detail.getGameIntervals());
        // isHomeBonus returns a boxed Boolean and stays null while unset, so callers must not
        // unbox it directly.
        assertNull(detail.isHomeBonus());
    }

    @Test
    public void sectionsCompareByIdAndTitleInOrder() {
        Section a = json("{'id':'news','title':'News','type':'news'}", Section.class);
        Section b = json("{'id':'news','title':'News','type':'other'}", Section.class);
        Section c = json("{'id':'videos','title':'Videos'}", Section.class);

        // Sections with the same id and title are equal even though their type differs.
        assertEquals(a, b);
        assertFalse(Section.hasDifferentSections(Arrays.asList(a, c), Arrays.asList(b, c)));
        // hasDifferentSections compares the lists position by position, so the same sections in
        // another order count as different.
        assertTrue(Section.hasDifferentSections(Arrays.asList(a, c), Arrays.asList(c, a)));
        // A null list on one side counts as different.
        assertTrue(Section.hasDifferentSections(null, Arrays.asList(a)));
    }

    @Test
    public void groupListHasPersonOnlyWithMembers() {
        // A group with an empty member list and a null group both count as no person.
        assertFalse(json("{'groups':[{'members':[]},null]}", GroupList.class).hasPerson());
        assertTrue(json("{'groups':[{'members':[]},{'members':[{'name':'Al'}]}]}", GroupList.class).hasPerson());
        // A null groups list gives false rather than an exception.
        assertFalse(json("{'groups':null}", GroupList.class).hasPerson());
    }

    @Test
    public void utcDatesParseInDefaultAndTwitterFormOnAnyWeekday() {
        // The expected instant is written as epoch milliseconds so the expectation does not go
        // through the parser under test.
        Date noon = new Date(1425384000000L);
        assertEquals(noon, SLUIDateUtil.parseUTC("2015-03-03T12:00:00"));
        // The second form, with weekday, month name and offset, parses to the same instant as the
        // ISO form.
        assertEquals(noon, SLUIDateUtil.parseUTC("Tue Mar 03 12:00:00 +0000 2015"));
        // isNewer is true when its first argument is later than its second, here one day later,
        // and each string carries a different weekday name.
        assertTrue(SLUIDateUtil.isNewer("Thu Mar 05 12:00:00 +0000 2015", "Wed Mar 04 12:00:00 +0000 2015"));
    }
}
