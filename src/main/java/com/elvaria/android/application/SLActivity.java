/*
 * onCreate builds the contract from the subclass's authority, registers one observer on the app
 * config, sports list and stats URIs, and only then reads the provider, so a store that lands
 * after the read still reaches onConfigProviderChange. What is read goes into the SLAppState the
 * application holds for the whole process, so a later activity that finds a config in memory skips
 * the reads and the sync request. Reads and changes only set the two pending flags, and
 * deliverPendingData turns them into callbacks only between onStart and onStop.
 */
package com.elvaria.android.application;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.elvaria.android.application.provider.SLConfigContract;
import com.elvaria.android.application.sync.SLAbstractAppConfigSyncAdapter;
import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.SportsList;
import com.elvaria.android.model.stats.StatDescriptor;
import com.elvaria.android.networking.volley.SLVolley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Base activity of the apps: it keeps the app config in memory (SLAppState). On creation it sets
 * up the sync account and the periodic config sync from the subclass's hooks, takes the config the
 * config provider holds for the current config URL, and requests a sync when there is none. It
 * watches the provider for what the sync stores, and calls onConfigDataReady() once the config
 * (with the sports list) is in memory and onStatDataReady() once the stat descriptors are, never
 * before onStart. While there is no config it shows a loading dialog, and when the sync brings none
 * it shows the no-config (or no-connection) error.
 */
public abstract class SLActivity extends ActionBarActivity {

    private static final String TAG = SLActivity.class.getSimpleName();

    /**
     * Gives the three content URIs under the subclass's authority; it is built first in onCreate
     * because the observer registration and every read use it.
     */
    private SLConfigContract mContract;
    private ContentObserver mConfigObserver;

    private boolean mStarted;
    /**
     * Set when data for a callback has arrived and cleared when the callback is made, so data
     * stored while the activity is stopped is delivered at the next onStart, and several stores in
     * between become one call.
     */
    private boolean mConfigDataReadyPending;
    private boolean mStatDataReadyPending;

    private Dialog mLoadingDialog;
    private Dialog mErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContract = new SLConfigContract(getContentAuthority());
        // Runs on every creation; addPeriodicSync with the same account, authority and extras
        // updates the existing period instead of adding a second periodic sync.
        setUpSync();

        // Bound to the main looper, so onConfigProviderChange, and with it the dialogs and the
        // subclass callbacks, runs on the UI thread whatever thread the provider notifies from.
        mConfigObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // The older callback carries no URI; passing null makes onConfigProviderChange
                // reread all three data sets.
                onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                onConfigProviderChange(uri);
            }
        };
        // notifyForDescendants is false, so only changes notified on exactly these URIs reach the
        // observer.
        getContentResolver().registerContentObserver(mContract.getAppConfigContentUri(), false, mConfigObserver);
        getContentResolver().registerContentObserver(mContract.getSportsListContentUri(), false, mConfigObserver);
        getContentResolver().registerContentObserver(mContract.getStatsConfigContentUri(), false, mConfigObserver);

        // With a config already in the shared state the provider is not read again, and the stat
        // descriptors stay as the state holds them.
        if (!hasConfigInMemory()) {
            readAppConfig();
            readSportsList();
            readStatDescriptors();
            if (!hasConfigInMemory()) {
                // A config stored for another config URL counts as none here, so it also triggers
                // this manual, expedited sync; its result comes back through the observer.
                requestConfigSync();
            }
        }

        // Delivered from onStart, once the subclass has finished its onCreate
        mConfigDataReadyPending = hasConfigInMemory();
        // Pending when the state has descriptors, whether they were read just now or by an earlier
        // activity.
        mStatDataReadyPending = getSLApplication().getAppState().getStatDescriptors() != null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;

        // Without a config the user sees something at once: offline, the no-connection error
        // (false picks that text); online, the loading dialog unless the subclass turns it off.
        if (!hasConfigInMemory()) {
            if (!isNetworkConnected()) {
                showConfigError(false);
            } else if (shouldShowLoadingDialog()) {
                showLoadingDialog();
            }
        }

        deliverPendingData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mConfigObserver);
        hideDialog(mLoadingDialog);
        hideDialog(mErrorDialog);
        mLoadingDialog = null;
        mErrorDialog = null;
    }

    public SLApplication getSLApplication() {
        return (SLApplication) getApplication();
    }

    /**
     * True once the app config is in memory.
     */
    protected boolean hasConfigInMemory() {
        // The sports list is not checked, so this is true as soon as the app config alone has been
        // read.
        return getSLApplication().getAppState().getAppConfig() != null;
    }

    protected boolean shouldShowLoadingDialog() {
        return true;
    }

    /**
     * Called when the app state has taken new data from the provider, before the subclass hears of
     * it through onConfigDataReady() / onStatDataReady().
     */
    protected void onAppStateChanged() {
    }

    public abstract String getContentAuthority();

    /**
     * Together with getAccountName this identifies the sync account; both must return the same
     * values on every call, because each sync call builds a new Account from them.
     */
    public abstract String getAccountType();

    public abstract String getAccountName();

    /** Seconds between two config syncs. */
    public abstract long getConfigPollFrequency();

    /**
     * Compared with the URL the sync adapter records for the stored config; a config loaded from
     * any other URL is not taken.
     */
    public abstract String getConfigUrl();

    public abstract void onConfigDataReady();

    public abstract void onStatDataReady();

    private Account getSyncAccount() {
        return new Account(getAccountName(), getAccountType());
    }

    /**
     * Adds the app's (password-less) account, once, and lets the config sync run on it periodically.
     */
    private void setUpSync() {
        Account account = getSyncAccount();
        String authority = getContentAuthority();
        try {
            // false when the account exists already
            AccountManager.get(this).addAccountExplicitly(account, null, null);
        } catch (SecurityException e) {
            // AccountManager throws this when the account type is not this app's authenticator;
            // the sync setup below still runs.
            Log.e(TAG, "Cannot add the sync account", e);
        }
        // 1 marks the account syncable for the authority, setSyncAutomatically lets its syncs run
        // without an explicit request, and the period is in seconds, with the empty Bundle as the
        // extras that identify this periodic sync.
        ContentResolver.setIsSyncable(account, authority, 1);
        ContentResolver.setSyncAutomatically(account, authority, true);
        ContentResolver.addPeriodicSync(account, authority, new Bundle(), getConfigPollFrequency());
    }

    private void requestConfigSync() {
        Bundle extras = new Bundle();
        // Manual makes the sync run regardless of the automatic-sync setting and any backoff;
        // expedited puts it ahead of other pending syncs.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(getSyncAccount(), getContentAuthority(), extras);
    }

    /**
     * The provider stores each data set after a sync: first the app config, then the sports list
     * (the config is complete with it), then the stat descriptors.
     */
    private void onConfigProviderChange(Uri uri) {
        // A null URI means any data set may have changed, so all three branches run. A failed read
        // keeps a config already in memory; only when there is none is the loading dialog replaced
        // by the error, the no-config text when online and the no-connection text when not.
        if (uri == null || mContract.getAppConfigContentUri().equals(uri)) {
            boolean read = readAppConfig();
            if (!read && !hasConfigInMemory()) {
                hideDialog(mLoadingDialog);
                showConfigError(isNetworkConnected());
            }
        }
        // Trace: the sync stores the app config, and that change only fills the state; then it
        // stores the sports list, this branch finds the config in memory and sets the flag, and
        // onConfigDataReady follows. The flag is set even when this list failed to read, as long
        // as an app config is there.
        if (uri == null || mContract.getSportsListContentUri().equals(uri)) {
            readSportsList();
            if (hasConfigInMemory()) {
                hideDialog(mLoadingDialog);
                mConfigDataReadyPending = true;
            }
        }
        if (uri == null || mContract.getStatsConfigContentUri().equals(uri)) {
            if (readStatDescriptors()) {
                mStatDataReadyPending = true;
            }
        }
        deliverPendingData();
    }

    private void deliverPendingData() {
        // A finishing activity gets no callbacks, and its flags simply stay set.
        if (!mStarted || isFinishing()) {
            return;
        }
        // The flags are copied and cleared before any callback runs, so each arrival is delivered
        // once, even if a callback throws.
        boolean configReady = mConfigDataReadyPending;
        boolean statReady = mStatDataReadyPending;
        mConfigDataReadyPending = false;
        mStatDataReadyPending = false;
        if (configReady || statReady) {
            onAppStateChanged();
        }
        if (configReady) {
            // A config that arrives after the error was shown, for example from the periodic sync,
            // dismisses it.
            hideDialog(mErrorDialog);
            onConfigDataReady();
        }
        if (statReady) {
            onStatDataReady();
        }
    }

    /**
     * Takes the provider's app config into memory if it was loaded from the current config URL;
     * true when it did.
     */
    private boolean readAppConfig() {
        // The sync adapter's record of the URL it last loaded the config from; null, meaning
        // nothing has been recorded, is accepted.
        String lastUrl = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString(SLAbstractAppConfigSyncAdapter.PREF_LAST_CONFIG_LOAD_URL, null);
        if (lastUrl != null && !lastUrl.equals(getConfigUrl())) {
            // A config of another server (environment) is no use here
            return false;
        }
        AppConfig appConfig = readData(mContract.getAppConfigContentUri(), AppConfig.class);
        if (appConfig == null) {
            return false;
        }
        getSLApplication().getAppState().setAppConfig(appConfig);
        return true;
    }

    private boolean readSportsList() {
        SportsList sportsList = null;
        // The cursor is closed in the finally even when parsing fails, and a list that cannot be
        // read leaves the previous one in the state.
        Cursor cursor = query(mContract.getSportsListContentUri());
        if (cursor != null) {
            try {
                sportsList = SportsList.getSportsListFromCursor(cursor);
            } catch (JsonParseException e) {
                Log.e(TAG, "Unreadable sports list", e);
            } finally {
                cursor.close();
            }
        }
        if (sportsList == null) {
            return false;
        }
        getSLApplication().getAppState().setSportsList(sportsList);
        return true;
    }

    private boolean readStatDescriptors() {
        StatDescriptor[] descriptors = readData(mContract.getStatsConfigContentUri(), StatDescriptor[].class);
        if (descriptors == null) {
            return false;
        }
        getSLApplication().getAppState().setStatDescriptors(descriptors);
        return true;
    }

    /**
     * The JSON document the provider holds under the URI, parsed; null when there is none.
     */
    private <D> D readData(Uri uri, Class<D> type) {
        Cursor cursor = query(uri);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and an empty cursor or a null data column gives null.
            // The provider must expose COLUMN_DATA, as getColumnIndexOrThrow demands.
            if (!cursor.moveToFirst()) {
                return null;
            }
            String json = cursor.getString(cursor.getColumnIndexOrThrow(SLConfigContract.COLUMN_DATA));
            if (json == null) {
                return null;
            }
            Gson gson = SLVolley.getDefaultGsonBuilder().create();
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e(TAG, "Unreadable data at " + uri, e);
            return null;
        } finally {
            cursor.close();
        }
    }

    private Cursor query(Uri uri) {
        try {
            // ContentResolver.query throws IllegalArgumentException for a URI that no provider
            // serves; that becomes null here, just like a null cursor from the provider.
            return getContentResolver().query(uri, null, null, null, null);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No config provider for " + uri, e);
            return null;
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void showLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading));
        dialog.setIndeterminate(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Nothing can be shown without the config
                finish();
            }
        });
        mLoadingDialog = dialog;
        mLoadingDialog.show();
    }

    /**
     * The app cannot run without its config, so the error's only button closes the screen.
     */
    private void showConfigError(boolean connected) {
        // Only one error shows at a time: while one is showing, a second call does nothing, even
        // when it asks for the other text.
        if (isFinishing() || (mErrorDialog != null && mErrorDialog.isShowing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(connected ? R.string.error_no_config_title : R.string.error_no_connection_title);
        builder.setMessage(connected ? R.string.error_no_config_message : R.string.error_no_connection_message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        mErrorDialog = builder.create();
        mErrorDialog.show();
    }

    private static void hideDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
