/*
 * Gives the shared sync service base a new WatchSyncAdapter on the application context, created
 * with auto-initialize set to true.
 */
package com.elvaria.watch.sync;

import com.elvaria.android.application.service.SLAbstractSyncService;
import com.elvaria.android.application.sync.SLAbstractSyncAdapter;

public class WatchSyncService extends SLAbstractSyncService {

    @Override
    public SLAbstractSyncAdapter getSyncAdapter() {
        return new WatchSyncAdapter(getApplicationContext(), true);
    }

}
