/*
 * Fetches the stats config as a StatDescriptor array into stats_config.json. It uses only the base
 * non-null test, so any array, even an empty one, replaces the stored file.
 */
package com.elvaria.android.application.cache;

import android.content.Context;

import com.elvaria.android.model.stats.StatDescriptor;

/**
 * The stat descriptors of the "stats_config" feed, a JSON array.
 */
public class SLStatsConfigCacheHandler extends SLFileCacheHandler<StatDescriptor[]> {

    private static final String CACHE_FILE_NAME = "stats_config.json";

    public SLStatsConfigCacheHandler(Context context) {
        super(context);
    }

    @Override
    protected Class<StatDescriptor[]> getDataClass() {
        return StatDescriptor[].class;
    }

    @Override
    protected String getCacheFileName() {
        return CACHE_FILE_NAME;
    }
}
