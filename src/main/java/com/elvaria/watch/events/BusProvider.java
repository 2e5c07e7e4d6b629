/*
 * Hands out one process-wide Otto bus, created when the class loads, so every caller registers on
 * and posts to the same instance.
 */
package com.elvaria.watch.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's content bus: ads, sponsors, closing the app and the sport picked for the content. It is
 * a bus of its own, apart from the library's NavigationBus, so one object can be registered on both.
 */
public final class BusProvider {

    /**
     * Main-thread enforcer: registering or posting from any other thread throws.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    /**
     * Always the same instance, so a subscriber registered here receives posts made from anywhere
     * in the app.
     */
    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
        // No instances.
    }
}
