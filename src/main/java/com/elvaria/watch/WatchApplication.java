/*
 * Extends SLApplication with the Watch setup done when the process starts: after the base onCreate
 * it registers the app code as a URL template value, creates the analytics tracker and raises the
 * launch flag, in that order. The static Ooyala settings are filled only when
 * populateOoyalaMetadata is called after a config has loaded. The class also keeps the loaded
 * sponsors in memory and offers a static connectivity check.
 */
package com.elvaria.watch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.elvaria.android.application.SLApplication;
import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.watch.model.Sponsors;

import java.util.Map;

/**
 * The Watch application: where the config comes from (a setting, R.string.app_config_url), the
 * Ooyala player settings taken from the config's metadata, the loaded sponsors and the analytics
 * tracker.
 */
public class WatchApplication extends SLApplication {

    /**
     * Metadata keys of the app config that hold the Ooyala player settings.
     */
    private static final String METADATA_OOYALA_PARTNER_CODE = "ooyalaPartnerCode";
    private static final String METADATA_OOYALA_DOMAIN = "ooyalaDomain";
    private static final String METADATA_OOYALA_ADSET_CODE = "ooyalaAdsetCode";

    /**
     * Set on every start; MainActivity counts the launch for the rate dialog and clears it.
     */
    private static final String PREF_INITIAL_LAUNCH_FLAG = "initial_launch_flag";

    /**
     * Template key filled with R.string.app_code in every populated feed URL.
     */
    private static final String TEMPLATE_KEY_APP_CODE = "appCode";

    /**
     * Static and null until populateOoyalaMetadata finds the matching metadata key, so code that
     * reads them earlier gets null.
     */
    public static String OOYALA_PARTNER_CODE;
    public static String OOYALA_DOMAIN;
    public static String OOYALA_ADSET_CODE;

    /**
     * Created once in onCreate; the field has the same name as the Tracker type, which is why the
     * type is written out in full.
     */
    public static com.google.android.gms.analytics.Tracker Tracker;

    /**
     * Kept only in memory, so it is null in a new process until setSponsorsList runs again.
     */
    private Sponsors mSponsorsList;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored once here, so every populated feed URL can fill an {appCode} key without handlers
        // passing it.
        getAppState().getAppConfigManager().putTemplateValue(TEMPLATE_KEY_APP_CODE, getString(R.string.app_code));

        Tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.analytics_tracking_id));

        // commit writes at once, so the flag is already stored when this method returns.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_INITIAL_LAUNCH_FLAG, true).commit();
    }

    public String getConfigUrl() {
        return getString(R.string.app_config_url);
    }

    /**
     * A URL from the config (a setting's web link) with its templates filled in like a feed URL.
     */
    public String getPopulatedTemplatizedUrl(String url) {
        return getAppState().getAppConfigManager().getPopulatedFeedUrl(url);
    }

    public Sponsors getSponsorsList() {
        return mSponsorsList;
    }

    public void setSponsorsList(Sponsors sponsorsList) {
        mSponsorsList = sponsorsList;
    }

    /**
     * Takes the Ooyala settings from the config's metadata; a key the metadata lacks leaves its
     * setting as it was.
     */
    public void populateOoyalaMetadata() {
        AppConfig appConfig = getAppState().getAppConfig();
        Map<String, Object> metadata = appConfig == null ? null : appConfig.getMetadata();
        if (metadata != null) {
            // Each key is checked separately and turned into text with toString, so a number in
            // the JSON becomes its text, such as 123.0 when Gson parsed it as a double.
            if (metadata.get(METADATA_OOYALA_PARTNER_CODE) != null) {
                OOYALA_PARTNER_CODE = metadata.get(METADATA_OOYALA_PARTNER_CODE).toString();
            }
            if (metadata.get(METADATA_OOYALA_DOMAIN) != null) {
                OOYALA_DOMAIN = metadata.get(METADATA_OOYALA_DOMAIN).toString();
            }
            if (metadata.get(METADATA_OOYALA_ADSET_CODE) != null) {
                OOYALA_ADSET_CODE = metadata.get(METADATA_OOYALA_ADSET_CODE).toString();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null manager or no active network counts as offline, and so does a network that is
        // still connecting.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
