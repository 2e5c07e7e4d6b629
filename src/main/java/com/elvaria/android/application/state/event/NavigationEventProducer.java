/*
 * Feeds navigation data from the app state to subscribers on the navigation bus: while registered,
 * Otto calls the @Produce method so each new SetNavigationDataEvent subscriber gets the current
 * config and sports list.
 */
package com.elvaria.android.application.state.event;

import com.elvaria.android.application.SLAppState;
import com.squareup.otto.Produce;

public class NavigationEventProducer {

    private SLAppState appState;

    public NavigationEventProducer(SLAppState appState) {
        this.appState = appState;
    }

    public void register() {
        NavigationBus.getInstance().register(this);
    }

    public void unregister() {
        NavigationBus.getInstance().unregister(this);
    }

    /**
     * Unregister before calling this, because producing an event afterwards would dereference the
     * null app state.
     */
    public void destroy() {
        appState = null;
    }

    @Produce
    public SetNavigationDataEvent createSetNavigationDataEvent() {
        return new SetNavigationDataEvent(appState.getAppConfig(), appState.getSports());
    }
}
