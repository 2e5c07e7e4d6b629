/*
 * Builds an app config with three feeds and installs it through SLAppState, then checks the
 * manager that the state hands back. The checks cover lookups by feed type and by section id, and
 * URL templates filled both from per-call key/value pairs and from values stored with
 * putTemplateValue.
 */
package com.elvaria.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.Feed;

import java.util.Arrays;

import org.junit.Test;

/** Feed lookups and URL templates of the config manager. */
public class SLAppConfigManagerTest {

    private static Feed feed(String sectionId, String type, String url) {
        Feed feed = new Feed(url);
        feed.setSectionId(sectionId);
        feed.setType(type);
        return feed;
    }

    @Test
    public void findsFeedsBySectionAndTypeAndFillsTemplates() {
        Feed icon = feed(null, "sportIcon", "http://h/{appCode}/{sportCode}/{size}.png");
        Feed schedule = feed("scheduleFull", "schedule", "http://h/schedule/{sportCode}.json");
        AppConfig config = new AppConfig();
        config.setFeeds(Arrays.asList(icon, schedule, feed("featured", "featured", "http://h/featured.json")));
        SLAppState state = new SLAppState();
        state.setAppConfig(config);
        SLAppConfigManager manager = state.getAppConfigManager();
        manager.putTemplateValue("appCode", "ci");

        assertSame(config, manager.appConfig);
        // The type is stored as "sportIcon" but looked up as "SPORTICON", so the type lookup must
        // ignore case.
        assertSame(icon, manager.getFeedByType("SPORTICON"));
        assertSame(schedule, manager.getFeedBySectionId("scheduleFull"));
        assertNull(manager.getFeedBySectionId("nothing"));
        // caller's pairs and the app-wide values; a key without a value stays
        assertEquals("http://h/ci/m-footbl/{size}.png", manager.getPopulatedFeedUrl(icon, "sportCode", "m-footbl"));
        // The pairs array alternates key, value.
        assertEquals("http://h/schedule/m-baskbl.json", manager.getFeedUrlBySectionId("scheduleFull", new String[] { "sportCode", "m-baskbl" }));
        // An unknown section yields null rather than a URL, even when the pairs are null.
        assertNull(manager.getFeedUrlBySectionId("nothing", null));
        // A null feed yields null instead of throwing.
        assertNull(manager.getPopulatedFeedUrl((Feed) null, "sportCode", "m-footbl"));
    }
}
