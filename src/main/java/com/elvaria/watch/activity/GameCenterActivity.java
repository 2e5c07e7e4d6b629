/*
 * Shows the game center for one event: the launching intent carries an event id, an event type and
 * an optional sport code. On the first initializeActivity call, the id and type go to a
 * GameCenterFragment placed in the layout's root container. The sport code then picks an entry
 * from the app state's sport list, and that entry's icon is loaded through Picasso into a shared
 * Target that sets the action bar icon. Ad requests arrive as bus events only between onResume and
 * onPause.
 */
package com.elvaria.watch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;

import com.elvaria.android.application.SLAppState;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.android.utils.ActionbarIconResizeTransformation;
import com.elvaria.android.utils.ColorTransformation;
import com.elvaria.watch.R;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.RequestNewAdEvent;
import com.elvaria.watch.fragment.GameCenterFragment;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 *
 * Game Center entry point
 *
 */
public class GameCenterActivity extends WatchActivity {

    /**
     * Extra keys read by initializeActivity; getDefaultIntent writes the sport code key only when
     * a non-empty code is given.
     */
    public static final String EXTRA_EVENT_ID = "extra_event_id";
    public static final String EXTRA_EVENT_TYPE = "extra_event_type";
    public static final String EXTRA_EVENT_SPORT_CODE = "extra_event_sport_code";
    /**
     * Makes initializeActivity run its body at most once per instance, so the fragment is placed
     * and the icon loaded a single time.
     */
    private boolean mIsInitialized = false;

    private String mEventId;
    private String mEventType;
    private String mSportCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means onRequestAd only receives events
        // while the activity is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_game_center;
    }

    @Override
    public void initializeActivity() {

        // A finishing activity is skipped, so no fragment transaction is started on it.
        if (!mIsInitialized && !isFinishing()) {

            if (getIntent() != null && getIntent().getExtras() != null) {

                // Each field is set only when its key is present; a missing id or type stays null
                // and is passed to the fragment as null.
                if (getIntent().getExtras().containsKey(EXTRA_EVENT_ID)) {
                    mEventId = getIntent().getExtras().getString(EXTRA_EVENT_ID);
                }

                if (getIntent().getExtras().containsKey(EXTRA_EVENT_TYPE)) {
                    mEventType = getIntent().getExtras().getString(EXTRA_EVENT_TYPE);
                }

                if (getIntent().getExtras().containsKey(EXTRA_EVENT_SPORT_CODE)) {
                    mSportCode = getIntent().getExtras().getString(EXTRA_EVENT_SPORT_CODE);
                }
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in fragment_root, and the fragment is tagged
            // "content_fragment".
            transaction.replace(R.id.fragment_root, GameCenterFragment.newInstance(
                    mEventId, mEventType), "content_fragment");
            transaction.commit();

            mIsInitialized = true;

            // The code is matched case-insensitively and the loop stops at the first match, so
            // "NFL" matches a sport coded "nfl". With no match the action bar icon is left as it
            // was.
            if (!TextUtils.isEmpty(mSportCode)) {

                for (Sport sportItem : getAppState().getSports()) {

                    if (mSportCode.equalsIgnoreCase(sportItem.getSportCode())) {

                        setActionbarIcon(sportItem);

                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_game_center, menu);
        return true;
    }

    @Subscribe
    public void onRequestAd(RequestNewAdEvent theEvent) {

        // The ad unit id comes from the posted event; loading the ad is left to getNewAd.
        getNewAd(theEvent.adUnitId);
    }

    /**
     * Passing null as the sport code makes the four-argument overload leave out the sport code
     * extra.
     */
    public static Intent getDefaultIntent(Context packageContext, String eventId, String eventType) {

        return getDefaultIntent(packageContext, eventId, eventType, null);
    }

    public static Intent getDefaultIntent(Context packageContext, String eventId, String eventType, String sportCode) {

        Intent intent = new Intent(packageContext, GameCenterActivity.class);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        intent.putExtra(EXTRA_EVENT_TYPE, eventType);

        if (!TextUtils.isEmpty(sportCode)) {

            intent.putExtra(EXTRA_EVENT_SPORT_CODE, sportCode);
        }

        return intent;
    }

    /**
     * Three branches load an icon into mActionbarIconTarget: a sport without a code gets the local
     * sports_header image, a sport with a code gets the URL built from the "sportIcon" feed, and
     * an empty URL falls back to sports_header. Each load is tinted with the navigation icon
     * colour and then resized.
     */
    private void setActionbarIcon(final Sport sportToUse) {

        final Resources res = getResources();

        if (sportToUse == null || TextUtils.isEmpty(sportToUse.getSportCode())) {

            Picasso.with(this).load(R.drawable.sports_header)
                    .transform(new ColorTransformation(
                            res.getColor(R.color.navigation_spinner_item_icon_color)))
                    .transform(new ActionbarIconResizeTransformation(sportToUse.getSportCode(), res))
                    .into(mActionbarIconTarget);
        }
        else {

            SLAppState appState = getSLApplication().getAppState();
            Feed imageFeed = appState.getAppConfigManager().getFeedByType("sportIcon");
            // The sport's code fills the "sportCode" placeholder of the feed URL template.
            String populatedImageUrl = appState.getAppConfigManager()
                    .getPopulatedFeedUrl(imageFeed, "sportCode", sportToUse.getSportCode());

            if (!TextUtils.isEmpty(populatedImageUrl)) {

                // If this load fails, Picasso calls onBitmapFailed, which also sets sports_header
                // on the action bar.
                Picasso.with(this).load(populatedImageUrl)
                        .error(R.drawable.sports_header)
                        .transform(new ColorTransformation(
                                res.getColor(R.color.navigation_spinner_item_icon_color)))
                        .transform(new ActionbarIconResizeTransformation(sportToUse.getSportCode(), res))
                        .into(mActionbarIconTarget);
            }
            else {

                Picasso.with(this).load(R.drawable.sports_header)
                        .transform(new ColorTransformation(
                                res.getColor(R.color.navigation_spinner_item_icon_color)))
                        .transform(new ActionbarIconResizeTransformation(sportToUse.getSportCode(), res))
                        .into(mActionbarIconTarget);
            }
        }
    }

    /**
     * Kept in a field because Picasso holds Targets only weakly; a Target with no other reference
     * could be collected before the bitmap arrives.
     */
    private Target mActionbarIconTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

            // The action bar can be absent, so both callbacks check for it before setting the
            // icon.
            if (getSupportActionBar() != null) {

                getSupportActionBar().setIcon(new BitmapDrawable(getResources(), bitmap));
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

            if (getSupportActionBar() != null) {

                getSupportActionBar().setIcon(R.drawable.sports_header);
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };


}
