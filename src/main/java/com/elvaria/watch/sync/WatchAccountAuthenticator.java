/*
 * Ties the shared account authenticator base to a context; all of its behavior comes from the base
 * class.
 */
package com.elvaria.watch.sync;

import android.content.Context;

import com.elvaria.android.application.account.SLAbstractAccountAuthenticator;

public class WatchAccountAuthenticator extends SLAbstractAccountAuthenticator {

    public WatchAccountAuthenticator(Context context) {
        super(context);
    }

}
