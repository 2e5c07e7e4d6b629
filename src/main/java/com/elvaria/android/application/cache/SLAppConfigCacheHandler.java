/*
 * Fetches the app config into app_config.json. A config counts as usable only when its feed list
 * is non-empty, so an answer with no feeds never overwrites the last good file.
 */
package com.elvaria.android.application.cache;

import android.content.Context;

import com.elvaria.android.model.appconfig.AppConfig;

/**
 * The app config; it is usable only when it names at least one feed.
 */
public class SLAppConfigCacheHandler extends SLFileCacheHandler<AppConfig> {

    private static final String CACHE_FILE_NAME = "app_config.json";

    public SLAppConfigCacheHandler(Context context) {
        super(context);
    }

    @Override
    protected Class<AppConfig> getDataClass() {
        return AppConfig.class;
    }

    @Override
    protected String getCacheFileName() {
        return CACHE_FILE_NAME;
    }

    @Override
    public boolean isValidData(AppConfig data) {
        return data != null && data.getFeeds() != null && !data.getFeeds().isEmpty();
    }
}
