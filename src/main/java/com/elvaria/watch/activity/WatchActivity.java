/*
 * Abstract base for the app's screens. onCreate turns on Up navigation in the support action bar
 * when there is one, inflates the layout the subclass names through getLayoutId, and looks up an
 * optional ad container. getNewAd replaces the banner in that container, and the ad's load result
 * decides whether the container is visible. The current ad view is destroyed when the window
 * detaches or when a new ad replaces it. Sync account values, the config URL and its poll interval
 * come from resources and the application object. When onConfigDataReady is invoked, the
 * subclass's initializeActivity runs.
 */
package com.elvaria.watch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.elvaria.android.application.SLActivity;
import com.elvaria.android.application.SLAppState;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.ads.AdViewUtil;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Base Activity that sets up the action bar, the ad banner and error dialogs.
 */
public abstract class WatchActivity extends SLActivity {
    private final static String TAG = WatchActivity.class.getSimpleName();

    /**
     * Null when the layout has no view with id ad_view_container; getNewAd then does nothing.
     */
    private ViewGroup adViewContainer;
    /**
     * Current banner; getNewAd destroys it before making a new one, and so does window detach.
     */
    private PublisherAdView adView;
    private Dialog mProgressDialog;
    /**
     * Holds the error dialog that is showing, so hideAllDialogs can dismiss it later.
     */
    private Dialog mErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // setContentView must run before findViewById, or the container lookup returns null.
        setContentView(getLayoutId());
        adViewContainer = (ViewGroup) findViewById(R.id.ad_view_container);
	}

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // adView is only created by getNewAd, so it is null if no ad was ever requested.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Shared base for error dialogs with the alert icon and the oops title; callers add the
     * message and buttons.
     */
    private AlertDialog.Builder createErrorDialogBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_dialog_alert);
        builder.setTitle(getString(R.string.dialog_title_oops));
        return builder;
    }

    private boolean checkInternetConnection() {
        return checkInternetConnection(false);
    }

    /**
     * Returns false when WatchApplication reports no network, and shows the no-connection Crouton
     * only when showError is true.
     */
    private boolean checkInternetConnection(boolean showError) {
        boolean result = true;
        if (!WatchApplication.isNetworkAvailable(this)) {
            if (showError) {
                showNoNetworkConnectionError();
            }
            result = false;
        }
        return result;
    }

    private void showNoNetworkConnectionDialog() {
        AlertDialog.Builder builder = createErrorDialogBuilder();
        builder.setMessage(getString(R.string.dialog_text_error_loading_config));
        // The dialog can't be cancelled, so OK is the only way out, and OK dismisses the dialogs
        // and finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideAllDialogs();
                finish();
            }
        });
        mErrorDialog = builder.create();
        mErrorDialog.show();
    }

    /**
     * Setting both fields to null after dismissal makes a second call a no-op.
     */
    private void hideAllDialogs() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        mErrorDialog = null;
        mProgressDialog = null;
    }


    private void showNoNetworkConnectionError() {
        // Existing Croutons are cancelled first so that infinite-duration error banners don't pile
        // up.
        hideCroutons();
        Style.Builder builder = getCroutonErrorStyleBuilder();
        Crouton.makeText(this, getString(R.string.error_no_connection_title), builder.build()).show();
    }

    private Style.Builder getCroutonErrorStyleBuilder() {
        Style.Builder builder = new Style.Builder();
        Configuration.Builder config = new Configuration.Builder();
        // With DURATION_INFINITE the banner stays until it is cancelled, for example by
        // hideCroutons.
        config.setDuration(Configuration.DURATION_INFINITE);
        builder.setConfiguration(config.build());
        builder.setTextColor(getResources().getColor(android.R.color.white));
        builder.setBackgroundColor(getResources().getColor(R.color.red));
        return builder;
    }


    private void hideCroutons() {
        Crouton.cancelAllCroutons();
    }

    protected SLAppState getAppState() {
        return ((WatchApplication) getApplication()).getAppState();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the Up and settings items; any other id returns the superclass's result.
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                                // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate back.
                super.onBackPressed();
            }
        } else if (item.getItemId() == R.id.menu_settings) {
            startActivity(SettingsActivity.getDefaultIntent(this));
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
	}

    /**
     * Builds a fresh BANNER ad. The old view is destroyed and removed before the new one is added,
     * so the container never holds more than one ad. A null or empty adUnitId falls back to the
     * admob_key string resource.
     */
    protected void getNewAd(String adUnitId) {
        if (adViewContainer != null) {
            if (adView != null) {
                adView.destroy();
            }
            adViewContainer.removeAllViews();
            adView = null;
            adView =  new PublisherAdView(this);
            if (!TextUtils.isEmpty(adUnitId)) {
                adView.setAdUnitId(adUnitId);
            } else {
                adView.setAdUnitId(getString(R.string.admob_key));
            }
            adView.setAdSizes(AdSize.BANNER);
            adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Add the AdView to the view hierarchy.

            adViewContainer.addView(adView);
            // Hides the container when loading fails and shows it when an ad loads, so a failed
            // request leaves no empty banner space.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adViewContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    //re-enable the container
                    adViewContainer.setVisibility(View.VISIBLE);
                }
            });
            // The request is handed to AdViewUtil only after the view is in the container and its
            // listener is set.
            AdViewUtil adUtil = new AdViewUtil();
            adUtil.initAdRequest(adView);
        }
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
        initializeActivity();
    }

    @Override
    public void onStatDataReady() {

    }



    @Override
    public String getConfigUrl() {
        return ((WatchApplication)getApplication()).getConfigUrl();
    }

    /**
     * Layout inflated in onCreate; it may include ad_view_container to enable ads.
     */
    public abstract int getLayoutId();

    /**
     * Subclass setup, invoked from onConfigDataReady.
     */
    public abstract void initializeActivity();

}
