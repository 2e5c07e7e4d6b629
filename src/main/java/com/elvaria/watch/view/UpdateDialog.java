/*
 * Shows a dialog that either offers an app update or reports an unsupported system version.
 * shouldGoToUpdate picks between the update prompt, whose yes button opens the store page, and a
 * single-button OK notice. canDismiss decides how closing works: it either dismisses and remembers
 * the skip for this app version, or posts a CloseAppEvent on the NavigationBus.
 */
package com.elvaria.watch.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.android.application.state.event.NavigationBus;
import com.elvaria.watch.R;
import com.elvaria.watch.events.CloseAppEvent;
import com.elvaria.watch.utils.IntentUtils;

public class UpdateDialog extends Dialog {
    private TextView mContentTextView;

    private Button mYesButton;
    private Button mNoButton;
    private TextView mUpdateTitle;

    /**
     * When false, every close path posts the close event instead of dismissing.
     */
    private boolean mCanDismiss;
    /**
     * When false, the dialog becomes an OK-only notice.
     */
    private boolean mShouldGoToUpdate;

    public UpdateDialog(Context context, String message, boolean canDismiss, boolean shouldGoToUpdate) {
        super(context);

        mCanDismiss = canDismiss;
        mShouldGoToUpdate = shouldGoToUpdate;

        // Window setup must come first, because requestWindowFeature has to run before
        // setContentView and initViews can only find its views once the layout is set.
        initDialog();

        initViews(message);
    }

    private void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.dialog_update_app);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initViews(String content) {
        mContentTextView = (TextView) findViewById(R.id.update_content);
        mContentTextView.setText(content);

        mYesButton = (Button) findViewById(R.id.update_yes_button);
        mNoButton = (Button) findViewById(R.id.update_no_button);
        mUpdateTitle = (TextView) findViewById(R.id.update_title);
        initButtons();
    }

    private void initButtons() {

        mYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going to the update leaves the dialog open; goToUpdateLink never dismisses it.
                if (!mShouldGoToUpdate){
                    dismissDialog();
                }
                else {
                    goToUpdateLink();
                }
            }
        });

        mNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // In notice mode the no button is the only one left, and it closes through
        // dismissDialog(), so canDismiss still applies.
        if (!mShouldGoToUpdate){
            mYesButton.setVisibility(View.GONE);
            mNoButton.setText("OK");
            mUpdateTitle.setText("Unsupported Android Version");
        }
    }

    // Dismiss if allowed, otherwise ask the app to close.
    private void dismissDialog(){

        if (mCanDismiss){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            if (sharedPreferences != null) {

                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    // The key joins a fixed prefix with the versionName, so the skip is remembered
                    // per app version; apply() writes in the background, unlike the commit() calls
                    // in RateReviewDialog.
                    editor.putBoolean("shared_preference_ignore_available_update" + getVersionString(), true);
                    editor.apply();
                }
            }

            dismiss();
        } else {
            // The dialog itself is not dismissed on this path.
            NavigationBus.getInstance().post(new CloseAppEvent());
        }
    }

    private void goToUpdateLink(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getString(R.string.app_package)));
        // Nothing happens when no app can handle the store link.
        if (IntentUtils.isIntentAvailable(getContext().getPackageManager(), intent))
            getContext().startActivity(intent);
    }

    private String getVersionString() {
        String version = null;
        try {
            // Reads the versionName of this app's own package; if the lookup fails, the stack
            // trace is printed and null is returned.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
