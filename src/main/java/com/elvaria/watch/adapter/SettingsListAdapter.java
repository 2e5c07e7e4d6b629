/*
 * Customizes the shared settings list. For version and whatsNew rows, the ${version} placeholder
 * in the title is replaced with versionName_versionCode. Row images are loaded by Picasso, and the
 * app config manager fills in their URLs when the app state is available. Image views are hidden
 * when there is no URL or the load fails. The app state is held through a weak reference, so the
 * raw image URL is used when no state was given or it has been collected.
 */
package com.elvaria.watch.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.elvaria.android.application.SLAppState;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.settings.Setting;
import com.elvaria.android.settings.adapter.SLSettingsListAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

/**
 * Wrapper around SLSettingsListAdapter that has a specific title we must parse
 */
public class SettingsListAdapter extends SLSettingsListAdapter {
    /**
     * The placeholder searched for in titles; every occurrence is replaced.
     */
    public static final String VERSION_STRING_REPLACEMENT_KEY = "${version}";
    /**
     * Null with the one-argument constructor; through the weak reference, the adapter alone does
     * not keep the app state reachable.
     */
    private WeakReference<SLAppState> mAppState;
    public SettingsListAdapter(Context context) {
        super(context);
    }

    public SettingsListAdapter(Context context, SLAppState appState) {
        super(context);
        mAppState = new WeakReference<SLAppState>(appState);
    }

    @Override
    protected void handleTitle(Setting setting, SLSettingsListAdapter.ViewHolder holder) {
        // Version titles go to the String overload of handleTitle with the placeholder filled in;
        // for example, versionName 2.1 and versionCode 40 give 2.1_40.
        if (isVersionTitle(setting)) {
            handleTitle(setting.getTitle().replace(VERSION_STRING_REPLACEMENT_KEY, getVersionString()), holder);
        } else if (isZosTitle(setting)) {
            PreferenceManager.getDefaultSharedPreferences(getContext());
        } else {
            super.handleTitle(setting, holder);
        }
    }

    /**
     * True only for a non-null setting whose action is version or whatsNew, ignoring case, and
     * whose title contains the placeholder.
     */
    protected boolean isVersionTitle(Setting setting) {
        return setting!=null && ("version".equalsIgnoreCase(setting.getAction())
                || "whatsNew".equalsIgnoreCase(setting.getAction()))
                && !TextUtils.isEmpty(setting.getTitle())
                && setting.getTitle().contains(VERSION_STRING_REPLACEMENT_KEY);
    }

    @Override
    protected void handleImage(Setting setting, final SLSettingsListAdapter.ViewHolder holder) {
        String url = getImageUrl(setting);
        if (TextUtils.isEmpty(url)) {
            holder.settingsImage.setVisibility(View.GONE);
        } else {
            // onSuccess shows the image view and onError hides it.
            Picasso.with(getContext()).load(url).into(holder.settingsImage, new Callback() {
                @Override
                public void onSuccess() {
                    holder.settingsImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    holder.settingsImage.setVisibility(View.GONE);                }
            });
        }
    }

    /**
     * Returns an empty string, not null, when the setting or its image URL is missing, and
     * handleImage treats that as no image.
     */
    protected String getImageUrl(Setting setting) {
        String url;
        if (setting != null && !TextUtils.isEmpty(setting.getImageUrl())) {
            // The URL goes through getPopulatedFeedUrl, wrapped in a throwaway Feed, only when the
            // app state and its config manager are both present; otherwise the raw URL is
            // returned.
            if (mAppState != null && mAppState.get() != null && mAppState.get().getAppConfigManager() != null) {
                Feed f = new Feed();
                f.setUrl(setting.getImageUrl());
                url = mAppState.get().getAppConfigManager().getPopulatedFeedUrl(f);
            } else {
                url = setting.getImageUrl();
            }

        } else {
            url = "";
        }
        return url;
    }

    protected boolean isZosTitle(Setting setting) {
        return setting!=null && "zos".equalsIgnoreCase(setting.getAction()) && !TextUtils.isEmpty(setting.getTitle());
    }

    /**
     * Builds versionName_versionCode from the installed package's info; returns null if the lookup
     * throws NameNotFoundException.
     */
    protected String getVersionString() {
        String version = null;
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version = pInfo.versionName +"_" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
