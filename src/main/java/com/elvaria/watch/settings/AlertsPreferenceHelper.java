/*
 * Builds alert-subscription checkboxes on a preference screen and keeps the Urban Airship push tag
 * set in step with them. getSportsPreferenceListFromSchoolCode picks which sports to show and the
 * school's display name. createAlertsPreferences adds, in screen order, the school header,
 * optional custom-alert and live-show toggles, and one category of checkboxes per alertable sport.
 * Which toggles appear depends on flags in the app config metadata and the is_multi_school
 * resource. Each checkbox's key is a tag string built from a string resource template, school code
 * and sport code. This helper is every checkbox's change listener, so toggling one adds or removes
 * that exact key in the push tags.
 */
package com.elvaria.watch.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.elvaria.android.application.SLAppState;
import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.appconfig.School;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlertsPreferenceHelper implements
		Preference.OnPreferenceChangeListener {

	// Adds or removes the preference's key from the push tag set
	@Override
	public boolean onPreferenceChange(Preference preference, Object o) {
		// Every preference this helper registers is a CheckBoxPreference or
		// ImageViewCheckboxPreference, which extends it, so the cast holds for them.
		CheckBoxPreference pref = (CheckBoxPreference) preference;

		// The current set of selected tags. A null set indicates
		// that there was an error retrieving tag data, in which case
		// a new tag set should be instantiated and saved
		Set<String> tags = UAirship.shared().getPushManager().getTags();
		if (tags == null) {
			tags = new HashSet<String>();
		}

		// Add or remove the check box's value to the urban airship
		// tag set depending on its status
		if (Boolean.parseBoolean(o.toString()) && !tags.contains(pref.getKey())) {
			tags.add(pref.getKey());
		} else if (!Boolean.parseBoolean(o.toString())
				&& tags.contains(pref.getKey())) {
			tags.remove(pref.getKey());
		}

		// Initiate a request to save the tag set
		UAirship.shared().getPushManager().setTags(tags);

		// Returning true lets the checkbox keep its new state, which the framework saves under the
		// same key as the tag.
		return true;
	}

	/**
	 * A null or empty list yields only the "no sports" placeholder, with no custom or show
	 * toggles. A non-empty list with no usable sport yields those toggles followed by the
	 * placeholder.
	 */
	public void createAlertsPreferences(Context context, PreferenceScreen root,
			String schoolCode, String titlePreference, List<Sport> sportsList) {

		boolean hasSports = false;
		if (sportsList == null || sportsList.isEmpty()) {
			showDefaultPreference(context, root);
		} else {
			// Use the school title as the section header if there is one
			if (!TextUtils.isEmpty(titlePreference)) {
				// The header is shown only when a school matched; schoolCode then fills the logo
				// URL.
				showFragmentHeaderTitle(context, root, titlePreference, schoolCode);
			}

            // enable custom alerts
            if (isCustomAlertsEnabled(context))
            {
                // Custom and live-show tags always use the app's own code, so the same toggle is
                // shared across whichever school is shown.
                addCustomAlertsPreferences(context, root, context.getString(R.string.app_code));
            }

			if(isMediaAlertsEnabled(context))
				addLiveShowsPreferences(context, root, context.getString(R.string.app_code));

			// For each sport offered by this school, create a preference category
			// with that list of sports.
			for (Sport sport : sportsList) {
				// Sports without a code are skipped because the code is part of every tag key
				// built for them.
				if (sport.isAlertable() && !TextUtils.isEmpty(sport.getSportCode())) {
					hasSports = true;
					addSchoolPreferences(context, root, schoolCode, sport);
				}
			}

			if (!hasSports) {
				showDefaultPreference(context, root);
			}
		}
	}
    /**
     * Fills the template's two placeholders in order with the school code and the sport code.
     */
    private String getStartShowAlertTag(Context context, String schoolCode, String sportCode)
    {
        return String.format(
            context.getString(R.string.settings_alerts_show_start_key), schoolCode,
                        sportCode);
    }

	private void addLiveShowsPreferences(Context context, PreferenceScreen root, String appCode)
	{
        // Show Start tag
        String showStartTag = getStartShowAlertTag(context, appCode, "all");
        String showAlertsTitle = context.getString(R.string.live_media_title);

        // The image-capable checkbox is used so the icon can be tinted; setIcon with true loads it
        // asynchronously and it appears after the row is shown.
        ImageViewCheckboxPreference pref = new ImageViewCheckboxPreference(context);
        pref.setKey(showStartTag);
        pref.setIcon(R.drawable.ic_shows, true);
        pref.setTitle(showAlertsTitle);
        pref.setOnPreferenceChangeListener(this);

        // Add the preference to the root layout
        root.addPreference(pref);
	}

    /**
     * Result holder for the sports to list and the header title. It is an inner class, so it can
     * only be created through a helper instance.
     */
    public class SportsPreferenceList {
        public List<Sport> sportsList;
        public String title;
    }

	/**
	 * With an empty code, returns the app's full sports list itself, not a copy, and an empty
	 * title. With a code, returns a new list of the sports whose school codes contain it. The
	 * title is the best name of the first school whose code matches, ignoring case, and stays ""
	 * when none does.
	 */
	public AlertsPreferenceHelper.SportsPreferenceList getSportsPreferenceListFromSchoolCode(SLAppState appState, String schoolCode)
	{
        AlertsPreferenceHelper.SportsPreferenceList preferenceList = new AlertsPreferenceHelper.SportsPreferenceList();
        // start with the list of all sports
        preferenceList.sportsList = appState.getSports();
        preferenceList.title = "";

		if (!TextUtils.isEmpty(schoolCode))
		{

            if (appState != null) {
                // get the list of sports from all of the sports that we have, then filter that list based on the school code
                preferenceList.sportsList = new ArrayList<Sport>();
                for (Sport sport : appState.getSports()) {
                    // A sport with no school codes is never listed for a specific school.
                    if (sport.getSchoolCodes() != null && sport.getSchoolCodes().contains(schoolCode)) {
                        preferenceList.sportsList.add(sport);
                    }
                }

                for (School school : appState.getSchools()) {
                    if (schoolCode.equalsIgnoreCase(school.getSchoolCode())) {
                        preferenceList.title = school.getBestName();
                        // Stopping at the first match keeps that school's name even if a later
                        // school shares the code.
                        break;
                    }
                }
            }
        }

        return preferenceList;
	}

	/**
	 * Adds one category per sport, titled with its program name. Live broadcast, game start and
	 * game final checkboxes are always added; news and video are added only when their flags are
	 * on. Keys combine school and sport code, so the same sport under two schools gives separate
	 * tags.
	 */
	private void addSchoolPreferences(Context context, PreferenceScreen root, String schoolCode, Sport sport) {

        PreferenceManager.getDefaultSharedPreferences(context);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(context);
        inlinePrefCat.setTitle(sport.getProgramName());
        root.addPreference(inlinePrefCat);

        String tag = getLiveBroadcastStartAlertTag(context, schoolCode, sport.getSportCode());
        addCheckboxPreference(context, inlinePrefCat, tag, context.getString(R.string.settings_alerts_live_media));

        // Game started tag
        tag = getInProgressAlertTag(context, schoolCode,
                sport.getSportCode());
        addCheckboxPreference(context, inlinePrefCat, tag, context.getString(R.string.settings_alerts_game_start));

        // Game final tag
        tag = getFinalAlertTag(context, schoolCode,
                sport.getSportCode());
        addCheckboxPreference(context, inlinePrefCat, tag, context.getString(R.string.settings_alerts_game_final));

        if (isNewsAlertsEnabled(context)) {

            // News tag
            tag = getNewsAlertTag(context, schoolCode,
                    sport.getSportCode());
            addCheckboxPreference(context, inlinePrefCat, tag, context.getString(R.string.settings_alerts_game_news));
        }

        if (isVideosAlertsEnabled(context)) {

            // Videos tag
            tag = getVideosAlertTag(context, schoolCode,
                    sport.getSportCode());
            addCheckboxPreference(context, inlinePrefCat, tag, context.getString(R.string.settings_alerts_game_video));
        }
	}

    /**
     * getString with format arguments fills the template the same way String.format does. This is
     * public and static so other code can rebuild the same key without a helper instance.
     */
    public static String getLiveBroadcastStartAlertTag(Context context, String schoolCode, String sportCode)
    {
        return context.getString(R.string.settings_alerts_broadcasting_key, schoolCode, sportCode);
    }

    private void addCheckboxPreference(Context context, PreferenceCategory inlinePrefCat,
            String tag, String title) {
        // Create a new checkbox preference to hold the alerts
        CheckBoxPreference checkboxPref = new CheckBoxPreference(context);
        checkboxPref.setKey(tag);
        checkboxPref.setTitle(title);
        // Registering the helper is what ties this checkbox's toggling to the push tag set.
        checkboxPref.setOnPreferenceChangeListener(this);

        inlinePrefCat.addPreference(checkboxPref);
    }

    public static String getInProgressAlertTag(Context context, String schoolCode, String sportCode)
    {
        // Hidden tag to determine the key to the subscriptions to grab.
        return context.getString(
            R.string.settings_alerts_in_progress_key, schoolCode,
                        sportCode);
    }

    public static String getFinalAlertTag(Context context, String schoolCode, String sportCode)
    {
        // Hidden tag to determine the key to the subscriptions to grab.
        return context.getString(
            R.string.settings_alerts_final_key, schoolCode,
                       sportCode);
    }

    /**
     * Differs from the other tag builders only in the template used, so each alert kind for a
     * sport gets its own key.
     */
    public static String getNewsAlertTag(Context context, String schoolCode, String sportCode)
    {
        // Hidden tag to determine the key to the subscriptions to grab.
        return context.getString(
            R.string.settings_alerts_news_key, schoolCode,
                       sportCode);
    }

    public static String getVideosAlertTag(Context context, String schoolCode, String sportCode)
    {
        // Hidden tag to determine the key to the subscriptions to grab.
        return context.getString(
            R.string.settings_alerts_video_key, schoolCode,
                       sportCode);
    }

	/**
	 * Non-selectable, so the "no sports" message cannot be tapped or toggled.
	 */
	private void showDefaultPreference(Context context, PreferenceScreen parent) {
		Preference pref = new Preference(context);
		pref.setTitle(context.getString(R.string.no_sports_available));
		pref.setSelectable(false);
		parent.addPreference(pref);
	}

	private void showFragmentHeaderTitle(Context context,
			PreferenceScreen parent, String titlePreference, String schoolCode) {
		ImageViewPreference preference = new ImageViewPreference(context);
		SLAppState appState = ((WatchApplication) context
				.getApplicationContext()).getAppState();
		// The "schoolLogo" feed's URL template has its schoolCode key replaced by the given code,
		// and the result is loaded asynchronously as the header icon.
		Feed f = appState.getAppConfigManager().getFeedByType(
		        "schoolLogo");
		String url = appState.getAppConfigManager().getPopulatedFeedUrl(f,
		        "schoolCode", schoolCode);
		preference.setImageUrl(url);
		preference.setTitle(titlePreference);
		// make it a non-selectable header
		preference.setSelectable(false);
		parent.addPreference(preference);

	}


    /**
     * Returns true only when the metadata has isMediaAlertsEnabled set to true and the app is not
     * multi-school. A missing key, a missing config or a multi-school build returns false. A value
     * that is not a Boolean makes the cast throw.
     */
    private boolean isMediaAlertsEnabled(Context context)
	{
        boolean isMediaAlertsEnabled = false;
		SLAppState appState = ((WatchApplication) context.getApplicationContext()).getAppState();
        AppConfig appConfig = appState == null ? null : appState.getAppConfigManager().appConfig;
        Map<String, Object> metadata = appConfig == null ? null : appConfig.getMetadata();

        if (metadata != null) {
            if (metadata.containsKey("isMediaAlertsEnabled")) {
                isMediaAlertsEnabled = (Boolean) metadata.get("isMediaAlertsEnabled");
                boolean isMultiSchool = context.getResources().getBoolean(R.bool.is_multi_school);
                if (isMediaAlertsEnabled && isMultiSchool) {

                    isMediaAlertsEnabled = false;
                }
            }
        }
        return isMediaAlertsEnabled;
	}


    /**
     * Returns true only when isNewsAlertsEnabled and isMediaAlertsEnabled are both true in the
     * metadata. Boolean.TRUE.equals treats a missing media key as false. The multi-school setting
     * is not consulted here.
     */
    private boolean isNewsAlertsEnabled(Context context)
    {
        boolean isNewsAlertsEnabled = false;
        SLAppState appState = ((WatchApplication) context.getApplicationContext()).getAppState();
        AppConfig appConfig = appState == null ? null : appState.getAppConfigManager().appConfig;
        Map<String, Object> metadata = appConfig == null ? null : appConfig.getMetadata();

        if (metadata != null) {
            if (metadata.containsKey("isNewsAlertsEnabled")) {
                isNewsAlertsEnabled = (Boolean) metadata.get("isNewsAlertsEnabled");
                isNewsAlertsEnabled = isNewsAlertsEnabled &&
                        Boolean.TRUE.equals(metadata.get("isMediaAlertsEnabled"));
            }
        }
        return isNewsAlertsEnabled;
    }

    /**
     * Follows the same rule as news alerts, using isVideosAlertsEnabled together with
     * isMediaAlertsEnabled.
     */
    private boolean isVideosAlertsEnabled(Context context)
    {
        boolean isVideosAlertsEnabled = false;
        SLAppState appState = ((WatchApplication) context.getApplicationContext()).getAppState();
        AppConfig appConfig = appState == null ? null : appState.getAppConfigManager().appConfig;
        Map<String, Object> metadata = appConfig == null ? null : appConfig.getMetadata();

        if (metadata != null) {
            if (metadata.containsKey("isVideosAlertsEnabled")) {
                isVideosAlertsEnabled = (Boolean) metadata.get("isVideosAlertsEnabled");
                isVideosAlertsEnabled = isVideosAlertsEnabled &&
                        Boolean.TRUE.equals(metadata.get("isMediaAlertsEnabled"));
            }
        }
        return isVideosAlertsEnabled;
    }

    /**
     * Adds the custom-alert toggle at the screen root, ahead of the per-sport categories, with a
     * tinted icon loaded asynchronously.
     */
    private void addCustomAlertsPreferences(Context context, PreferenceScreen root, String appCode)
    {
        // Custom alert tag
        String customAlertsTag = getCustomAlertTag(context, appCode);
        String customAlertTitle = context.getString(R.string.custom_alert_title);

        ImageViewCheckboxPreference pref = new ImageViewCheckboxPreference(context);
        pref.setKey(customAlertsTag);
        pref.setIcon(R.drawable.sports_header, true);
        pref.setTitle(customAlertTitle);
        pref.setOnPreferenceChangeListener(this);

        // Add the preference to the root layout
        root.addPreference(pref);
    }

    /**
     * Uses the same two-placeholder order as the other templates, with "all" in the sport
     * position.
     */
    private String getCustomAlertTag(Context context, String appCode)
    {
        // Custom Alert tag
        return String.format(
                context.getString(R.string.settings_alerts_custom_key), appCode, "all");
    }

    /**
     * Returns true only for a customAlertsType of "global" (any case) in a build that is not
     * multi-school. Any other type, a missing key or a missing config returns false.
     */
    private boolean isCustomAlertsEnabled(Context context)
    {
        SLAppState appState = ((WatchApplication) context.getApplicationContext()).getAppState();
        AppConfig appConfig = appState == null ? null : appState.getAppConfigManager().appConfig;
        Map<String, Object> metadata = appConfig == null ? null : appConfig.getMetadata();

        boolean isCustomAlertsEnabled = false;
        if (metadata != null)
        {
            if (metadata.containsKey("customAlertsType"))
            {
                String customAlertsType = (String)metadata.get("customAlertsType");

                if (customAlertsType.equalsIgnoreCase("global")
                        && !context.getResources().getBoolean(R.bool.is_multi_school))
                {
                    isCustomAlertsEnabled = true;
                }
            }
        }

        return isCustomAlertsEnabled;
    }
}
