/*
 * Fetches the sports list into sports_list.json. It counts as valid whenever its sports are
 * present, even when that list is empty, so an answer without them leaves the stored file
 * untouched.
 */
package com.elvaria.android.application.cache;

import android.content.Context;

import com.elvaria.android.model.appconfig.SportsList;

/**
 * The sports list (sports and schools) of the "teams" feed; usable when it has a sports list.
 */
public class SLSportsListConfigCacheHandler extends SLFileCacheHandler<SportsList> {

    private static final String CACHE_FILE_NAME = "sports_list.json";

    public SLSportsListConfigCacheHandler(Context context) {
        super(context);
    }

    @Override
    protected Class<SportsList> getDataClass() {
        return SportsList.class;
    }

    @Override
    protected String getCacheFileName() {
        return CACHE_FILE_NAME;
    }

    @Override
    public boolean isValidData(SportsList data) {
        return data != null && data.getSports() != null;
    }
}
