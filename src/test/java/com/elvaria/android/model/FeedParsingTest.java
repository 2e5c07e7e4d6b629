/*
 * Parses one small document of each feed kind with the Gson the app uses for that feed and checks
 * the model getters on the result. Most feeds go through SLVolley's default builder. The event
 * detail uses GameCenterFragment's builder and the video feed uses VideoGridFragment's builder,
 * and each is checked for the mapping it adds. The app config and news tests also pass the parsed
 * model back through plain Gson, because the app hands those models on as JSON, and they assert on
 * what survives that trip. Fixtures use single quotes, which q turns into double quotes before
 * parsing.
 */
package com.elvaria.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvaria.android.featured.model.FeaturedList;
import com.elvaria.android.featured.model.FeaturedType;
import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.android.model.appconfig.SportsList;
import com.elvaria.android.model.gallery.ImageType;
import com.elvaria.android.model.media.MediaList;
import com.elvaria.android.model.media.MediaType;
import com.elvaria.android.model.news.Article;
import com.elvaria.android.model.news.NewsList;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.EventStatus;
import com.elvaria.android.model.schedule.EventTeamDesignator;
import com.elvaria.android.model.schedule.Schedule;
import com.elvaria.android.model.settings.Settings;
import com.elvaria.android.model.social.BaseSocialPost;
import com.elvaria.android.model.social.InstagramSocialPost;
import com.elvaria.android.model.social.TwitterSocialPost;
import com.elvaria.android.model.utils.LinkUtil;
import com.elvaria.android.model.utils.SocialPostDeserializer;
import com.elvaria.android.networking.volley.SLVolley;
import com.elvaria.watch.fragment.GameCenterFragment;
import com.elvaria.watch.fragment.VideoGridFragment;
import com.elvaria.watch.model.Show;
import com.elvaria.watch.model.Sponsors;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One small document per feed kind, parsed into the models as the app parses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedParsingTest {

    /** Feeds whose handler brings no Gson of its own, and the config feeds, are parsed with SLVolley's default. */
    private static Gson feedGson() {
        // A new builder per call, so tests share no Gson instance.
        return SLVolley.getDefaultGsonBuilder().create();
    }

    /** The event detail feed is parsed with GameCenterFragment's Gson. */
    private static Gson gameCenterGson() {
        // The fragment is constructed only to reach its builder; it is never attached or shown.
        return new GameCenterFragment().getGsonBuilder().create();
    }

    /**
     * Lets fixtures use single quotes inside Java strings without escaping; any apostrophe in the
     * data would be turned into a double quote too.
     */
    private static String q(String json) {
        return json.replace('\'', '"');
    }

    @Test
    public void appConfigKeepsFeedsSectionsAndTypedMetadataThroughItsJsonCache() {
        // The second feed has a null sectionId and no isPageable, and the metadata holds a string,
        // a number and a boolean so that each untyped value kind is exercised.
        String json = q("{'feeds':[{'sectionId':'news','type':'news','url':'http://h/news.json','isPageable':true,'maxAge':60},"
                + "{'sectionId':null,'type':'teams','url':'http://h/sports.json','maxAge':3600}],"
                + "'sections':[{'id':'videos','type':'videos','title':'Videos','isSelectedFirst':true,'metadata':{},"
                + "'tabs':[{'title':'Football','feedId':'videos','tags':'&tags=football'}]}],"
                + "'metadata':{'androidAppMinimumVersion':'1.0.0','androidSystemMinimumVersion':14,'isAlertsEnabled':true}}");
        // Fetched with the feeds' Gson, then cached and handed to the provider as plain Gson JSON.
        AppConfig config = new Gson().fromJson(new Gson().toJson(feedGson().fromJson(json, AppConfig.class)), AppConfig.class);

        // Every assertion reads the model after the plain Gson round trip above, so each field
        // checked here has to survive serialization by plain Gson.
        assertEquals(2, config.getFeeds().size());
        assertTrue(config.getFeeds().get(0).getIsPageable());
        assertEquals(3600, config.getFeeds().get(1).getMaxAge());
        // The explicit null sectionId stays null after parsing and the round trip.
        assertNull(config.getFeeds().get(1).getSectionId());
        Section videos = config.getSections().get(0);
        assertTrue(videos.isSelectedFirst());
        assertEquals("&tags=football", videos.getTabs().get(0).getTags());
        assertEquals("videos", videos.getTabs().get(0).getFeedId());
        Map<String, Object> metadata = config.getMetadata();
        assertEquals("1.0.0", (String) metadata.get("androidAppMinimumVersion"));
        // The metadata is an untyped map, so Gson reads the JSON number 14 as the Double 14.0
        // rather than as an Integer; casting it to Integer would throw.
        assertEquals(14.0, (Double) metadata.get("androidSystemMinimumVersion"), 0);
        assertTrue((Boolean) metadata.get("isAlertsEnabled"));
    }

    @Test
    public void sportsListHoldsSportsWithVenueAndSchools() {
        SportsList list = feedGson().fromJson(q("{'sports':[{'sportCode':'m-footbl','programName':'Football',"
                + "'isAlertable':true,'hasGameCenter':true,'schoolCodes':['alpha'],'venue':{'name':'Alpha Stadium','city':'Alpha'}}],"
                + "'schools':[{'schoolCode':'alpha','schoolName':'Alpha University'}]}"), SportsList.class);

        // With only programName set, getBestName returns that value.
        assertEquals("Football", list.getSports().get(0).getBestName());
        assertTrue(list.getSports().get(0).hasGameCenter());
        assertEquals("Alpha Stadium", list.getSports().get(0).getVenue().getName());
        assertEquals("Alpha University", list.getSchools().get(0).getBestName());
        assertEquals("alpha", list.getSchools().get(0).getSchoolCode());
    }

    @Test
    public void eventDetailParsesStatusDetailsPlaysStatsAndLinks() {
        // The status is in lower case, the TV station sits under the hyphenated key tv-station,
        // timeoutsHome is a JSON number while the scores are strings, and stats is a free-form
        // nested object.
        Event event = gameCenterGson().fromJson(q("{'id':'ev1','eventType':'HeadToHeadEvent','subTypes':['HeadToHeadEvent'],"
                + "'eventStatus':'in_progress','participants':[{'homeOrAway':'home','schoolCode':'alpha'},{'homeOrAway':'away','schoolCode':'beta'}],"
                + "'details':{'scoreHome':'14','lineScoreHome':'7,7','tv-station':'ESPN','timeoutsHome':2},"
                + "'plays':[{'participant':'ALU','time':'12:01','text':'TD','scoreHome':'7','isScoringPlay':true}],"
                + "'stats':{'alpha':{'team':{'yds':'350'},'player':{'passing':[{'firstName':'Al','yds':'250'}]}}},"
                + "'links':[{'rel':'web','name':'share','url':'http://h/e/ev1'}],"
                + "'show':{'id':'s1','image':{'medium':'http://h/m.jpg'}}}"), Event.class);

        // The deserializer upper-cases the status, so feeds may send any case.
        assertSame(EventStatus.IN_PROGRESS, event.getEventStatus());
        assertTrue(event.isHeadToHead());
        // The hyphenated tv-station key ends up behind getTvStations.
        assertEquals("ESPN", event.getDetails().getTvStations());
        assertEquals("14", event.getDetails().getScoreHome());
        // The JSON number 2 is read into an int field.
        assertEquals(2, event.getDetails().getTimeoutsHome());
        // The participant keeps the raw homeOrAway string, and fromValue turns it into the
        // designator.
        assertSame(EventTeamDesignator.Away, EventTeamDesignator.fromValue(event.getParticipants().get(1).getHomeOrAway()));
        assertTrue(event.getPlays().get(0).getIsScoringPlay());
        // Stats stay untyped, as nested maps keyed by school code and then by team or player.
        Map<?, ?> alpha = (Map<?, ?>) event.getStats().get("alpha");
        assertEquals("350", ((Map<?, ?>) alpha.get("team")).get("yds"));
        assertEquals("http://h/e/ev1", LinkUtil.getWebLink(event.getLinks()).getUrl());
        // Only the medium image is set, so the search asks for SMALL first and falls back to
        // MEDIUM.
        assertEquals("http://h/m.jpg", event.getShow().getImage().findThumbnail(ImageType.SMALL, ImageType.MEDIUM));
    }

    @Test
    public void eventStatusOutsideTheEnumFailsTheGameCenterParse() {
        // An unknown status makes the whole parse throw IllegalArgumentException instead of
        // leaving the status null.
        try {
            gameCenterGson().fromJson(q("{'id':'ev1','eventStatus':'halftime'}"), Event.class);
            fail("an unknown status has no constant");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void scheduleHoldsEventsWithAssetsAndNonNullSubTypes() {
        // Parsed with the default feed Gson, not the game center one, yet the status string still
        // becomes the enum constant; the first event has no subTypes key at all.
        Schedule schedule = feedGson().fromJson(q("{'events':[{'id':'ev2','eventType':'PolyCompetitorEvent','eventStatus':'SCHEDULED'},"
                + "{'id':'ev3','eventType':'EpisodeMediaEvent','subTypes':['Event','MediaEvent'],"
                + "'assets':{'OD_VIDEO':[{'uid':'ooy1','mediaType':'OD_VIDEO','mediaState':'FINISHED','source':'ooyala'}]}}]}"), Schedule.class);

        Event poly = schedule.getEvents().get(0);
        assertSame(EventStatus.SCHEDULED, poly.getEventStatus());
        assertTrue(poly.isPolyCompetitor());
        assertFalse(poly.isHeadToHead());
        // A missing subTypes key gives an empty list, not null.
        assertTrue(poly.getSubTypes().isEmpty());
        Event media = schedule.getEvents().get(1);
        assertTrue(media.getSubTypes().contains("MediaEvent"));
        // Assets stay an untyped map, so each value is a raw List that the media helpers interpret
        // later.
        assertEquals(1, ((List<?>) media.getAssets().get("OD_VIDEO")).size());
    }

    @Test
    public void newsArticlesSurviveTheJsonHandOverToTheDetailScreen() {
        // The second article has an explicit null byline, which the hand-over below has to turn
        // into something callers can read.
        NewsList news = feedGson().fromJson(q("{'articles':[{'uid':'a1','headline':'Alpha wins','byline':['J. Doe'],"
                + "'fullText':'<p>Story</p>','links':[{'rel':'web','url':'http://h/a/a1'}]},{'uid':'a2','byline':null}]}"), NewsList.class);
        // NewsGridFragment hands the articles to NewsDetailActivity as an Article[] JSON string.
        String extra = new Gson().toJson(news.getArticles().toArray(), Article[].class);
        // The detail screen parses the string back with plain Gson, so nothing registered on the
        // feed builder applies on this side.
        Article[] articles = new Gson().fromJson(extra, Article[].class);

        assertEquals("Alpha wins", articles[0].getHeadline());
        assertEquals("J. Doe", articles[0].getByline().get(0));
        assertEquals("http://h/a/a1", LinkUtil.getWebLink(articles[0].getLinks()).getUrl());
        // After the round trip the null byline is read back as an empty list.
        assertTrue(articles[1].getByline().isEmpty());
    }

    @Test
    public void videosFeedMapsMediaTypesAndKeepsStreams() {
        // This builder turns the free-form mediaType strings into constants: the first entry has
        // Video Clip, the second has audio in lower case, and the third has text, which matches no
        // constant.
        MediaList videos = new VideoGridFragment().getGsonBuilder().create().fromJson(q("{'media':[{'uid':'ooy789','title':'Highlights',"
                + "'mediaType':'Video Clip','mediaState':'FINISHED','source':'ooyala','links':[{'rel':'web','name':'share','url':'http://h/v/1'}]},"
                + "{'uid':'ooy790','mediaType':'audio','streams':[{'streamType':'icecast','url':'http://h/a.mp3'}]},{'uid':'x','mediaType':'text'}],"
                + "'numberOfElements':3,'nextPageToken':'p2'}"), MediaList.class);

        // Video Clip becomes VIDEO.
        assertSame(MediaType.VIDEO, videos.getMedia().get(0).getMediaType());
        assertEquals("http://h/v/1", LinkUtil.getShareLink(videos.getMedia().get(0).getLinks()).getUrl());
        assertSame(MediaType.AUDIO, videos.getMedia().get(1).getMediaType());
        // The string form is the constant's name, AUDIO, not the lower-case value the feed sent.
        assertEquals("AUDIO", videos.getMedia().get(1).getMediaTypeString());
        // Stream types are kept exactly as sent, in lower case here, which is why the asset
        // lookups match them without regard to case.
        assertEquals("icecast", videos.getMedia().get(1).getStreams().get(0).getStreamType());
        // The unmatched type text gives a null type string rather than a parse failure.
        assertNull(videos.getMedia().get(2).getMediaTypeString());
        // numberOfElements is a boxed Integer, so the expected value must be boxed for
        // assertEquals to compare equal objects.
        assertEquals(Integer.valueOf(3), videos.getNumberOfElements());
        assertEquals("p2", videos.getNextPageToken());
    }

    @Test
    public void showDetailHoldsSeasonsEpisodesAndTwitter() {
        // The show image has an empty small entry, no medium entry and a large one; the first
        // episode's image has only small.
        Show show = feedGson().fromJson(q("{'id':'s1','name':'Coach Show','slug':'coachs-show','image':{'small':'','large':'http://h/l.jpg'},"
                + "'twitter':{'name':'@coach','url':'https://twitter.com/coach'},"
                + "'seasons':[{'name':'2015','episodes':[{'name':'Ep 1','image':{'small':'http://h/e1.jpg'},"
                + "'assets':{'OD_VIDEO':[{'uid':'ooy5'}]}}]}]}"), Show.class);

        assertEquals("@coach", show.getTwitter().getName());
        // The empty small string is skipped, medium is absent, so the default search ends at
        // large.
        assertEquals("http://h/l.jpg", show.getImage().findThumbnail());
        assertEquals("Ep 1", show.getSeasons().get(0).getEpisodes().get(0).getName());
        assertEquals("http://h/e1.jpg", show.getSeasons().get(0).getEpisodes().get(0).getImage().findThumbnail());
        // The episode's assets are kept as a non-empty map.
        assertFalse(show.getSeasons().get(0).getEpisodes().get(0).getAssets().isEmpty());
    }

    @Test
    public void featuredItemsCarryTheirFeaturedTypeValue() {
        // featureType is sent in lower case and is compared below against the enum's string value,
        // not against a constant.
        FeaturedList featured = feedGson().fromJson(q("{'featured':[{'contentId':'ev1','featureType':'headtoheadevent','image':{'medium':'http://h/f.jpg'}},"
                + "{'contentUrl':'http://example.org','featureType':'externallink'}]}"), FeaturedList.class);

        // The item keeps the raw featureType string, which equals the value that
        // HEAD_TO_HEAD_EVENT carries.
        assertEquals(FeaturedType.HEAD_TO_HEAD_EVENT.getValue(), featured.getFeatured().get(0).getFeatureType());
        assertEquals("http://h/f.jpg", featured.getFeatured().get(0).getImage().getMedium());
        assertEquals("http://example.org", featured.getFeatured().get(1).getContentUrl());
        // An item with no image key gives a null image, so callers must check before calling
        // getMedium.
        assertNull(featured.getFeatured().get(1).getImage());
    }

    @Test
    public void sponsorsAndSettingsFeedsParse() {
        // The second sponsor's type is spelled with a capital D, while the lookup below asks for
        // it in lower case.
        Sponsors sponsors = feedGson().fromJson(q("{'sponsors':[{'type':'banner','sponsorName':'B'},"
                + "{'type':'Drawer','sponsorName':'Acme','imgUrl':'http://h/acme.png','clickUrl':'http://acme.example'}]}"), Sponsors.class);
        Settings settings = feedGson().fromJson(q("{'settings':[{'title':'FAQ','action':'web','type':'web','url':'http://h/faq','imageUrl':'http://h/i.png'}]}"), Settings.class);

        // The lookup finds Drawer from drawer, so sponsor types are matched without regard to
        // case.
        assertEquals("Acme", sponsors.getSponsorByType("drawer").getSponsorName());
        // A type that no sponsor has gives null.
        assertNull(sponsors.getSponsorByType("footer"));
        assertEquals("web", settings.getSettings().get(0).getAction());
        assertEquals("http://h/faq", settings.getSettings().get(0).getUrl());
    }

    @Test
    public void socialPostsAreDispatchedOnTheirType() {
        // Only the social post deserializer is registered, so the choice of subclass comes from it
        // alone.
        Gson gson = new GsonBuilder().registerTypeAdapter(BaseSocialPost.class, new SocialPostDeserializer()).create();
        // The first type is capitalised and the second is lower case, and both are dispatched, so
        // type matching ignores case; the third type has no subclass.
        List<BaseSocialPost> posts = gson.fromJson(q("[{'type':'Twitter','data':{'text':'Go Alpha!','user':{'name':'@alpha'}}},"
                + "{'type':'instagram','data':{'caption':'Game day','image':'http://h/ig.jpg'}},{'type':'vine'}]"),
                new TypeToken<List<BaseSocialPost>>() {}.getType());

        assertEquals("Go Alpha!", ((TwitterSocialPost) posts.get(0)).getData().getText());
        assertEquals("@alpha", ((TwitterSocialPost) posts.get(0)).getData().getUser().getName());
        assertEquals("Game day", ((InstagramSocialPost) posts.get(1)).getData().getCaption());
        // The post with an unknown type leaves a null entry in the list rather than failing the
        // parse.
        assertNull(posts.get(2));
    }
}
