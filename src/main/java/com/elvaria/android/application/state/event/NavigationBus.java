/*
 * Holds one process-wide Otto bus; ThreadEnforcer.MAIN requires every register, unregister and
 * post on it to happen on the main thread.
 */
package com.elvaria.android.application.state.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class NavigationBus {

    private static Bus BUS = new Bus(ThreadEnforcer.MAIN);

    public static Bus getInstance() {
        return BUS;
    }

    private NavigationBus() {
        // No instances.
    }
}
