/*
 * Starts a local feed server once for the class and runs the app's sync adapter directly. It then
 * reads the provider's config, sports list and stats tables to check what was stored. One test
 * syncs against the app's config URL and expects all three tables filled and that URL recorded in
 * the default shared preferences. The other points the adapter at a URL that fails and expects
 * empty tables, the earlier URL left in place, and change notifications still sent.
 */
package com.elvaria.android.application.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.elvaria.android.application.provider.SLConfigContract;
import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.SportsList;
import com.elvaria.android.model.stats.StatDescriptor;
import com.elvaria.stubs.FeedServer;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.sync.WatchSyncAdapter;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config sync as the sync manager runs it (Robolectric runs no sync adapter, so the test calls
 * onPerformSync for the app's account and authority), against the feeds server stand-in, read
 * back through the app's config provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {

    @BeforeClass
    public static void startServer() {
        FeedServer.start();
    }

    @AfterClass
    public static void stopServer() {
        FeedServer.stop();
    }

    /**
     * Robolectric's application object; the resource strings read by the following fields come
     * from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final String authority = context.getString(R.string.sync_authority);
    /**
     * Builds the content URIs of the config provider registered under the sync authority.
     */
    private final SLConfigContract contract = new SLConfigContract(authority);

    private void sync(WatchSyncAdapter adapter) {
        // The account name and type come from the app's own resource strings.
        Account account = new Account(context.getString(R.string.sync_account_name), context.getString(R.string.sync_account_type));
        // The provider client is passed as null, so the sync must reach its tables without it.
        adapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());
    }

    private Cursor query(android.net.Uri uri) {
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    private String lastConfigUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SLAbstractAppConfigSyncAdapter.PREF_LAST_CONFIG_LOAD_URL, null);
    }

    @Test
    public void syncStoresConfigSportsListAndStatsConfig() {
        sync(new WatchSyncAdapter(context, true));

        Cursor config = query(contract.getAppConfigContentUri());
        assertTrue(config.moveToFirst());
        // The config row holds the whole AppConfig as JSON in the data column, so it is parsed
        // back with Gson.
        AppConfig appConfig = new Gson().fromJson(config.getString(config.getColumnIndex(SLConfigContract.COLUMN_DATA)), AppConfig.class);
        assertFalse(appConfig.getFeeds().isEmpty());

        // The sports list has its own reader that builds a SportsList from the cursor.
        SportsList sportsList = SportsList.getSportsListFromCursor(query(contract.getSportsListContentUri()));
        assertFalse(sportsList.getSports().isEmpty());

        Cursor stats = query(contract.getStatsConfigContentUri());
        assertTrue(stats.moveToFirst());
        // The stats row holds a JSON array of stat descriptors.
        StatDescriptor[] descriptors = new Gson().fromJson(stats.getString(stats.getColumnIndex(SLConfigContract.COLUMN_DATA)), StatDescriptor[].class);
        assertTrue(descriptors.length > 0);

        // A successful sync records the URL it loaded from.
        assertEquals(((WatchApplication) context).getConfigUrl(), lastConfigUrl());
    }

    @Test
    public void failedConfigFetchStoresNothingAndKeepsTheLastGoodUrl() {
        // Seeds an earlier URL so the test can show that a failed fetch leaves it untouched.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SLAbstractAppConfigSyncAdapter.PREF_LAST_CONFIG_LOAD_URL, "http://localhost:18080/good.json").commit();

        // The anonymous subclass changes only the config URL, pointing at the server's status/500
        // path, which this test treats as a failed fetch.
        sync(new WatchSyncAdapter(context, true) {
            @Override
            protected String getConfigUrl() {
                return FeedServer.BASE_URL + "status/500";
            }
        });

        // Only row counts are checked: after a failed fetch all three tables must be empty.
        assertEquals(0, query(contract.getAppConfigContentUri()).getCount());
        assertEquals(0, query(contract.getSportsListContentUri()).getCount());
        assertEquals(0, query(contract.getStatsConfigContentUri()).getCount());
        assertEquals("http://localhost:18080/good.json", lastConfigUrl());
        // observers still learn that the sync has ended
        ContentResolver resolver = context.getContentResolver();
        // Three notified URIs, as many as the tables checked above, even though nothing was
        // written.
        assertEquals(3, shadowOf(resolver).getNotifiedUris().size());
    }
}
