package com.elvaria.android.settings.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.elvaria.android.application.SLFeedListFragment;
import com.elvaria.android.model.settings.Setting;
import com.elvaria.android.model.settings.Settings;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.android.settings.R;
import com.elvaria.android.settings.adapter.SLSettingsListAdapter;

/**
 * SLSettingsFragment represents the business logic for a list of ElvaRia app based settings.
 */
public class SLSettingsFragment extends SLFeedListFragment<Settings>{
	
	//Feed definition
	private static final String FEED_ID = "settings";
	
	//Settings actions
	public static final String SETTINGS_ACTION_ALERTS = "alerts";
	/**
	 * Actions are compared case-insensitively in onListItemClick(), so "WhatsNew" also matches.
	 */
	public static final String SETTINGS_ACTION_WHATS_NEW = "whatsNew";
	public static final String SETTINGS_ACTION_ZOS = "zos";
	public static final String SETTINGS_ACTION_WEB = "web";
	public static final String SETTINGS_ACTION_MAIL = "mail";
	public static final String SETTINGS_ACTION_REVIEW = "review";
	public static final String SETTINGS_ACTION_VERSION = "version";
	public static final String SETTINGS_ACTION_TOGGLE_ENVIRONMENT = "toggleEnvironment";
	
	//Prerelease mode
	protected boolean prereleaseEnabled;
	/**
	 * This is the fallback title value when no environment is stored under the preference key.
	 * Nothing in this class sets prereleaseEnabled or defaultEnvironment.
	 */
	protected String defaultEnvironment;
	
	//Local members
	protected SLSettingsListAdapter mAdapter;

	/**
	 * Constructor.
	 */
	public SLSettingsFragment() {
		//Nothing special here
	}
	
	/**
	 * Initialize the settings list adapter.
	 * @param savedInstanceState Saved instance state.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created after super.onActivityCreated(), when getActivity() is available.
		// A response that arrives while mAdapter is still null only ends the loading state.
		mAdapter = createListAdapter();
		setListAdapter(mAdapter);	
	}
	
	/**
	 * Get the {@link com.elvaria.android.navigation.SLNavigationFeed} ID to be 
	 * associated with the SLFeedSectionLoader 
	 */
	@Override
	public String getSectionId() {
		return FEED_ID;
	}
	
	/**
	 * Get the Settings type
	 */
	@Override
	public Class<Settings> getResponseType() {
		return Settings.class;
	}
	
	/**
	 * Show the list view in case of failure to retrieve settings.
	 */
	@Override
	public void onFeedError(SLFeedLoaderError error) {
		super.onFeedError(error);
		// The list is shown even if it is empty, so a failed load still leaves the loading state.
		setListShown(true);
	}
	
	/**
	 * When the feed is handled, update the adapter and set the list as visible.
	 * @param response
	 */
	@SuppressWarnings("null")
	@Override
	protected void onAcceptedFeedResponse(Settings response) {
		
		//Validate the response
		if (response == null || response.getSettings() == null || response.getSettings().isEmpty() || mAdapter == null) {
			// A null or empty response keeps whatever the adapter held before; only the loading
			// state ends.
			setListShown(true);
			return;
		}
		
		//Clear the adapter 
		mAdapter.clear();
		
		//Add the settings 
		for (Setting setting : response.getSettings()) {
			// Settings keep feed order. The prerelease entry, when present, is always added last.
			mAdapter.add(setting);
		}
		
		if(prereleaseEnabled)
		{
		    //Add the prerelease mode setting
		    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		    // The key is used exactly as spelled, and it must match the key the environment value
		    // is written under. For example, stored "staging" gives the title "Environment
		    // 'staging'". With nothing stored and a null default, the title is "Environment
		    // 'null'".
		    String environment = preferences.getString("enironmentPreference", defaultEnvironment);
		    
		    Setting prereleaseModeSetting = new Setting();
		    // Both action and type carry the toggle constant, so a click on this row dispatches to
		    // handleToggleEnvironmentAction().
		    prereleaseModeSetting.setAction(SETTINGS_ACTION_TOGGLE_ENVIRONMENT);
		    prereleaseModeSetting.setTitle("Environment '"+environment+"'");
		    prereleaseModeSetting.setType(SETTINGS_ACTION_TOGGLE_ENVIRONMENT);

		    mAdapter.add(prereleaseModeSetting);

		}
		//Mark as complete and show the list view
		mAdapter.notifyDataSetChanged();
		setListShown(true);
	}
	
	/**
	 * Handle the selection of a setting from the settings list, dispatching
	 * to the handler for its action.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
			
		//Validate the parameters and values
		if (mAdapter == null || mAdapter.getItem(position) == null || TextUtils.isEmpty(mAdapter.getItem(position).getAction())) {
			// Items with no action are ignored completely, and the superclass click handling is
			// not run for them.
			return;
		}
		
		super.onListItemClick(l, v, position, id);
		
		//Get the action from the clicked setting
		Setting setting = mAdapter.getItem(position);
		
		//Handle the different actions
		if (SETTINGS_ACTION_ALERTS.equalsIgnoreCase(setting.getAction())) {
			handleAlertsAction(setting);
		} else if (SETTINGS_ACTION_MAIL.equalsIgnoreCase(setting.getAction())) {
			handleMailAction(setting);
		} else if (SETTINGS_ACTION_WEB.equalsIgnoreCase(setting.getAction())) {
			handleWebAction(setting);
		} else if (SETTINGS_ACTION_WHATS_NEW.equalsIgnoreCase(setting.getAction())) {
			handleWhatsNewAction(setting);
		} else if (SETTINGS_ACTION_ZOS.equalsIgnoreCase(setting.getAction())) {
			handleZosAction(setting);
		} else if (SETTINGS_ACTION_VERSION.equalsIgnoreCase(setting.getAction())) {
			handleVersionAction(setting);
		} else if (SETTINGS_ACTION_REVIEW.equalsIgnoreCase(setting.getAction())) {
			handleReviewAction(setting);
		} else if (SETTINGS_ACTION_TOGGLE_ENVIRONMENT.equalsIgnoreCase(setting.getAction())) {
			handleToggleEnvironmentAction(setting);
		} else {
			 handleUnknownAction(setting);
		}

	}
	
	/**
	 * Handle the settings alerts action from the settings list, show the
	 * appropriate fragment.
	 * @param setting Setting object.
	 */
	protected void handleAlertsAction(Setting setting) {}

	/**
	 * Handle the environment toggle action from the settings list.
	 * @param setting Setting object.
	 */
	protected void handleToggleEnvironmentAction(Setting setting) {}
	
	
	/**
	 * Handle the settings mail action from the settings list, show the
	 * appropriate fragment.
	 * @param setting Setting object.
	 */
	protected void handleMailAction(Setting setting) {}
	
	
	/**
	 * Handle the settings web action from the settings list, show the
	 * appropriate fragment.
	 * @param setting Setting object.
	 */
	protected void handleWebAction(Setting setting) {}
	
	/**
	 * Handle the settings Z or S action from the settings list, show the
	 * appropriate fragment.
	 * @param setting Setting object.
	 */
	protected void handleZosAction(Setting setting) {}
	
	/**
	 * Handle the settings whats new action from the settings list, show the
	 * appropriate fragment.
	 * @param setting Setting object.
	 */
	protected void handleWhatsNewAction(Setting setting) {}
	
	/**
	 * Handle the settings version action from the settings list, show the
	 * appropriate fragment.
	 * @param setting Setting object.
	 */
	protected void handleVersionAction(Setting setting) {}
	
	/**
	 * Handle the settings review action from the settings list, show the
	 * appropriate fragment.
	 * @param setting Setting object.
	 */
	protected void handleReviewAction(Setting setting) {}
	
	/**
	 * Handle the settings unknown action from the settings list, show the
	 * appropriate fragment.
	 * @param setting Setting object.
	 */
	protected void handleUnknownAction(Setting setting) {}
	
	/**
	 * Get the settings ListView adapter.
	 * @return Settings ListView adapter.
	 */
	@Override
	protected SLSettingsListAdapter createListAdapter() {
		// This is called once per onActivityCreated(). Subclasses override it to supply a
		// subclassed adapter.
		return new SLSettingsListAdapter(getActivity());
	}
	
	/**
	 * Get the fragments settings ListView adapter.
	 * @return Fragment settings ListView adapter.
	 */
	@Override
	public SLSettingsListAdapter getListAdapter() {
		// This returns the field, which is null before onActivityCreated(); it never creates an
		// adapter.
		return mAdapter;
	}
	
	/**
	 * For SL Settings, no cached data adapter.
	 */
	@Override
	public void clearAdapter() {}

	/**
	 * For SL Settings, no parameters.
	 */
	@Override
	public String[] getAdditionalTemplateKeyValues() {
		return new String[] {};
	}
	
	/**
	 * For SL Settings, no GSON required.
	 */
	@Override
	public GsonBuilder getGsonBuilder() {
		return null;
	}
	
	/**
	 * For SL Settings, no page analytics yet.
	 */
	@Override
	protected void trackPageView() {}
	
	/**
	 * For SL Settings, no page analytics yet.
	 */
	@Override
	protected String getAnalyticsScreenName() {
		return null;
	}

	/**
	 * For SL Settings, no menu resource id.
	 */
	@Override
	protected int getResIdMenu() {
		return 0;
	}
	
	/**
	 * For SL Settings, no refresh menu item resource id yet.
	 */
	@Override
	protected int getResIdRefreshMenuItem() {
		return 0;
	}
	
	/**
	 * For SL Settings, list view resource id.
	 */
	@Override
	protected int getResIdListView() {
		return R.layout.fragment_settings;
	}
}
