/*
 * Shows a splash image and stays until two things are true: a timer has ticked three times and the
 * app config is in memory. Ticks are posted on a Handler every second, and the tick count is saved
 * across instance state. Each finished condition calls validateSplashScreen, so whichever comes
 * last opens MainActivity and finishes the splash. Pausing cancels pending ticks, and resuming
 * either schedules a tick or checks again.
 */
package com.elvaria.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.elvaria.android.application.SLActivity;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.squareup.picasso.Picasso;

public class SplashActivity extends SLActivity {

    private static final String EXTRA_TIMER_COUNT = "extra_timer_count";

    private ImageView mSplashImageView;
    private boolean mTimerComplete = false;
    private boolean mTimerShouldNotRun = false;
    private int mTimerCount = 0;

    private Handler mHandler = new Handler();

    /**
     * Three ticks of 1000 ms each give at least about three seconds on screen.
     */
    private static final int TIMER_LENGTH = 1000;
    private static final int MAX_TIMER_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A restored count continues the timer instead of restarting it, e.g. saved at 2 needs
        // only one more tick.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_TIMER_COUNT)) {

            mTimerCount = savedInstanceState.getInt(EXTRA_TIMER_COUNT);
        }

        setContentView(R.layout.activity_splash);

        mSplashImageView = (ImageView) findViewById(R.id.splash);

        // The splash URL comes from a string resource wrapped in a local Feed, so the config
        // manager can fill its placeholders.
        Feed splashFeed = new Feed();
        splashFeed.setUrl(getString(R.string.url_splash_image));

        String populatedImageUrl = ((WatchApplication) getApplication()).getAppState()
                .getAppConfigManager().getPopulatedFeedUrl(splashFeed);

        Picasso.with(this).load(populatedImageUrl).into(mSplashImageView);
    }

    @Override
    protected void onResume() {

        super.onResume();

        mTimerShouldNotRun = false;

        // When the timer has already finished, only the config condition is left, so it is checked
        // again here.
        if (mTimerComplete) {

            validateSplashScreen();
        }
        else {

            runTimer();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        mTimerShouldNotRun = true;
        // onResume schedules a new tick, so the pending one must not run beside it.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_TIMER_COUNT, mTimerCount);
    }

    @Override
    public String getContentAuthority() {

        return getString(R.string.sync_authority);
    }

    @Override
    public String getAccountType() {

        return getString(R.string.sync_account_type);
    }

    @Override
    public String getAccountName() {

        return getString(R.string.sync_account_name);
    }

    @Override
    public long getConfigPollFrequency() {

        return getResources().getInteger(R.integer.app_config_ttl);
    }

    @Override
    public void onConfigDataReady() {

        // Config readiness is the other half of the condition validateSplashScreen checks.
        validateSplashScreen();
    }

    @Override
    public void onStatDataReady() {

    }

    @Override
    public String getConfigUrl() {

        return ((WatchApplication) getApplication()).getConfigUrl();
    }

    @Override
    protected boolean shouldShowLoadingDialog() {
        return false;
    }

    private void runTimer() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A tick that runs after onPause has set this flag does nothing, so the count does
                // not advance in the background.
                if (!mTimerShouldNotRun) {

                    updateTimer();
                }
            }
        }, TIMER_LENGTH);
    }

    private void updateTimer() {

        mTimerCount++;

        // Starting from 0, ticks give 1, 2, 3; at 3 the timer completes, and anything lower
        // schedules another tick.
        if (mTimerCount >= MAX_TIMER_COUNT) {

            mTimerComplete = true;
            validateSplashScreen();
        }
        else {

            runTimer();
        }
    }

    private void validateSplashScreen() {

        // finish() takes the splash off the back stack, so Back from MainActivity does not return
        // to it.
        if (hasConfigInMemory() && mTimerComplete) {

            startActivity(new Intent(this, MainActivity.class));

            finish();
        }
    }
}
