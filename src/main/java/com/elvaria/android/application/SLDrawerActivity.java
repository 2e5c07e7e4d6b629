/*
 * The producer is built once the base onCreate has read the config. On resume it is registered
 * together with the activity, and on pause both are unregistered in reverse order.
 * onAppStateChanged posts fresh navigation data only while resumed.
 */
package com.elvaria.android.application;

import android.os.Bundle;

import com.elvaria.android.application.state.event.NavigationBus;
import com.elvaria.android.application.state.event.NavigationEventProducer;
import com.elvaria.android.drawer.AppCompatDrawerActivity;

/**
 * A drawer screen with the app config: the drawer shell of AppCompatDrawerActivity on an
 * SLActivity. While resumed, the activity itself is on NavigationBus, where the navigation posts
 * the sections and sports the user picks, and so is a NavigationEventProducer that hands the
 * navigation the config and sports (again whenever a new config comes in).
 */
public abstract class SLDrawerActivity extends AppCompatDrawerActivity {

    private NavigationEventProducer mNavigationEventProducer;
    /**
     * True only between onResume and onPause, the span in which the producer and the activity are
     * on the bus.
     */
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, which may already have put the config into the shared state
        // the producer is given.
        mNavigationEventProducer = new NavigationEventProducer(getSLApplication().getAppState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNavigationEventProducer.register();
        NavigationBus.getInstance().register(this);
        mResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        NavigationBus.getInstance().unregister(this);
        // Unregistered after the activity, the reverse of the order in onResume.
        mNavigationEventProducer.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNavigationEventProducer.destroy();
    }

    @Override
    protected void onAppStateChanged() {
        super.onAppStateChanged();
        // While paused the producer hands the data over when the navigation registers again
        if (mResumed) {
            // An event created from the current state, sent to whoever is subscribed on the bus at
            // this moment.
            NavigationBus.getInstance().post(mNavigationEventProducer.createSetNavigationDataEvent());
        }
    }

    /**
     * Whether the navigation drawer is open (for the content fragments' menus).
     */
    public boolean isDrawerOpen() {
        return getIsDrawerOpen();
    }
}
