/*
 * Settings screen for push alerts. It reads an optional school code from its arguments and
 * inflates the base preferences from XML. It then asks AlertsPreferenceHelper for the sports to
 * list: every sport when no code is given, or only that school's sports and its name. The helper
 * then appends the header, toggles and per-sport checkboxes to this screen. The inflate must come
 * first because the helper adds to the preference screen it creates.
 */
package com.elvaria.watch.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.elvaria.android.application.SLAppState;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.activity.AlertsSettingsActivity;

@SuppressLint("NewApi")
public class AlertsPreferenceFragment extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener {


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        String schoolCode = null;

		// set title
		getActivity().setTitle(getString(R.string.settings_alerts));

		// get the school code if we have one
        Bundle args = getArguments();
        // A missing key and an empty value are treated alike, so schoolCode stays null unless a
        // real code was passed.
        if (args != null && args.containsKey(AlertsSettingsActivity.EXTRA_SCHOOL_CODE)
                && !TextUtils.isEmpty(args.getString(AlertsSettingsActivity.EXTRA_SCHOOL_CODE))) {
            schoolCode = args.getString(AlertsSettingsActivity.EXTRA_SCHOOL_CODE);    
        }

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.settings_alerts);
		// if there isn't a school code, load all sports
		AlertsPreferenceHelper helper = new AlertsPreferenceHelper();
		// With a null code the helper returns the full sports list and an empty title, so no
		// school header is shown.
		AlertsPreferenceHelper.SportsPreferenceList sportsPreferenceList = helper
				.getSportsPreferenceListFromSchoolCode(getAppState(),
						schoolCode);
		// Tag keys need some code, so the app's own code stands in when no school was given; the
		// list above is still built from the original null or school code.
		String tagSchoolCode = !TextUtils.isEmpty(schoolCode) ? schoolCode : getString(R.string.app_code);
		// show/hide the preferences based on that list
		helper.createAlertsPreferences(getActivity(), getPreferenceScreen(),
                tagSchoolCode, sportsPreferenceList.title, sportsPreferenceList.sportsList);

	}

	private SLAppState getAppState() {
		return ((WatchApplication) getActivity().getApplication())
				.getAppState();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object o) {
		// Returning false tells the framework to reject and not persist the new value.
		return false;
	}

}
