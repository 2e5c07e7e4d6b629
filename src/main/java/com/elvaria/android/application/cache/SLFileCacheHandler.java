/*
 * Fetches one JSON document over HttpURLConnection, parses it with the shared Gson setup into
 * getDataClass(), and keeps the last valid copy in the private file named by getCacheFileName().
 * The caller gets a DataResponse carrying the HTTP status. On 200 that is the freshly parsed data,
 * which is written to the file only if isValidData accepts it; on any other status it is the
 * cached copy. Subclasses choose the type, the file name and, optionally, a stricter validity
 * test.
 */
package com.elvaria.android.application.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.elvaria.android.application.util.SLFileCacheUtil;
import com.elvaria.android.networking.volley.SLVolley;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one JSON document from the server and keeps the last good copy in a private file
 * (SLFileCacheUtil). The fetch blocks, so it runs on a worker thread such as the sync thread.
 * When the server does not answer 200, the response carries the cached copy (or null) with the
 * status that failed, so callers that store only status 200 store nothing, and the copy can still
 * serve to find further feeds.
 */
public abstract class SLFileCacheHandler<T> {

    private static final String TAG = SLFileCacheHandler.class.getSimpleName();
    /**
     * Applies to both connecting and reading, so a stalled server holds the caller for at most
     * about 15 s in each phase.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Status of a fetch that got no HTTP answer (no URL, no connection).
     */
    private static final int STATUS_NO_RESPONSE = -1;

    private final Context mContext;

    /**
     * What a fetch gave: the data (parsed, or the cached copy) and the HTTP status of the fetch.
     */
    public class DataResponse<X> {
        public X data;
        /**
         * Stays -1 when nothing answered, which lets a caller tell a missing URL or a failed
         * connection from an HTTP error.
         */
        public int statusCode = STATUS_NO_RESPONSE;
    }

    public SLFileCacheHandler(Context context) {
        mContext = context;
    }

    /**
     * Class the JSON is parsed into.
     */
    protected abstract Class<T> getDataClass();

    /**
     * Name of the private file that keeps the last good copy.
     */
    protected abstract String getCacheFileName();

    /**
     * Whether the data is usable; at least it is not null.
     */
    public boolean isValidData(T data) {
        return data != null;
    }

    public DataResponse<T> fetchDataFromServer(String url) {
        DataResponse<T> response = new DataResponse<T>();
        // A null or empty URL skips the network altogether and falls through with status -1, which
        // returns the cached copy.
        if (!TextUtils.isEmpty(url)) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Only a 200 reads the body; any other status leaves data null here.
                response.statusCode = connection.getResponseCode();
                if (response.statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    try {
                        response.data = SLVolley.getDefaultGsonBuilder().create()
                                .fromJson(SLFileCacheUtil.readInputStream(in), getDataClass());
                    } finally {
                        in.close();
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "Fetching " + url + " failed: " + e);
            } catch (JsonParseException e) {
                Log.w(TAG, "Parsing " + url + " failed: " + e);
            } finally {
                if (connection != null) {
                    // Runs on every path, including failures, so the connection is always
                    // released.
                    connection.disconnect();
                }
            }
        }

        // A 200 whose body failed to read or parse keeps status 200 with null data. Nothing is
        // cached and the cached copy is not substituted, so the caller receives null.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            if (isValidData(response.data)) {
                // Only valid data overwrites the file, so one bad 200 answer cannot replace the
                // last good copy.
                SLFileCacheUtil.cacheObjectAsJson(mContext, response.data, getCacheFileName());
            }
        } else {
            // Any other status, including -1, returns the stored copy (or null) along with that
            // status; a 503, for example, comes back with the last stored document.
            response.data = getCachedData();
        }
        return response;
    }

    /**
     * The last good copy, or null.
     */
    private T getCachedData() {
        return SLFileCacheUtil.getCachedFileAsData(mContext, getCacheFileName(), getDataClass());
    }
}
