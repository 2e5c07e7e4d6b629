package com.elvaria.android.application.provider;

import android.net.Uri;

/**
 * The URIs of the config provider under one authority, one per data set. Each data set is one
 * JSON document, inserted as column {@link #COLUMN_DATA} (values without it store nothing). A
 * query answers one row with that column for the app config and the stats config, and the
 * SportsList cursor (SportsList.getSportsListFromCursor) for the sports list; no row while nothing
 * is stored.
 */
public class SLConfigContract {

    public static final String COLUMN_DATA = "data";

    public static final String PATH_APP_CONFIG = "app_config";
    public static final String PATH_SPORTS_LIST = "sports_list";
    public static final String PATH_STATS_CONFIG = "stats_config";

    private final Uri mBaseUri;

    public SLConfigContract(String authority) {
        // Only scheme and authority are set here; each getter appends one path segment to this
        // base.
        mBaseUri = new Uri.Builder().scheme("content").authority(authority).build();
    }

    public Uri getAppConfigContentUri() {
        return Uri.withAppendedPath(mBaseUri, PATH_APP_CONFIG);
    }

    public Uri getSportsListContentUri() {
        return Uri.withAppendedPath(mBaseUri, PATH_SPORTS_LIST);
    }

    public Uri getStatsConfigContentUri() {
        return Uri.withAppendedPath(mBaseUri, PATH_STATS_CONFIG);
    }
}
