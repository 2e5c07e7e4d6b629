/*
 * Base for grid screens that belong to one tab of a section. It reads the Tab from the EXTRA_TAB
 * argument in onCreate. It builds the feed URL from the section's default feed, overrides it with
 * the tab's own feed if one is set, and appends the tab's tag suffix. It then loads that URL
 * through the shared SLFeedLoader, with this fragment as the callback. Subclasses supply the
 * section id, adapter and response handling.
 */
package com.elvaria.watch.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvaria.android.application.SLAppState;
import com.elvaria.android.application.SLApplication;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.appconfig.Tab;
import com.elvaria.android.networking.feed.SLFeedLoader;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.watch.R;

public abstract class TabGridFragment<T> extends BaseGridFragment<T> {

    protected static final String EXTRA_TAB = "extra_tab";

    /**
     * Stays null when no tab was passed, which makes getUrl use only the section's default feed.
     */
    protected Tab mTab = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(EXTRA_TAB)) {
            mTab = getArguments().getParcelable(EXTRA_TAB);
        }
    }

    @Override
    public void onFeedError(SLFeedLoaderError error) {
        super.onFeedError(error);
        // Makes the grid area visible after a failed load, as it is after a successful one.
        setGridShown(true);
    }

    @Override
    protected String getUrl() {
        // Stays null when the app state or its config manager is missing. Example: a tab with feed
        // id "x" and tags "&tag=y" yields the populated URL of x's feed followed by "&tag=y". With
        // no feed id the section's default is kept, and with no tags nothing is appended.
        String url = null;
        final SLAppState appState = getAppState();
        if (null != appState && appState.getAppConfigManager() != null) {
            url = getAppState().getAppConfigManager().getPopulatedFeedUrl(getDefaultFeedUrl());

            if (null != mTab) {
                if (!TextUtils.isEmpty(mTab.getFeedId())) {
                    // If this lookup throws, the default-feed URL assigned above is kept.
                    try {
                        // alternative feed for the tab
                        url = getAppState().getAppConfigManager().getPopulatedFeedUrl(getAltSectionFeed());
                    } catch(NullPointerException e) {
                        // no alternative section or feed for the alternative feed
                        // do nothing
                    }
                }

                if (!TextUtils.isEmpty(mTab.getTags())) {
                    // tags for the tab
                    url += mTab.getTags();
                }
            }
        }

        return url;
    }

    protected String getDefaultFeedUrl() {
        // default feed for the section
        final Feed feed = ((SLApplication) getActivity().getApplication()).getAppState().getAppConfigManager().getFeedBySectionId(getSectionId());
        return feed.getUrl();
    }

    protected String getAltSectionFeed() {
        // alternative feed for the tab
        final Feed altFeed = ((SLApplication) getActivity().getApplication()).getAppState().getAppConfigManager().getFeedBySectionId(mTab.getFeedId());
        return altFeed.getUrl();
    }

    @Override
    protected void loadFeed() {
        // A fresh Feed is built holding only the computed URL and the max-age value from
        // resources, rather than reusing the config's Feed object.
        final Feed f = new Feed();

        final String url = getUrl();

        f.setUrl(url);
        f.setMaxAge(getResources().getInteger(R.integer.feed_max_age));

        SLFeedLoader.getInstance().loadFeed(getAppState(), f, this);
    }

}
