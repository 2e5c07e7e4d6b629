/*
 * Handles the app-specific entries of the shared settings screen. A web entry opens in an external
 * viewer after the app fills in its URL template, and the mail entry opens a feedback dialog. The
 * alerts entry starts an activity restricted to this app's package, and the review entry opens the
 * store details page for that package. Rows come from a SettingsListAdapter bound to the app
 * state. The one tracked feedback dialog is dismissed when the fragment is destroyed.
 */
package com.elvaria.watch.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvaria.android.model.settings.Setting;
import com.elvaria.android.settings.adapter.SLSettingsListAdapter;
import com.elvaria.android.settings.fragment.SLSettingsFragment;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.adapter.SettingsListAdapter;
import com.elvaria.watch.analytics.TrackerUtil;
import com.elvaria.watch.utils.IntentUtils;
import com.elvaria.watch.view.FeedbackDialog;

public class SettingsListFragment extends SLSettingsFragment {

    /**
     * Latest feedback dialog; null until the mail entry is first used.
     */
    private FeedbackDialog mFeedbackDialog;

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.send_analytics)) {
            TrackerUtil.sendAnalyticsEvent("Fragment View", getString(R.string.analytics_sportsapp_settings_fragment));
        }
    }

    @Override
    protected void handleWebAction(Setting setting) {
        // An entry with a null setting or an empty URL does nothing.
        if (setting != null && !TextUtils.isEmpty(setting.getUrl())) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(
                    ((WatchApplication)getSLApplication()).getPopulatedTemplatizedUrl(setting.getUrl())));

            // Started only when IntentUtils reports a handler for the intent; otherwise the tap is
            // silently ignored.
            if (IntentUtils.isIntentAvailable(getActivity().getPackageManager(), intent)) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void handleMailAction(Setting setting) {
        showFeedbackTypeDialog();
    }

    private void showFeedbackTypeDialog() {
        // A new dialog is built on each tap, and the field keeps only the latest one, so the one
        // still open is closed first.
        if (mFeedbackDialog != null && mFeedbackDialog.isShowing()) {
            mFeedbackDialog.dismiss();
        }
        mFeedbackDialog = new FeedbackDialog(getActivity(), (WatchApplication) getActivity().getApplication());
        mFeedbackDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing so it does not outlive the fragment.
        if (mFeedbackDialog != null && mFeedbackDialog.isShowing()) {
            mFeedbackDialog.dismiss();
        }
    }

    @Override
    protected void handleAlertsAction(Setting setting) {
        // The action string and target package both come from resources. setPackage limits
        // resolution to activities in that package.
        Intent intent = new Intent(getString(R.string.app_alerts_action));
        intent.setPackage(getString(R.string.app_package));
        startActivity(intent);
    }

    @Override
    protected void handleReviewAction(Setting setting) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The store details address is built from the app's package resource, and the check below
        // keeps the tap from starting an intent nothing can open.
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getString(R.string.app_package)));
        if (IntentUtils.isIntentAvailable(getActivity().getPackageManager(), intent)) {
            startActivity(intent);
        }
    }

    @Override
    protected SLSettingsListAdapter createListAdapter() {
        return new SettingsListAdapter(getActivity(), getAppState());
    }

}
