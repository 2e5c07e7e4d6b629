/*
 * Creates the shared app state together with the application object and starts SLVolley when the
 * process starts.
 */
package com.elvaria.android.application;

import android.app.Application;

import com.elvaria.android.networking.volley.SLVolley;

/**
 * The application of the library's apps: owns the process-wide SLAppState and starts the shared
 * Volley queue that the feed loader uses.
 */
public class SLApplication extends Application {

    /**
     * Exists from construction on, so it is there before onCreate (content providers start first).
     */
    private final SLAppState mAppState = new SLAppState();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate and before any activity is created, so the feed loads find the
        // queue set up.
        SLVolley.init(this);
    }

    public SLAppState getAppState() {
        return mAppState;
    }
}
