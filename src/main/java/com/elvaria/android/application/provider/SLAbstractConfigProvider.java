/*
 * A content provider whose three URIs each map to one string key in a private SharedPreferences
 * file. Insert and update store the JSON string from the data column, delete removes it, and query
 * reads it back as a cursor. Every write path notifies observers of the URI, and query registers
 * that URI on the cursor it returns, so open cursors hear of each change. The sports list is
 * parsed with Gson into SportsList's own cursor; the other two come back as a one-row _id/data
 * cursor.
 */
package com.elvaria.android.application.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.google.gson.Gson;
import com.elvaria.android.model.appconfig.SportsList;

/**
 * Keeps the config documents the sync adapter inserts (see SLConfigContract) in private
 * preferences, so they outlive the process, and tells observers of a URI after each insert, also
 * when the values were empty (the sync failed and the last stored document stays).
 */
public abstract class SLAbstractConfigProvider extends ContentProvider {

    private static final String STORE_NAME = "sl_config_provider";

    /**
     * Match codes for mUriMatcher; getKey turns each code back into its path, so the path also
     * serves as the preference key.
     */
    private static final int APP_CONFIG = 1;
    private static final int SPORTS_LIST = 2;
    private static final int STATS_CONFIG = 3;

    private UriMatcher mUriMatcher;

    /**
     * The authority this provider is declared with.
     */
    public abstract String getContentAuthority();

    @Override
    public boolean onCreate() {
        String authority = getContentAuthority();
        // Built here because the authority comes from the subclass; every other method depends on
        // onCreate having run first.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(authority, SLConfigContract.PATH_APP_CONFIG, APP_CONFIG);
        mUriMatcher.addURI(authority, SLConfigContract.PATH_SPORTS_LIST, SPORTS_LIST);
        mUriMatcher.addURI(authority, SLConfigContract.PATH_STATS_CONFIG, STATS_CONFIG);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = getKey(uri);
        String data = getStore().getString(key, null);
        Cursor cursor;
        // An unknown URI has already thrown in getKey; for the sports list, a missing stored
        // string hands null to getSportsListAsCursor.
        if (SLConfigContract.PATH_SPORTS_LIST.equals(key)) {
            cursor = SportsList.getSportsListAsCursor(data == null ? null : new Gson().fromJson(data, SportsList.class));
        } else {
            MatrixCursor matrixCursor = new MatrixCursor(new String[] { BaseColumns._ID, SLConfigContract.COLUMN_DATA });
            if (data != null) {
                // The _id is always 0 because each data set holds at most one row.
                matrixCursor.addRow(new Object[] { 0, data });
            }
            cursor = matrixCursor;
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        store(uri, values);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Counts one row only when a data value was stored, though observers are told in both
        // cases.
        return store(uri, values) ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = getKey(uri);
        boolean existed = getStore().contains(key);
        // commit writes synchronously, so the value is gone before observers are notified.
        getStore().edit().remove(key).commit();
        notifyChange(uri);
        // Reports 1 only if the key was present before the removal.
        return existed ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        // For authority a.b and the sports list URI, for example, this gives
        // vnd.android.cursor.item/vnd.a.b.sports_list.
        return "vnd.android.cursor.item/vnd." + getContentAuthority() + "." + getKey(uri);
    }

    /**
     * Stores the "data" of the values, if any, and tells the observers; true when it stored.
     */
    private boolean store(Uri uri, ContentValues values) {
        String key = getKey(uri);
        String data = values == null ? null : values.getAsString(SLConfigContract.COLUMN_DATA);
        // A missing or null data value leaves the old document in place instead of clearing it.
        if (data != null) {
            getStore().edit().putString(key, data).commit();
        }
        notifyChange(uri);
        return data != null;
    }

    private void notifyChange(Uri uri) {
        // Passing false for syncToNetwork means this change does not request a sync.
        getContext().getContentResolver().notifyChange(uri, null, false);
    }

    private String getKey(Uri uri) {
        switch (mUriMatcher.match(uri)) {
            case APP_CONFIG:
                return SLConfigContract.PATH_APP_CONFIG;
            case SPORTS_LIST:
                return SLConfigContract.PATH_SPORTS_LIST;
            case STATS_CONFIG:
                return SLConfigContract.PATH_STATS_CONFIG;
            default:
                // Any URI outside the three paths ends here, so query, insert, update, delete and
                // getType all throw for it.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private SharedPreferences getStore() {
        return getContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }
}
