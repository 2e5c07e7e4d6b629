package com.elvaria.android.application.sync;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.elvaria.android.application.cache.SLAppConfigCacheHandler;
import com.elvaria.android.application.cache.SLFileCacheHandler;
import com.elvaria.android.application.cache.SLSportsListConfigCacheHandler;
import com.elvaria.android.application.cache.SLStatsConfigCacheHandler;
import com.elvaria.android.application.provider.SLConfigContract;
import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.SportsList;
import com.elvaria.android.model.stats.StatDescriptor;

import java.net.HttpURLConnection;

/**
 * Sync adapter for the config data.
 */
public abstract class SLAbstractAppConfigSyncAdapter extends SLAbstractSyncAdapter {
    /**
     * This preference is written only after a valid config with status 200 has been stored, and it
     * holds the URL that produced it.
     */
    public static final String PREF_LAST_CONFIG_LOAD_URL = "last_config_load_url";

    public SLAbstractAppConfigSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // Only the authority is used; it selects the provider that all three inserts go to.
        syncAppConfig(authority);
    }

    /**
     * Sync up the {@code AppConfig} data, adding it to the {@code ContentProvider} and making it
     * available to any client.
     */
    private void syncAppConfig(String authority) {
        SLConfigContract contract = new SLConfigContract(authority);

        String configUrl = getConfigUrl();
        SLAppConfigCacheHandler cacheHandler = new SLAppConfigCacheHandler(getContext());
        SLFileCacheHandler<AppConfig>.DataResponse<AppConfig> dataResponse = cacheHandler.fetchDataFromServer(configUrl);
        AppConfig config = dataResponse.data;

        ContentValues values = new ContentValues();
        // Only a valid body with status 200 is stored. The last-load URL is recorded in that case
        // only, so a failed fetch keeps the previous URL.
        if (cacheHandler.isValidData(config) && HttpURLConnection.HTTP_OK == dataResponse.statusCode) {
            values.put(SLConfigContract.COLUMN_DATA, new Gson().toJson(config));
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            preferences.edit().putString(PREF_LAST_CONFIG_LOAD_URL, configUrl).commit();
        }
        // Empty values are inserted when the config could not be fetched
        getContext().getContentResolver().insert(contract.getAppConfigContentUri(), values);

        // The config is passed on even when it is invalid or the status is not 200. The helpers
        // check only for null before they derive their feed URLs from it.
        syncSportsList(config, contract);
        syncStatDescriptors(config, contract);

        // Let subclasses sync any additional feeds.
        if (null != config) {
            // This runs after all three provider inserts, and the returned string is ignored.
            syncOtherFeeds(config);
        }
    }

    /**
     * Fetch the sports list data and insert it into the content provider.
     * Note that empty values are inserted if the sports list cannot be synced.
     */
    private void syncSportsList(AppConfig config, SLConfigContract contract) {
        ContentValues values = new ContentValues();
        if (null != config) {
            SLSportsListConfigCacheHandler sportsCacheHandler = new SLSportsListConfigCacheHandler(getContext());
            // Reached only with a non-null config, as getTeamsConfigUrl requires.
            SLFileCacheHandler<SportsList>.DataResponse<SportsList> dataResponse = sportsCacheHandler.fetchDataFromServer(getTeamsConfigUrl(config));
            SportsList sportsList = dataResponse.data;
            if (sportsCacheHandler.isValidData(sportsList) && HttpURLConnection.HTTP_OK == dataResponse.statusCode) {
                values.put(SLConfigContract.COLUMN_DATA, new Gson().toJson(sportsList));
            }
        }
        getContext().getContentResolver().insert(contract.getSportsListContentUri(), values);
    }

    /**
     * Fetch the stats config data and insert it into the content provider.
     * Note that empty values are inserted if the stats config cannot be synced.
     */
    private void syncStatDescriptors(AppConfig config, SLConfigContract contract) {
        ContentValues values = new ContentValues();
        if (null != config) {
            SLStatsConfigCacheHandler statsConfigCacheHandler = new SLStatsConfigCacheHandler(getContext());
            // Reached only with a non-null config, as getStatsConfigUrl requires.
            SLFileCacheHandler<StatDescriptor[]>.DataResponse<StatDescriptor[]> dataResponse = statsConfigCacheHandler.fetchDataFromServer(getStatsConfigUrl(config));
            StatDescriptor[] stats = dataResponse.data;
            if (statsConfigCacheHandler.isValidData(stats) && HttpURLConnection.HTTP_OK == dataResponse.statusCode) {
                values.put(SLConfigContract.COLUMN_DATA, new Gson().toJson(stats));
            }
        }
        getContext().getContentResolver().insert(contract.getStatsConfigContentUri(), values);
    }

    /**
     * Generate the necessary information based on the config and sync up any other feeds, as desired.
     * This method can assume that the config is not null.
     */
    protected abstract String syncOtherFeeds(AppConfig config);

    /**
     * Get the URL for the teams config data desired. This method can assume that the config is not null.
     */
    protected abstract String getTeamsConfigUrl(AppConfig config);

    /**
     * Get the URL for the stats config data desired. This method can assume that the config is not
     * null.
     */
    protected abstract String getStatsConfigUrl(AppConfig config);

    /**
     * Get the URL for the config.
     */
    protected abstract String getConfigUrl();
}
