/*
 * Supplies the shared app-config sync adapter with the URLs it fetches: the config URL comes from
 * the application, and the teams and stats config URLs come from the first feed of the matching
 * type in a loaded config. Both lookups return null when the config is null or no feed matches. No
 * other feeds are synced, because syncOtherFeeds returns null.
 */
package com.elvaria.watch.sync;

import android.content.Context;

import com.elvaria.android.application.SLApplication;
import com.elvaria.android.application.sync.SLAbstractAppConfigSyncAdapter;
import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.watch.WatchApplication;

public class WatchSyncAdapter extends SLAbstractAppConfigSyncAdapter {

    public WatchSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    protected String getConfigUrl() {
        WatchApplication application = (WatchApplication)getContext().getApplicationContext();
        return application.getConfigUrl();
    }

    @Override
    protected String getTeamsConfigUrl(AppConfig appConfig) {
        if (appConfig != null) {
            for (Feed feed : appConfig.getFeeds()) {
                // The type match ignores case, and null feeds are skipped. The first match wins,
                // and the app config manager fills in its URL.
                if (feed != null && "teams".equalsIgnoreCase(feed.getType())) {
                    return ((SLApplication) getContext().getApplicationContext()).getAppState().getAppConfigManager().getPopulatedFeedUrl(feed);
                }
            }
        }

        return null;
    }

    @Override
    protected String getStatsConfigUrl(AppConfig appConfig) {
        if (appConfig != null) {
            for (Feed feed : appConfig.getFeeds()) {
                // Same lookup as for teams, keyed on the "stats_config" feed type.
                if (feed != null && "stats_config".equalsIgnoreCase(feed.getType())) {
                    return ((SLApplication) getContext().getApplicationContext()).getAppState().getAppConfigManager().getPopulatedFeedUrl(feed);
                }
            }
        }

        return null;
    }

    @Override
    protected String syncOtherFeeds(AppConfig appConfig) {
        return null;
    }
}
