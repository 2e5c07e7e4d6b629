/*
 * Event carrying the AppConfig given to its constructor, which is read back through getAppConfig.
 */
package com.elvaria.watch.events;

import com.elvaria.android.model.appconfig.AppConfig;

public class ApplicationConfigUpdatedEvent {
    private AppConfig mAppConfig;

    public ApplicationConfigUpdatedEvent(AppConfig appConfig) {
        mAppConfig = appConfig;
    }

    public AppConfig getAppConfig() {
        return mAppConfig;
    }
}
