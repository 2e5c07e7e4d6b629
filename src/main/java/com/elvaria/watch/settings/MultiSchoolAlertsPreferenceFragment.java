/*
 * Builds the alerts settings screen: it loads the alerts XML layout, then has
 * MultiSchoolAlertsPreferenceHelper append the global checkbox rows and one row per school.
 * Tapping a keyed row that is not a checkbox opens AlertsPreferenceFragment as a panel, passing
 * the row key as the school code. Every resume after the first recreates the activity, so the rows
 * and their tag-based summaries are built again.
 */
package com.elvaria.watch.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.elvaria.android.application.SLAppState;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.activity.AlertsSettingsActivity;

public class MultiSchoolAlertsPreferenceFragment extends PreferenceFragment {
	boolean mShouldRedraw = false;

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_alerts);

        MultiSchoolAlertsPreferenceHelper helper = new MultiSchoolAlertsPreferenceHelper();
    	// The layout must be loaded first, because the helper appends its rows to the same
    	// preference screen.
    	helper.createSchoolsList(this.getActivity(), getPreferenceScreen(), getAppState().getSchools());

	}

    private SLAppState getAppState() {
    	WatchApplication application = (WatchApplication)getActivity().getApplication();
    	return application.getAppState();

    }

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		boolean result = false;

		// Checkbox rows are handled by the helper's change listener, so only school rows open a
		// panel; a row with an empty key returns false and gets the default handling.
		if (!TextUtils.isEmpty(preference.getKey()) && !(preference instanceof CheckBoxPreference)) {
			Bundle bundle = new Bundle();
			bundle.putString(AlertsSettingsActivity.EXTRA_SCHOOL_CODE, preference.getKey());

			((PreferenceActivity)getActivity()).startPreferencePanel(AlertsPreferenceFragment.class.getName(), bundle, 0, preference.getTitle(), null, 0);

			result = true;
		}

		return result;
	}

    @Override
	public void onResume() {
		super.onResume();

		// Rebuild the screen when coming back to it, skipping the first resume
		if (mShouldRedraw) {
			// Skips recreate when the fragment is detached and has no activity to rebuild.
			if (isAdded() && getActivity() != null) {
				getActivity().recreate();
			}
		} else {
			mShouldRedraw = true;
		}
	}
}
