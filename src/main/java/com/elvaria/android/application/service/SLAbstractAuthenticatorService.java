/*
 * Android service that builds its account authenticator once in onCreate, through the subclass's
 * getAccountAuthenticator, and returns that authenticator's binder to each client that binds.
 */
package com.elvaria.android.application.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvaria.android.application.account.SLAbstractAccountAuthenticator;

public abstract class SLAbstractAuthenticatorService extends Service {
    SLAbstractAccountAuthenticator mAccountAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAccountAuthenticator = getAccountAuthenticator();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android calls onCreate before onBind, so the field is already set here.
        return mAccountAuthenticator.getIBinder();
    }

    protected abstract SLAbstractAccountAuthenticator getAccountAuthenticator();
}
