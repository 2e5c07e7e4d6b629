/*
 * A thin base over AbstractThreadedSyncAdapter that only forwards the context and the
 * autoInitialize flag; SLAbstractSyncService keeps one and returns its binder.
 */
package com.elvaria.android.application.sync;

import android.content.AbstractThreadedSyncAdapter;
import android.content.Context;

/**
 * Base of the app's sync adapters; subclasses do their work in onPerformSync, on the sync thread.
 */
public abstract class SLAbstractSyncAdapter extends AbstractThreadedSyncAdapter {

    public SLAbstractSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }
}
