/*
 * Gives the shared config content provider its authority, read from the sync_authority string
 * resource on each call.
 */
package com.elvaria.watch.sync;

import com.elvaria.android.application.provider.SLAbstractConfigProvider;
import com.elvaria.watch.R;

public class WatchConfigProvider extends SLAbstractConfigProvider {

    @Override
    public String getContentAuthority() {
        return getContext().getString(R.string.sync_authority);
    }

}
