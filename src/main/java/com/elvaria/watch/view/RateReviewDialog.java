/*
 * Shows a prompt that asks the user to rate the app, send feedback, be asked later or never be
 * asked again. Each button records its choice in the default SharedPreferences under the public
 * key constants and then dismisses the dialog. The feedback button also opens a FeedbackDialog
 * before closing.
 */
package com.elvaria.watch.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.utils.IntentUtils;

public class RateReviewDialog extends Dialog {

    /**
     * Integer preference that "ask me later" resets to 0.
     */
    public static final String SHOW_RATE_REVIEW_DIALOG_KEY = "show_rate_review_dialog_key";
    /**
     * Set to false when the feedback dialog is opened from here.
     */
    public static final String FEEDBACK_DIALOG_CLOSED = "review_dialog_closed";
    /**
     * True after rating or declining for good, false after choosing feedback.
     */
    public static final String RATE_REVIEW_SELECTION_HAS_BEEN_MADE = "rate_review_selection_has_been_made";

    private TextView mDialogHeading;
    private Button mRate;
    private Button mSendFeedback;
    private Button mAskMeLater;
    private Button mDontAskAgain;
    private FeedbackDialog mFeedbackDialog;

    public RateReviewDialog(Context context, final WatchApplication application) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so only the four buttons do.
        setCancelable(false);
        setContentView(R.layout.dialog_rate_review);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mDialogHeading = (TextView)findViewById(R.id.dialog_rate_review_heading);
        // The app name is appended directly to the title string, so any separating space must be
        // part of the title string.
        mDialogHeading.setText(getContext().getString(R.string.dialog_rate_review_title) + getContext().getString(R.string.app_name));

        initButtons(application);
    }

    private void initButtons(final WatchApplication application) {

        mRate = (Button)findViewById(R.id.dialog_rate_button);
        mRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the app's store details page for the package name held in resources. The
                // intent starts only when some app can handle it, yet the choice is recorded
                // either way.
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getString(R.string.app_package)));
                if (IntentUtils.isIntentAvailable(getContext().getPackageManager(), intent))
                    getContext().startActivity(intent);

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                // commit() writes synchronously, so the flag is stored before the dialog is
                // dismissed.
                pref.edit().putBoolean(RATE_REVIEW_SELECTION_HAS_BEEN_MADE, true).commit();

                dismiss();
            }
        });

        mSendFeedback = (Button)findViewById(R.id.dialog_send_feedback);
        mSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Two separate edits, each committed on its own.
                pref.edit().putBoolean(FEEDBACK_DIALOG_CLOSED, false).commit();
                pref.edit().putBoolean(RATE_REVIEW_SELECTION_HAS_BEEN_MADE, false).commit();

                // The feedback dialog is shown with the same context before this one dismisses
                // itself.
                mFeedbackDialog = new FeedbackDialog(getContext(), application);
                mFeedbackDialog.show();

                dismiss();
            }
        });

        mAskMeLater = (Button) findViewById(R.id.dialog_ask_me_later);
        mAskMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Only the counter is reset; the selection flag keeps its earlier value.
                pref.edit().putInt(SHOW_RATE_REVIEW_DIALOG_KEY, 0).commit();

                dismiss();
            }
        });

        mDontAskAgain = (Button) findViewById(R.id.dialog_dont_ask_again);
        mDontAskAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Records the same flag as rating, without opening the store.
                pref.edit().putBoolean(RATE_REVIEW_SELECTION_HAS_BEEN_MADE, true).commit();

                dismiss();
            }
        });
    }
}
