/*
 * Shows a dialog listing feedback subjects from a string array. Picking one records the choice in
 * default SharedPreferences and opens an email composer addressed to the "feedback" entry of the
 * app config metadata. The subject and body carry the app name, version and device details.
 * Closing without a pick only dismisses the dialog. The constructor also resets the rate/review
 * counter when the closed flag is stored as false.
 */
package com.elvaria.watch.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.utils.IntentUtils;

public class FeedbackDialog extends Dialog {

    /**
     * The key holds an int counter. A subject pick writes 6 to it, and the constructor writes 0 to
     * it when the closed flag is false.
     */
    public static final String SHOW_RATE_REVIEW_DIALOG_KEY = "show_rate_review_dialog_key";
    public static final String FEEDBACK_DIALOG_CLOSED = "review_dialog_closed";
    public static final String RATE_REVIEW_SELECTION_HAS_BEEN_MADE = "rate_review_selection_has_been_made";

    private ListView mListView;
    private Button mCloseButton;


    /**
     * initDialog must run before initViews, because setContentView has to install the layout
     * before findViewById can locate close_btn and feedback_list.
     */
    public FeedbackDialog(Context context, final WatchApplication application) {
        super(context);
        initDialog();
        initViews(application);

        SharedPreferences shPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing flag reads as true, so the counter is reset only when the flag was stored as
        // false.
        if (!shPrefs.getBoolean(FEEDBACK_DIALOG_CLOSED, true)) {
            shPrefs.edit().putInt(SHOW_RATE_REVIEW_DIALOG_KEY, 0).commit();
        }

    }

    private void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_feedback);
    }

    private void initViews(final WatchApplication application) {
        mCloseButton = (Button) findViewById(R.id.close_btn);
        mListView = (ListView) findViewById(R.id.feedback_list);

        // Both views are required. Without this check the listeners set up below would fail with a
        // NullPointerException.
        if (mCloseButton == null) {
            throw new IllegalStateException("Custom layouts must utilize a Button view with an ID of 'close_btn");
        } else if (mListView == null) {
            throw new IllegalStateException("Custom layouts must utilize a ListView with an ID of 'feedback_list'");
        }

        initButton();
        initList(application);
    }

    private void initList(final WatchApplication application) {

        // The item layout must be a TextView, because the click handler casts the clicked row to
        // TextView to read the subject.
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getContext(), R.layout.feedback_list_item,
                getContext().getResources().getStringArray(R.array.settings_feedback_subjects));

        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferences shPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Counter, selection flag and closed flag are written and committed one by one,
                // before the email is attempted, so they are saved even if no mail app is
                // available.
                shPrefs.edit().putInt(SHOW_RATE_REVIEW_DIALOG_KEY, 6).commit();

                shPrefs.edit().putBoolean(RATE_REVIEW_SELECTION_HAS_BEEN_MADE, true).commit();

                shPrefs.edit().putBoolean(FEEDBACK_DIALOG_CLOSED, true).commit();
                sendFeedbackEmail(((TextView) view).getText().toString(), application);
                dismiss();
            }
        });
    }

    /**
     * Open a dialog with email contents pre-populated for the user.
     *
     * @param emailSubjectType - text to put in the subject line. see strings:array:settings_feedback_subjects
     * @param application - the application holding the app config
     */
    private void sendFeedbackEmail(String emailSubjectType, final WatchApplication application) {

        // Each missing piece in this chain, whether application, app state, config or "feedback"
        // key, ends the method silently with no email and no message.
        if (application != null && application.getAppState() != null) {
            AppConfig appConfig = application.getAppState().getAppConfig();
            if (appConfig != null) {
                if (appConfig.getMetadata().containsKey("feedback")) {

                    String emailAddress = appConfig.getMetadata().get("feedback").toString();
                    String versionName = getVersionName();

                    // With subject "Bug" the result is "Bug: <product_type>: <APP_CODE>", where
                    // the app code is upper-cased.
                    String emailSubject =
                            emailSubjectType + ": " +
                                    getContext().getString(R.string.product_type) + ": " +
                                    getContext().getString(R.string.app_code).toUpperCase();

                    //3 line break is for user
                    StringBuilder emailBody = new StringBuilder(
                            "\n"
                                    + "\n"
                                    + "\n"
                                    +"App Name: "
                                    + getContext().getString(R.string.app_name)
                                    + "\n");

                    // A version that could not be read is left out of the body instead of printed
                    // as "null".
                    if (versionName != null) {
                        emailBody.append("App Version: "
                                        + versionName
                                        + "\n");
                    }

                    emailBody.append("Device Type: "
                                    + Build.MANUFACTURER + " "
                                    + Build.MODEL
                                    + "\n"
                                    + "Device OS Version: Android "
                                    + Build.VERSION.RELEASE);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                    intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                    intent.putExtra(Intent.EXTRA_TEXT, emailBody.toString());

                    // The intent starts only if some activity can handle it. Otherwise nothing
                    // happens, and the dialog is dismissed anyway.
                    if (IntentUtils.isIntentAvailable(getContext().getPackageManager(), intent)) {
                        getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    private void initButton() {
        mCloseButton.setText(R.string.dialog_close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException, after printing the stack
     * trace.
     */
    private String getVersionName() {
        String version = null;

        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
