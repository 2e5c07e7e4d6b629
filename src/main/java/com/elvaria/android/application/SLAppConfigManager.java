/*
 * getFeedByType scans the config's feeds in their own order, while getFeedBySectionId
 * binary-searches a sorted copy that it rebuilds only when the config's feed list changes. Every
 * URL getter ends in populate, which fills the caller's key/value pairs first and the
 * application-wide values put here second. The appConfig field is written through SLAppState, and
 * only the section lookup is synchronized.
 */
package com.elvaria.android.application;

import android.text.TextUtils;

import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.utils.FeedComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the app config and answers the feed lookups made on it. Feed URLs are templates whose
 * {key} placeholders are filled from key/value pairs ({"sportCode", "m-footbl", ...}) and from the
 * application-wide values put here with putTemplateValue. A placeholder without a value stays as it is.
 */
public class SLAppConfigManager {

    /**
     * The config in use; SLAppState.getAppConfig() reads this same field.
     */
    public AppConfig appConfig;

    private final Map<String, String> mTemplateValues = new HashMap<String, String>();

    /**
     * Feeds of the current config ordered by section id (FeedComparator), for the section lookups.
     */
    private List<Feed> mFeedsBySectionId;
    /**
     * The list the sorted copy was made from, compared by reference: the copy is rebuilt only when
     * getFeeds() returns a different list object.
     */
    private List<Feed> mFeedsBySectionIdSource;

    /**
     * Value used for {key} in every URL this manager populates, unless the caller passes its own.
     */
    public void putTemplateValue(String key, String value) {
        // A null or empty key is skipped, since it would fill every literal {}.
        if (!TextUtils.isEmpty(key)) {
            mTemplateValues.put(key, value);
        }
    }

    /**
     * First feed of the config whose type matches, ignoring case; null without config or match.
     */
    public Feed getFeedByType(String type) {
        // A null feed, or a feed whose type is null, never matches, because equalsIgnoreCase(null)
        // is false.
        if (appConfig != null && appConfig.getFeeds() != null && type != null) {
            for (Feed feed : appConfig.getFeeds()) {
                if (feed != null && type.equalsIgnoreCase(feed.getType())) {
                    return feed;
                }
            }
        }
        return null;
    }

    /**
     * The feed of a section; null without config or when no feed has this section id.
     */
    public synchronized Feed getFeedBySectionId(String sectionId) {
        if (appConfig == null || appConfig.getFeeds() == null || sectionId == null) {
            return null;
        }
        if (mFeedsBySectionIdSource != appConfig.getFeeds()) {
            mFeedsBySectionIdSource = appConfig.getFeeds();
            // Sorted on a copy so the config's own feed order, which getFeedByType scans, stays as
            // it is.
            mFeedsBySectionId = new ArrayList<Feed>(mFeedsBySectionIdSource);
            Collections.sort(mFeedsBySectionId, new FeedComparator());
        }
        // A probe carrying only the section id for FeedComparator to compare; a negative result
        // from binarySearch means no feed has that id.
        Feed key = new Feed();
        key.setSectionId(sectionId);
        int index = Collections.binarySearch(mFeedsBySectionId, key, new FeedComparator());
        return index < 0 ? null : mFeedsBySectionId.get(index);
    }

    /**
     * Populated URL of a section's feed; null when the section has no feed.
     */
    public String getFeedUrlBySectionId(String sectionId, String[] keyValues) {
        Feed feed = getFeedBySectionId(sectionId);
        return feed == null ? null : populate(feed.getUrl(), keyValues);
    }

    /**
     * The feed's URL with the given key, value pairs ({"sportCode", "m-footbl"}, or none) and the
     * application-wide values filled in; null for a null feed.
     */
    public String getPopulatedFeedUrl(Feed feed, String... keyValues) {
        return feed == null ? null : populate(feed.getUrl(), keyValues);
    }

    /**
     * A URL template (not necessarily from a feed) populated like a feed's URL.
     */
    public String getPopulatedFeedUrl(String url, String... keyValues) {
        return populate(url, keyValues);
    }

    /**
     * keyValues holds key, value pairs; a null value fills in as an empty string, and an odd last
     * key is ignored. The caller's values win over the application-wide ones.
     */
    private String populate(String url, String[] keyValues) {
        if (url == null) {
            return null;
        }
        String result = url;
        if (keyValues != null) {
            // The test i + 1 < length skips an odd last key: for {"sportCode", "m-footbl", "x"}
            // the pair is filled at i = 0, and the loop stops at i = 2 because 3 < 3 fails.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (!TextUtils.isEmpty(keyValues[i])) {
                    // String.replace is literal and replaces every occurrence of the placeholder.
                    result = result.replace("{" + keyValues[i] + "}", keyValues[i + 1] == null ? "" : keyValues[i + 1]);
                }
            }
        }
        // Runs after the caller's pairs, so a placeholder the caller already filled is gone before
        // a shared value could fill it: "/{sportCode}/{lang}" with the pair sportCode, m-footbl
        // and a shared lang of en gives "/m-footbl/en".
        for (Map.Entry<String, String> entry : mTemplateValues.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", entry.getValue() == null ? "" : entry.getValue());
        }
        return result;
    }
}
