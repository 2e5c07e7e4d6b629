/*
 * Fills a preference screen with alert rows and keeps Urban Airship push tags in step with the
 * checkbox rows. createSchoolsList may add a global custom-alerts checkbox and a live-shows
 * checkbox, each gated by app config metadata and the multi-school resource flag, then adds one
 * row per school with a logo URL and a summary built from the current tag set. The checkbox rows
 * use this object as their change listener, which adds or removes the row key in the tag set and
 * writes the set back. Row keys are built from the same format strings as the tags, which lets a
 * key double as a tag.
 */
package com.elvaria.watch.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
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

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiSchoolAlertsPreferenceHelper implements Preference.OnPreferenceChangeListener {

    /**
     * Adds nothing when context or screen is null. Custom alerts are added before live shows,
     * then one row per school, which fixes their order on screen.
     */
    public void createSchoolsList(Context context, PreferenceScreen prefScreen, List<School> schools) {
        if (context != null && prefScreen != null) {
            if (isCustomAlertsEnabled(context)) {
                addCustomAlertsPreferences(context, prefScreen, context.getString(R.string.app_code));
            }

            if(isMediaAlertsEnabled(context)){
            	addLiveShowsPreferences(context, prefScreen, context.getString(R.string.app_code));
            }

            addSchools(context, prefScreen, schools);
        }
    }

    /**
     * The school code becomes the row key, which the fragment's click handler sends on as the
     * school code. The logo feed is looked up once and filled in for each school.
     */
    private void addSchools(Context context, PreferenceScreen prefScreen, List<School> schools) {

        SLAppState appState = ((WatchApplication)context.getApplicationContext()).getAppState();
        Feed f = appState.getAppConfigManager().getFeedByType( "schoolLogo");

        for (School school : schools) {
            // A school with an empty name or empty code gets no row at all.
            if (!TextUtils.isEmpty(school.getBestName()) && !TextUtils.isEmpty(school.getSchoolCode())) {
                MultiSchoolAlertsPreference schoolPreference = new MultiSchoolAlertsPreference(context);

                schoolPreference.setKey(school.getSchoolCode());
                schoolPreference.setTitle(school.getBestName());

                String url = appState.getAppConfigManager().getPopulatedFeedUrl(f, "schoolCode", school.getSchoolCode());
                schoolPreference.setImageUrl(url);

                Set<String> tags = UAirship.shared().getPushManager().getTags();
                String summary = "";
                // For each sport, five alert kinds are checked in a fixed order: game start,
                // final, live media, video and news. Each tag that is present appends "program
                // label", joined by ", ".
                for (Sport sport : appState.getSports()) {

                    // The length limit is checked only once per sport, before its five checks, so
                    // a single sport can push the summary well past the limit. For example, with a
                    // limit of 40 and a summary of 38 characters, one more sport with two matches
                    // still gets appended; the cut below handles the overflow.
                    if (summary.length() < context.getResources().getInteger(R.integer.max_alerts_summary_length)) {
	                    // The key format takes the school code first and the sport code second,
	                    // and it must produce the exact tag string stored in the push tags.
	                    if (tags.contains(String.format(context.getString(R.string.settings_alerts_in_progress_key), school.getSchoolCode(), sport.getSportCode()))) {
	                    	if (!TextUtils.isEmpty(summary)) {
	                    		summary += ", ";
	                    	}
	                        summary += sport.getProgramName() + " " + context.getString(R.string.settings_alerts_game_start);
	                    }
	                    if (tags.contains(String.format(context.getString(R.string.settings_alerts_final_key), school.getSchoolCode(), sport.getSportCode()))) {
	                    	if (!TextUtils.isEmpty(summary)) {
	                    		summary += ", ";
	                    	}
	                    	summary += sport.getProgramName() + " " + context.getString(R.string.settings_alerts_game_final);
	                    }
	                    if (tags.contains(String.format(context.getString(R.string.settings_alerts_broadcasting_key), school.getSchoolCode(), sport.getSportCode()))) {
	                    	if (!TextUtils.isEmpty(summary)) {
	                    		summary += ", ";
	                    	}
	                    	summary += sport.getProgramName() + " " + context.getString(R.string.settings_alerts_live_media);
	                    }
	                    if (tags.contains(String.format(context.getString(R.string.settings_alerts_video_key), school.getSchoolCode(), sport.getSportCode()))) {
	                    	if (!TextUtils.isEmpty(summary)) {
	                    		summary += ", ";
	                    	}
	                    	summary += sport.getProgramName() + " " + context.getString(R.string.settings_alerts_game_video);
	                    }
	                    if (tags.contains(String.format(context.getString(R.string.settings_alerts_news_key), school.getSchoolCode(), sport.getSportCode()))) {
	                    	if (!TextUtils.isEmpty(summary)) {
	                    		summary += ", ";
	                    	}
	                    	summary += sport.getProgramName() + " " + context.getString(R.string.settings_alerts_game_news);
	                    }
                    }
                }
                // Keeps the first limit minus one characters and adds an ellipsis, so the result
                // is exactly the limit long. For example, with a limit of 30, a 45-character
                // summary becomes 29 characters plus the ellipsis.
                if (summary.length() > context.getResources().getInteger(R.integer.max_alerts_summary_length)) {
                	summary = summary.substring(0, context.getResources().getInteger(R.integer.max_alerts_summary_length) - 1) + "\u2026";
                }
                // The summary stays empty when no tag matches this school.
                schoolPreference.setSummary(summary);

                prefScreen.addPreference(schoolPreference);
            }
        }
    }

    /**
     * Returns true only when the metadata has "customAlertsType" equal to "global", ignoring case,
     * and the app is multi-school. A null app state, config or metadata gives false.
     */
    private boolean isCustomAlertsEnabled(Context context) {
    	SLAppState appState = ((WatchApplication)context.getApplicationContext()).getAppState();
    	AppConfig config = appState == null ? null : appState.getAppConfigManager().appConfig;
    	Map<String,Object> map = config == null ? null : config.getMetadata();
    	return map != null && map.containsKey("customAlertsType")
    			&& ((String)map.get("customAlertsType")).equalsIgnoreCase("global")
    			&& context.getResources().getBoolean(R.bool.is_multi_school);
    }

    /**
     * Returns true only when the metadata holds "isMediaAlertsEnabled" as true and the app is
     * multi-school. A missing key or null metadata gives false.
     */
    private boolean isMediaAlertsEnabled(Context context) {
    	SLAppState appState = ((WatchApplication)context.getApplicationContext()).getAppState();
    	AppConfig config = appState == null ? null : appState.getAppConfigManager().appConfig;
    	Map<String, Object> map = config == null ? null : config.getMetadata();
    	return map != null ? (map.containsKey("isMediaAlertsEnabled") ? ((Boolean)map.get("isMediaAlertsEnabled")).booleanValue() && context.getResources().getBoolean(R.bool.is_multi_school):false):false;
    }

    private void addLiveShowsPreferences(Context context, PreferenceScreen prefScreen, String appCode){
    	// The key is a complete tag string, so onPreferenceChange toggles exactly this tag.
    	String tag = getStartShowAlertTag(context,appCode,"all");
   		String title = context.getString(R.string.live_media_title);
    	ImageViewCheckboxPreference liveShows = new ImageViewCheckboxPreference(context);

   		liveShows.setKey(tag);
   		liveShows.setIcon(R.drawable.ic_shows, true);
   		liveShows.setTitle(title);
   		liveShows.setOnPreferenceChangeListener(this);
    	prefScreen.addPreference(liveShows);
    }

    private void addCustomAlertsPreferences(Context context, PreferenceScreen prefScreen, String appCode) {

    	String tag = getCustomAlertTag(context,appCode);
    	String title = context.getString(R.string.custom_alert_title);
    	ImageViewCheckboxPreference customAlerts = new ImageViewCheckboxPreference(context);
    	customAlerts.setKey(tag);
    	customAlerts.setIcon(R.drawable.sports_header, true);
    	customAlerts.setTitle(title);
    	customAlerts.setOnPreferenceChangeListener(this);
    	prefScreen.addPreference(customAlerts);
    }

    private String getCustomAlertTag(Context context,String appCode) {
		// Both placeholders are filled with "all", so this is a single global tag that is the same
		// for every school.
		return String.format(context.getString(R.string.settings_alerts_custom_key), "all", "all");
    }

    private String getStartShowAlertTag(Context context, String conferenceCode, String sportCode){
		// The first placeholder is always "all". Its only caller passes "all" as the sport too.
		return String.format(context.getString(R.string.settings_alerts_show_start_key), "all", sportCode);
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		CheckBoxPreference preferenceCheckBox = (CheckBoxPreference)preference;
    	Set<String> tags = UAirship.shared().getPushManager().getTags();
		// A null tag set is replaced with an empty one, so adding the first tag still works.
		if (tags == null) {
			tags = new HashSet<String>();
		}

        // newValue is parsed from its string form, so any text other than "true" counts as
        // unchecked. Adding a tag already present, or removing one that is absent, is skipped.
        if (Boolean.parseBoolean(newValue.toString()) == true && !tags.contains(preferenceCheckBox.getKey())) {
            tags.add(preferenceCheckBox.getKey());
        } else if (Boolean.parseBoolean(newValue.toString()) == false && tags.contains(preferenceCheckBox.getKey())) {
            tags.remove(preferenceCheckBox.getKey());
        }

        // The whole set is written back on every change, even when nothing was added or removed.
        UAirship.shared().getPushManager().setTags(tags);

		// Returning true lets the checkbox keep its new checked state.
		return true;
	}

}
