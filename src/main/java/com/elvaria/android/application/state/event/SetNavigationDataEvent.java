/*
 * Immutable pair of the app config and the sports list for the navigation. Both are kept exactly
 * as given, so a null passes straight through to whoever reads the event.
 */
package com.elvaria.android.application.state.event;

import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.Sport;

import java.util.List;

/**
 * Hands the navigation what it shows: the config (its sections) and the sports. Either may be null
 * while no config has been loaded.
 */
public class SetNavigationDataEvent {
    private AppConfig mAppConfig;
    private List<Sport> mSports;

    public SetNavigationDataEvent(AppConfig appConfig, List<Sport> sports) {
        mAppConfig = appConfig;
        mSports = sports;
    }

    public AppConfig getAppConfig() {
        return mAppConfig;
    }

    public List<Sport> getSports() {
        return mSports;
    }
}
