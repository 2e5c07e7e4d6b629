/*
 * Checks that model objects survive Android marshalling and the Cursor form some of them use. Each
 * test builds a model from a JSON literal with Gson, sends it through throughBundle (a Bundle
 * written to a Parcel and read back) and asserts that scalars, nested lists, maps, null members
 * and subclasses come back intact. SportsList and Feed also take a second path through a
 * single-row Cursor and back. Robolectric supplies working Parcel, Bundle and Cursor
 * implementations on the JVM.
 */
package com.elvaria.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.android.model.appconfig.SportsList;
import com.elvaria.android.model.appconfig.Tab;
import com.elvaria.android.model.social.BaseSocialPost;
import com.elvaria.android.model.social.InstagramSocialPost;
import com.elvaria.android.model.social.TwitterSocialPost;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What travels in a Bundle or Parcel comes back whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParcelRoundTripTest {

    /** Writes the value into a Bundle, marshals the Bundle and reads the value back. */
    private static <T extends Parcelable> T throughBundle(T value) {
        // The value goes into a Bundle rather than straight into the Parcel, so it is unmarshalled
        // the way Bundle-carried arguments are.
        Bundle out = new Bundle();
        out.putParcelable("v", value);
        Parcel parcel = Parcel.obtain();
        try {
            out.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data. Without rewinding, readBundle
            // would start past the written bytes.
            parcel.setDataPosition(0);
            // The test's class loader lets the Bundle find the app's Parcelable classes when it
            // unparcels "v".
            Bundle in = parcel.readBundle(ParcelRoundTripTest.class.getClassLoader());
            return in.getParcelable("v");
        } finally {
            // The recycle runs in finally, so the Parcel goes back to the pool even when
            // marshalling throws.
            parcel.recycle();
        }
    }

    private static <T> T fromJson(String json, Class<T> type) {
        // Single quotes become double quotes so the literals need no escaping. As a result, a
        // value in these literals cannot contain an apostrophe.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    @Test
    public void sectionKeepsItsTabsAndMetadata() {
        Section section = fromJson("{'id':'videos','type':'videos','title':'Videos','isFilterableBySport':true,"
                + "'metadata':{'columns':2},'tabs':[{'title':'All','feedId':'videos','tags':''},"
                + "{'title':'Football','feedId':'videos','tags':'&tags=football'}]}", Section.class);

        Section back = throughBundle(section);

        // This passes only if Section's equals accepts the copy. The asserts below check the
        // fields directly as well.
        assertEquals(section, back);
        // isSelectedFirst is absent from the JSON, so the default false must survive the trip.
        assertFalse(back.isSelectedFirst());
        assertTrue(back.isFilterableBySport());
        assertEquals(2, back.getTabs().size());
        assertEquals("&tags=football", back.getTabs().get(1).getTags());
        // Gson reads an untyped JSON number as a Double, so the 2 in metadata comes back as 2.0. A
        // delta of 0 demands an exact match.
        assertEquals(2.0, (Double) back.getMetadata().get("columns"), 0);
    }

    @Test
    public void tabTravelsAsFragmentArgument() {
        Tab tab = fromJson("{'title':'Football','feedId':'videosFootball','tags':'&tags=football'}", Tab.class);

        Tab back = throughBundle(tab);

        assertEquals("Football", back.getTitle());
        assertEquals("videosFootball", back.getFeedId());
        assertEquals("&tags=football", back.getTags());
    }

    @Test
    public void sportsListKeepsSportsWithVenueAndSchools() {
        SportsList list = fromJson("{'sports':[{'sportCode':'m-footbl','displayName':'Football','abbreviation':'FB',"
                + "'isAlertable':true,'usesTop25ScoresTab':true,'schoolCodes':['alpha','beta'],"
                + "'venue':{'name':'Alpha Stadium','city':'Alpha','state':'TX'}},{'sportCode':'m-basebl'}],"
                + "'schools':[{'schoolCode':'alpha','schoolName':'Alpha University','displayName':'Alpha'}]}", SportsList.class);

        SportsList back = throughBundle(list);

        Sport football = back.getSports().get(0);
        assertEquals("Football", football.getBestName());
        assertTrue(football.isAlertable());
        // hasGameCenter is not in the JSON, so false here shows that a default boolean is carried
        // unchanged.
        assertFalse(football.hasGameCenter());
        assertTrue(football.usesTop25ScoresTab());
        assertEquals(Arrays.asList("alpha", "beta"), football.getSchoolCodes());
        assertEquals("TX", football.getVenue().getState());
        assertEquals("FB", football.getAbbreviation());
        // The second sport has only a code. Its null venue must stay null rather than come back as
        // an empty object.
        assertNull(back.getSports().get(1).getVenue());
        assertEquals("Alpha", back.getSchools().get(0).getBestName());
        assertEquals("alpha", back.getSchools().get(0).getSchoolCode());
    }

    @Test
    public void sportsListTravelsAsOneJsonRowOfACursor() {
        SportsList list = fromJson("{'sports':[{'sportCode':'m-footbl'}],'schools':[{'schoolCode':'alpha'}]}", SportsList.class);

        Cursor cursor = SportsList.getSportsListAsCursor(list);
        // The list is rebuilt only from the cursor, so this checks the Cursor form on its own,
        // with no Parcel involved.
        SportsList back = SportsList.getSportsListFromCursor(cursor);

        assertEquals(1, cursor.getCount());
        assertEquals("m-footbl", back.getSports().get(0).getSportCode());
        assertEquals("alpha", back.getSchools().get(0).getBestName());
        // A null list gives a cursor that reads back as null rather than throwing or producing an
        // empty list.
        assertNull(SportsList.getSportsListFromCursor(SportsList.getSportsListAsCursor(null)));
    }

    @Test
    public void feedKeepsItsFieldsInParcelAndCursor() {
        Feed feed = fromJson("{'sectionId':'news','type':'news','url':'http://h/news.json','isPageable':true,'maxAge':60}", Feed.class);

        Feed parcelled = throughBundle(feed);
        Cursor cursor = feed.toCursor();
        // A new Cursor sits before its first row, and Feed(cursor) reads the current row, so it
        // must be moved first.
        cursor.moveToFirst();
        Feed fromCursor = new Feed(cursor);

        // The same assertions run on both copies, so the Parcel form and the Cursor form must
        // carry the same fields.
        for (Feed back : new Feed[] { parcelled, fromCursor }) {
            assertEquals("news", back.getSectionId());
            assertEquals("http://h/news.json", back.getUrl());
            assertTrue(back.getIsPageable());
            assertEquals(60, back.getMaxAge());
        }
    }

    @Test
    public void socialPostsComeBackAsTheirOwnClass() {
        TwitterSocialPost tweet = fromJson("{'type':'twitter','data':{'text':'Go Alpha!','created_at':'Sat Oct 03 19:00:00 +0000 2015'}}",
                TwitterSocialPost.class);
        InstagramSocialPost photo = fromJson("{'type':'instagram','data':{'caption':'Game day'}}", InstagramSocialPost.class);

        // The static type is the base class. The casts below throw ClassCastException if
        // unparcelling yields anything but the original subclass.
        BaseSocialPost tweetBack = throughBundle(tweet);
        BaseSocialPost photoBack = throughBundle(photo);

        assertEquals("twitter", tweetBack.getType());
        assertEquals("Go Alpha!", ((TwitterSocialPost) tweetBack).getData().getText());
        assertEquals("Sat Oct 03 19:00:00 +0000 2015", ((TwitterSocialPost) tweetBack).getData().getCreatedAt());
        assertEquals("Game day", ((InstagramSocialPost) photoBack).getData().getCaption());
    }
}
