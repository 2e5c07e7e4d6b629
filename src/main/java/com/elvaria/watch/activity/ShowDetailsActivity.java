/*
 * Shows one show's details by adding ShowDetailsFragment for the show id taken from the intent,
 * and loads the ads that the fragment asks for over the bus. getDefaultIntent builds the intent
 * that initializeActivity later reads, and the activity listens on BusProvider only while it is
 * resumed.
 */
package com.elvaria.watch.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.elvaria.watch.R;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.RequestNewAdEvent;
import com.elvaria.watch.fragment.ShowDetailsFragment;
import com.squareup.otto.Subscribe;

/**
 * Details of one show (its seasons and episodes), hosting ShowDetailsFragment.
 */
public class ShowDetailsActivity extends WatchActivity {

    /**
     * getDefaultIntent writes this key and initializeActivity reads it.
     */
    public static final String EXTRA_SHOW_ID = "extra_show_id";

    /**
     * Guards initializeActivity so the fragment is added only once per instance.
     */
    private boolean mIsInitialized = false;

    @Override
    protected void onResume() {
        super.onResume();

        // The fragment posts its ad unit on the bus once the show is loaded.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the register call in onResume, so no ad request is handled while the activity
        // is paused.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_show_details;
    }

    @Override
    public void initializeActivity() {

        // isFinishing is checked so no fragment transaction starts on an activity that is closing;
        // a missing extra passes a null show id to the fragment.
        if (!mIsInitialized && !isFinishing()) {

            String showId = null;
            if (getIntent() != null && getIntent().getExtras() != null) {
                showId = getIntent().getExtras().getString(EXTRA_SHOW_ID);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace rather than add leaves only one content fragment even when fragment_root
            // already holds one.
            transaction.replace(R.id.fragment_root, ShowDetailsFragment.newInstance(showId), "content_fragment");
            transaction.commit();

            mIsInitialized = true;
        }
    }

    @Subscribe
    public void onRequestAd(RequestNewAdEvent theEvent) {

        // Passes the ad unit id that the fragment posted to the inherited getNewAd.
        getNewAd(theEvent.adUnitId);
    }

    public static Intent getDefaultIntent(Context packageContext, String showId) {

        Intent intent = new Intent(packageContext, ShowDetailsActivity.class);
        intent.putExtra(EXTRA_SHOW_ID, showId);

        return intent;
    }
}
