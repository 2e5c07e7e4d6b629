package com.elvaria.watch.fragment;

import com.elvaria.android.application.SLFeedGridFragment;
import com.elvaria.android.application.state.event.SportSelectedEvent;
import com.elvaria.watch.R;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.ContentSportSelectedEvent;
import com.squareup.otto.Subscribe;

/**
 * Base grid fragment for the app's feed grids, with shared menu, text resources and content bus handling.
 */
public abstract class BaseGridFragment<T> extends SLFeedGridFragment<T> {

    /**
     * Receives sport selections posted on the content bus.
     */
    protected Object mContentEventHandler = new Object() {
        // Subscribing through this inner object keeps the fragment itself off the content bus;
        // only this object is registered.
        @Subscribe
        public void handleSportSelected(ContentSportSelectedEvent event) {
            onContentSportSelectedEvent(event);
        }
    };

    /**
     * On resume register the content event handler
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so content sport selections arrive only
        // while the fragment is resumed.
        BusProvider.getInstance().register(mContentEventHandler);
    }

    /**
     * On pause unregister the content event handler
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(mContentEventHandler);
    }

    @Override
    /**
     * Menu resource of this fragment
     */
    protected int getResIdMenu() {
        return R.menu.feed_list_fragment;
    }

    @Override
    protected int getResIdRefreshMenuItem() {
        return R.id.menu_refresh;
    }

    /**
     * Disable analytics in base class, more specific ones are called in specific implementations
     */
    @Override
    protected void trackPageView(){

    }

    @Override
    protected int getResIdErrorLoadingContentText() {
        return R.string.error_loading_content;
    }

    @Override
    public void onStart() {
        super.onStart();
        onPrepareTrackPageView();
    }


    @Override
    protected int getResIdEmptyText() {
        return R.string.no_content_found;
    }

    /**
     * Called when the fragment is destroyed, removes the pending grid callbacks
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on the grid's handler, including
        // the delayed selection posted by clearGridSelection.
        if (mGrid != null && mGrid.getHandler() != null) {
            mGrid.getHandler().removeCallbacksAndMessages(null);
        }
    }

    public abstract String getAdId();

    /**
     * Ignored here; sport changes are handled through onContentSportSelectedEvent
     *
     * @param event
     */
    @Override
    public void onSportSelected(SportSelectedEvent event) {
    }


    /**
     * Same as onSportSelected except this is called through the content event bus
     * @param event
     */
    protected void onContentSportSelectedEvent(ContentSportSelectedEvent event) {
        // Goes to the superclass directly because this class's onSportSelected is empty; calling
        // it would drop the event.
        super.onSportSelected(new SportSelectedEvent(event.sport));
    }
}
