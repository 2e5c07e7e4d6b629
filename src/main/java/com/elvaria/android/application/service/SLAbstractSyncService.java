/*
 * A bound service that creates its sync adapter once in onCreate and returns that adapter's binder
 * from every onBind.
 */
package com.elvaria.android.application.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvaria.android.application.sync.SLAbstractSyncAdapter;

/**
 * Subclasses supply the sync adapter, and this service hands its binder to the sync manager.
 */
public abstract class SLAbstractSyncService extends Service {
    SLAbstractSyncAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance, so every bind returns the binder of the same adapter.
        mSyncAdapter = getSyncAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Depends on onCreate having set mSyncAdapter; the framework calls onCreate before any
        // bind.
        return mSyncAdapter.getSyncAdapterBinder();
    }

    public abstract SLAbstractSyncAdapter getSyncAdapter();
}
