/*
 * Shows a header-based settings screen whose starting fragment, parent breadcrumb and visible
 * headers come from manifest metadata and the app's config metadata. onCreate reads the config
 * metadata to decide whether alerts are enabled. It then settles mFragmentClass and the parent
 * header before calling the framework's onCreate, because the overridden getIntent and
 * onGetInitialHeader read mFragmentClass during that call. onBuildHeaders loads the XML headers,
 * and updateHeadersList drops entries whose config is missing and rewrites the version entry.
 * Clicked titles map to URL view intents or to a feedback dialog that composes an email, and
 * multi-school preferences launch a per-school subclass. mCurrentHeader and mParentHeader form a
 * breadcrumb that survives recreation and is cleared whenever the user picks a header directly.
 */
package com.elvaria.watch.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.android.application.SLAppState;
import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.settings.AlertsPreferenceFragment;
import com.elvaria.watch.settings.EmptyPreferenceFragment;
import com.elvaria.watch.settings.MultiSchoolAlertsPreference;
import com.elvaria.watch.settings.MultiSchoolAlertsPreferenceFragment;
import com.elvaria.watch.utils.IntentUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for setting user preferences.
 */
public class AlertsSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	/* Key for an extra with a string giving the school code of the team to display. */
	public static final String EXTRA_SCHOOL_CODE = "extra_school_code";

	// Custom metadata declared in AndroidManifest.xml <activity> elements
	private static final String META_DATA_KEY_FRAGMENT_CLASS = "com.elvaria.watch.settings.FRAGMENT_CLASS";
	/**
	 * Manifest meta-data keys read by getMetadata and switchToParent. The header id and parent
	 * title are read with getInt, so an absent key yields 0, which the code treats as none.
	 */
	private static final String META_DATA_KEY_HEADER_ID = "com.elvaria.watch.settings.TOP_LEVEL_HEADER_ID";
	private static final String META_DATA_KEY_PARENT_FRAGMENT_CLASS = "com.elvaria.watch.settings.PARENT_FRAGMENT_CLASS";
	private static final String META_DATA_KEY_PARENT_TITLE = "com.elvaria.watch.settings.PARENT_FRAGMENT_TITLE";

	//属性值（添加读取Activity相关数据的变量）
	protected HashMap<Integer, Integer> mHeaderIndexMap = new HashMap<>();
	/**
	 * Config metadata map, set by initConfigMetadata only when an AppConfig exists. While it is
	 * null, alerts stay disabled and getItemIntent returns null for every title.
	 */
	protected Map<String, Object> mMetadata = null;

	@SuppressLint("NewApi")
	private PreferenceActivity.Header mFirstHeader;
	/**
	 * True while this class itself switches headers, during super.onCreate and
	 * switchToHeaderLocal, so switchToHeader keeps the breadcrumb instead of clearing it.
	 */
	private boolean mInLocalHeaderSwitch;
	/**
	 * Read once in onCreate from the config entry isAlertsEnabled. When false, the alerts header
	 * is removed and position 0 is never pre-checked.
	 */
	private boolean mIsAlertsEnabled = false;
	/**
	 * Header id from manifest metadata; 0 means none, and highlightHeader then does nothing.
	 */
	private int mTopLevelHeaderId;
	/**
	 * Preset to an alerts fragment in multi-pane, but getMetadata runs later and overwrites it
	 * with the metadata value, possibly null, whenever the activity declares any meta-data.
	 */
	private String mFragmentClass;

	private boolean mIsAlertSettings = false;


	// Constants for state save/restore
	private static final String SAVED_KEY_CURRENT_HEADER = "com.elvaria.watch.settings.CURRENT_HEADER";
	/**
	 * Bundle keys under which onSaveInstanceState stores the breadcrumb headers and onCreate reads
	 * them back.
	 */
	private static final String SAVED_KEY_PARENT_HEADER = "com.elvaria.watch.settings.PARENT_HEADER";
	// 添加ActionBar
	private Toolbar mToolbar;
	
	// Only for API >= 11.
    @SuppressLint("NewApi")
	private Header mCurrentHeader;
    /**
     * When non-null, setupPanes shows its title as a clickable parent that calls switchToParent
     * with its fragment field.
     */
    @SuppressLint("NewApi")
	private Header mParentHeader;
	
	/**
	 * Use this to add new fragment classes.
	 */
	private static String[] ENTRY_FRAGMENTS;
	static{
		// Whitelist consulted by isValidFragment: only these three fragment classes may be started
		// through fragment extras, and the array is filled only on Honeycomb or later.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ENTRY_FRAGMENTS = new String[] {		
					EmptyPreferenceFragment.class.getName(),
					AlertsPreferenceFragment.class.getName(),
					MultiSchoolAlertsPreferenceFragment.class.getName(),
			}; 
		}
	}
	
    /**
     * Order matters. Config metadata must load before initIsAlertsEnabled reads it, and
     * mFragmentClass must be settled before super.onCreate, which calls getIntent and
     * onGetInitialHeader.
     */
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化数据
		// 加载metadata
		AppConfig appConfig = getAppState().getAppConfigManager().appConfig;
		initConfigMetadata(appConfig);
		// 初始化Alerts是否打开
		initIsAlertsEnabled();
		// 如果是平板模式，设置第一个Settings Fragment
		if(onIsMultiPane()){
			// In multi-pane, the boolean resource picks the multi-school or the single-school
			// alerts fragment as the default detail pane.
			if (getResources().getBoolean(R.bool.is_multi_school)) {
				mFragmentClass = MultiSchoolAlertsPreferenceFragment.class.getName();
			} else {
				mFragmentClass = AlertsPreferenceFragment.class.getName();
			}
		}
		// 获取读取metadata（加载Activity的数据）
		getMetadata();
		
		// Marks the switch as local so header switches made inside the framework's onCreate do not
		// clear the parent header just read from metadata.
		mInLocalHeaderSwitch = true;
        super.onCreate(savedInstanceState);
        mInLocalHeaderSwitch = false;

		// Restore the current hierarchy level if possible
		if (savedInstanceState != null) {
            // A saved breadcrumb replaces any parent header built by getMetadata.
            mCurrentHeader = savedInstanceState.getParcelable(SAVED_KEY_CURRENT_HEADER);
            mParentHeader = savedInstanceState.getParcelable(SAVED_KEY_PARENT_HEADER);
        }
		setupPanes(savedInstanceState);
		
		// 根据Intent跳转，需要进入School Alerts的判断
		String action = getIntent().getAction();
		setupActionBar();
		// A school alerts launch needs alerts enabled, plus either an action matching the alerts
		// action string (compared case-insensitively) or extras carrying a school code.
		if (mIsAlertsEnabled && ((action != null && action.equalsIgnoreCase(getString(R.string.app_alerts_action))) ||
				(getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_SCHOOL_CODE)))) {
			mIsAlertSettings = true;
			buildSchoolAlertsPreferences(getAppState());
		}
		
		// With alerts enabled in two-pane mode, the first row of the header list starts checked.
		if(mIsAlertsEnabled && isMultiPane()){
			getListView().setItemChecked(0, true);
		}
    }

    /**
     * Wraps every layout the framework sets in the toolbar layout. The requested layout goes
     * inside content_wrapper, the whole tree becomes the window content, and the toolbar's
     * navigation button finishes the activity.
     */
    @Override
	public void setContentView(int layoutResID) {
    	// The throwaway LinearLayout only supplies layout params; attachToRoot is false, so
    	// nothing is added to it.
    	ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
    			R.layout.actionbar_settings, new LinearLayout(this), false);		
    	
    	mToolbar = (Toolbar) contentView.findViewById(R.id.toolbar);	
    	mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				AlertsSettingsActivity.this.finish();
			}
		});
		
		ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
		LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);
		
		getWindow().setContentView(contentView);	
		// The toolbar gets the title known at the moment the layout is set.
		mToolbar.setTitle(getTitle());
	}
	
	private void setupActionBar(){
		// getActionBar can return null, for example under a theme without an action bar, so every
		// use is guarded.
		if(getActionBar() != null){
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		}
	}

    /**
     * Checks the list row recorded for a header id in mHeaderIndexMap. An id of 0, or one missing
     * from the map, does nothing, and only multi-pane also scrolls the row into view.
     */
    @SuppressLint("NewApi")
	private void highlightHeader(int id) {
        if (id != 0) {
            Integer index = mHeaderIndexMap.get(id);
            if (index != null) {
                getListView().setItemChecked(index, true);
                if (isMultiPane()) {
                    getListView().smoothScrollToPosition(index);
                }
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Skipped when relaunched from recent history. Otherwise, in visible two-pane mode it
        // returns to mFirstHeader when that is set, and the list always scrolls to its top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if (mFirstHeader != null && !onIsHidingHeaders() && onIsMultiPane()) {
                switchToHeaderLocal(mFirstHeader);
            }
            getListView().setSelectionFromTop(0, 0);
        }
    }

    /**
     * 获取读取metadata
     * （加载Activity的数据）
     */
    private void getMetadata() {
        try {
            // Reads this activity's own manifest meta-data; with no bundle, every field keeps its
            // current value.
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
            	mTopLevelHeaderId = ai.metaData.getInt(META_DATA_KEY_HEADER_ID);
                mFragmentClass = ai.metaData.getString(META_DATA_KEY_FRAGMENT_CLASS);

                // Check for a parent title and fragment
                int parentTitle = ai.metaData.getInt(META_DATA_KEY_PARENT_TITLE);
                String parentFragmentClass = ai.metaData.getString(META_DATA_KEY_PARENT_FRAGMENT_CLASS);
                // A parent header is built only when a parent fragment class is declared. Its
                // title is a string resource id, where 0 leaves it untitled.
                if (parentFragmentClass != null){
                	mParentHeader = new Header();
                	mParentHeader.fragment = parentFragmentClass;
                    if (parentTitle != 0){
                    	mParentHeader.title = getResources().getString(parentTitle);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // No recovery
        }
    }

    /**
     * 初始化Alerts是否打开
     */
    private void initIsAlertsEnabled(){
		// The flag stays false when there is no metadata or no isAlertsEnabled entry; a present
		// entry must hold a Boolean for the cast.
		if(mMetadata != null){
			mIsAlertsEnabled = mMetadata.containsKey("isAlertsEnabled")
					? (Boolean) mMetadata.get("isAlertsEnabled")
					: false;
		}    	
    }

    /**
     * 初始化应用配置文件内容及相关成员变量
     */
    private void initConfigMetadata(AppConfig appConfig){
    	if(appConfig != null){
    		mMetadata = appConfig.getMetadata();
    	}
    }
    
    private SLAppState getAppState(){
		// Requires the Application object to be a WatchApplication.
		return ((WatchApplication) getApplication()).getAppState();
	}
    
    @SuppressLint("NewApi") 
	@Override
	public void onBuildHeaders(final List<Header> target) {
    	// A launch with the alerts action builds headers only in multi-pane and leaves the target
    	// list empty in single pane; any other launch loads and filters the XML headers.
    	if(getIntent() != null && getIntent().getAction() != null
    			&& getIntent().getAction().equals(getString(R.string.app_alerts_action))){
    		
    		if(getIntent().getAction().equals(getString(R.string.app_alerts_action)) 
    				&& onIsMultiPane()){
    			loadHeadersFromResource(R.xml.settings_headers, target);
    	        updateHeadersList(target);    			
    		}
    	}else{
    		 loadHeadersFromResource(R.xml.settings_headers, target); 	    	
 	        updateHeadersList(target); 
    	}
    }
    
    @SuppressLint("NewApi")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Unchecks the clicked row. With alerts enabled in two-pane mode it re-checks position 0,
    	// so the highlight stays there, and the two-pane title is reset to the alerts string.
    	super.onListItemClick(l, v, position, id);
    	// 取消勾选
    	getListView().setItemChecked(position, false);
    	// 勾选Alerts按钮
		if(mIsAlertsEnabled && isMultiPane()){			
			getListView().setItemChecked(0, true);
		}	
		// 设置标题
		if(isMultiPane()){
			setTitle(getString(R.string.settings_alerts));
		}
	}

	@SuppressLint("NewApi") 
	private void updateHeadersList(List<Header> target){
		// Walks the list by index and advances i only past kept or inserted entries, because a
		// removal shifts the next entry down to i.
		mHeaderIndexMap.clear();		
		WatchApplication app = (WatchApplication) getApplication();	
		AppConfig appConfig = app.getAppState().getAppConfig();
		for(int i = 0; i < target.size();){
			Header header = target.get(i);
			int id = (int) header.id;
			// The alerts header is dropped when alerts are disabled.
			if(id == R.id.settings_alerts && !mIsAlertsEnabled){
				target.remove(i);
			}else if(id == R.id.settings_version){
				// Replaces the version header with a new one titled settings_version plus ": " and
				// the version name. For [A, V, B] with i=1, the new header goes in at 1, i becomes
				// 2, V is removed from 2, and i now points at B. Without a name, V is just
				// removed.
				Header versionheader = new Header();
	            String versionName = getVersionName();
	            if (versionName != null) {
	                versionheader.title = getString(R.string.settings_version) +  ": " + versionName;
	                target.add(i, versionheader);
	                i++;
	            }
				target.remove(i);
			}else{
				// FAQ, privacy and terms headers are removed when a config exists but its metadata
				// lacks the matching URL key or holds an empty value. continue skips i++ since the
				// next entry now sits at i. With no AppConfig at all, they are kept.
				if(id == R.id.settings_faq){
					if(appConfig != null && (appConfig.getMetadata() == null || !appConfig.getMetadata().containsKey("faqUrl") || 
							TextUtils.isEmpty(appConfig.getMetadata().get("faqUrl").toString()))){
						target.remove(i);
						continue;
					}
				}else if(id == R.id.settings_privacy){
					if(appConfig != null && (appConfig.getMetadata() == null || !appConfig.getMetadata().containsKey("privacyUrl") || 
							TextUtils.isEmpty(appConfig.getMetadata().get("privacyUrl").toString()))){
						target.remove(i);
						continue;
					}
				}else if(id == R.id.settings_tos){
					if(appConfig != null && (appConfig.getMetadata() == null || !appConfig.getMetadata().containsKey("termsUrl") || 
							TextUtils.isEmpty(appConfig.getMetadata().get("termsUrl").toString()))){
						target.remove(i);
						continue;
					}				
				}
				i++;
			}
		}	
	}
	
	/**
	 * 获取版本名称的内部方法
	 */
	private String getVersionName(){
		// Returns null only when the package lookup fails or the version name is empty.
		StringBuilder version = new StringBuilder();
		
    	try {
    		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        	if (pInfo != null) {
				version.append(pInfo.versionName);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return version.length() == 0? null:version.toString();
	}
	
	/**
	 * A title that maps to a URL intent opens that intent directly. Untitled headers, and titles
	 * without an intent, go to the framework, which shows the header's fragment or intent.
	 */
	@SuppressLint("NewApi") 
	public void onHeaderClick(Header header, int position) {
		if(header.getTitle(getResources()) != null){
			Intent intent = getItemIntent(header.getTitle(getResources()).toString());
			if(intent == null){
				super.onHeaderClick(header, position);
			}else{
				startActivity(intent);
			}
		}else{
			super.onHeaderClick(header, position);
		}
	}
	
	/**
	 * The framework's onCreate reads fragment extras through this method. In single pane with a
	 * starting fragment, it returns a copy of the launch intent carrying EXTRA_SHOW_FRAGMENT and
	 * the launch extras as fragment arguments, so that fragment opens directly. Otherwise it
	 * returns the launch intent.
	 */
	@Override
	public Intent getIntent() {
        Intent modIntent = super.getIntent();
        String startingFragment = getStartingFragmentClass(super.getIntent());
        // This is called from super.onCreate, isMultiPane() is not yet reliable
        // Do not use onIsHidingHeaders either, it is not yet reliable
        if (startingFragment != null && !onIsMultiPane()) {
            // Copying keeps the added extras off the launch intent itself.
            modIntent = new Intent(super.getIntent());
            modIntent.putExtra(EXTRA_SHOW_FRAGMENT, startingFragment);
            Bundle args = super.getIntent().getExtras();
            if (args != null) {
                args = new Bundle(args);
            } else {
                args = new Bundle();
            }
            args.putParcelable("intent", super.getIntent());
            modIntent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, super.getIntent().getExtras());
        }
        return modIntent;
    }

    @SuppressLint("NewApi") 
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Dispatches by title; a null or untitled preference reports the click as unhandled.
		if (preference != null && preference.getTitle() != null) {
			return onSettingsClickedSuccessfully(preference.getTitle().toString());
		}else{
			return false;
		}
	}

    /**
     * 根据点击项标题响应相应事件
     * @param settingsTitle
     */
    private boolean onSettingsClickedSuccessfully(String settingsTitle){
    	boolean isMatched = false;
    	// Returns true when the title is feedback, or when it maps to an intent that resolves to
    	// some activity. Empty titles and unmatched titles return false.
    	if(!TextUtils.isEmpty(settingsTitle)){
    		if(settingsTitle.equals(getString(R.string.settings_feedback))){
    			isMatched = true;
    			showFeedbackTypeDialog();
    		}else{ 	
	    		Intent intent = getItemIntent(settingsTitle);
	        	// isMatched is set before startActivity, so a launch that still throws
	        	// ActivityNotFoundException is reported as handled.
	        	if (intent != null && IntentUtils.isIntentAvailable(getPackageManager(), intent)) {
	        		try{
	        			isMatched = true;
	        			startActivity(intent);
	        		}catch(ActivityNotFoundException e){
	        		}
				}
    		}
    	}
    	
    	return isMatched;
    }
    
    /**
     * 获取Setting Item项的Intent
     * @param settingsTitle
     * @return
     */
    private Intent getItemIntent(String settingsTitle){
    	Intent intent = null;
    	// Maps the FAQ, terms and privacy titles, matched exactly, to view intents for their
    	// metadata URLs. The feedback title, matched ignoring case, shows the dialog as a side
    	// effect and leaves the result null, as does any title while mMetadata is null.
    	if (mMetadata != null) {
    		if(settingsTitle.equals(getString(R.string.settings_faq))){
				intent = createIntentForMetadataUrl("faqUrl");
			}else if (settingsTitle.equals(getString(R.string.settings_tos))) {
		    	intent = createIntentForMetadataUrl("termsUrl");
			}else if (settingsTitle.equals(getString(R.string.settings_privacy))) {
		    	intent = createIntentForMetadataUrl("privacyUrl");
			}else if (settingsTitle.equalsIgnoreCase(getString(R.string.settings_feedback))) {
				showFeedbackTypeDialog();
			}
		}
    	
    	return intent;
    }
    
    /**
     * 用于FeedBack发射前，选择Feedback类型
     */
    private void showFeedbackTypeDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setInverseBackgroundForced(true);					
		builder.setTitle(R.string.settings_email_feedback_dialog_title);		
		// 添加布局
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogLayout = inflater.inflate(R.layout.view_email_feedback, null);
		builder.setView(dialogLayout);			
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {						
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();							
			}
		});
		// The dialog is created before the list listener is set, so the listener can dismiss it
		// after sending.
		final AlertDialog dialog = builder.create();
		ListView lv = (ListView) dialogLayout.findViewById(R.id.email_feedback_list);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.settings_feedback_subjects)));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,	long id) {
				// Each row is the TextView from simple_list_item_1, so its text is the chosen
				// subject type.
				sendFeedbackEmail(((TextView)view).getText().toString());
				dialog.dismiss();
			}
		});
		dialog.show();
    }
    
    
	/**
	 * Passes the metadata value under key through the config manager's getPopulatedFeedUrl and
	 * wraps the result in an ACTION_VIEW intent. Returns null when the key is absent, and needs a
	 * non-null mMetadata, which getItemIntent checks.
	 */
	public Intent createIntentForMetadataUrl(String key){
			String url = null;
			Intent intent = null;
			if (mMetadata.containsKey(key)) {
				url = mMetadata.get(key).toString();
			}
			if(url != null){
				url = getAppState().getAppConfigManager().getPopulatedFeedUrl(url);
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
			}
		return intent;
	}
	
	/**
	 * 发送FeedBack邮件信息
	 */
	private void sendFeedbackEmail(String emailSubjectType) {
		AppConfig appConfig = getAppState().getAppConfig();
		Map<String, Object> meta = appConfig.getMetadata();
		// Does nothing unless the config metadata has a feedback address. The subject joins the
		// chosen type, product_type and the upper-cased app_code with ": ", e.g. "Bug:
		// <product_type>: <APP_CODE>".
		if (meta.containsKey("feedback")) {
			String feedbackEmailAddress = meta.get("feedback").toString();
			String appVersion = getVersionName();
			String subject = emailSubjectType + ": "
					+ getString(R.string.product_type) + ": "
					+ getString(R.string.app_code).toUpperCase();
			// The body starts with three line breaks for the user's text, followed by the app
			// name, the version when known, the device maker and model, and the OS release.
			StringBuilder builder = new StringBuilder();
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("App Name: "
					+ getString(R.string.app_name));
			builder.append("\n");
			if (appVersion != null) {
				builder.append("App Version: "
						+  appVersion);
				builder.append("\n");
			}
			builder.append("Device Type: " + Build.MANUFACTURER
					+ " " + Build.MODEL);
			builder.append("\n");
			builder.append("Device OS Version: Android " + Build.VERSION.RELEASE);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { feedbackEmailAddress });
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
			try {
				// The send intent starts only if some activity resolves it; otherwise the tap does
				// nothing.
				if (IntentUtils.isIntentAvailable(getPackageManager(), intent)) {
					startActivity(intent);
				}
			} catch (ActivityNotFoundException e) {
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up item acts like Back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	public static Intent getDefaultIntent(Context context){
		return new Intent(context, AlertsSettingsActivity.class);
	}
	
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Only fragment class names listed in ENTRY_FRAGMENTS are accepted; any other name returns
		// false.
		for(int i = 0; i < ENTRY_FRAGMENTS.length; i++){
			if(ENTRY_FRAGMENTS[i].equals(fragmentName)){
				return true;
			}
		}
		return false;
	}
	
    /**
     * Called when the parent title is clicked.
     * Only relevant when a fragment hierarchy (rather than simple PreferenceActivity hierarchy) is present.
     * @param target The name of the parent fragment.
     */
	private void switchToParent(String target){
		// Treats target as an activity class in this package and reads its manifest metadata for
		// the fragment class and label. It switches to that fragment locally so the breadcrumb
		// survives, then moves the breadcrumb one level up using the target's own parent metadata.
		final ComponentName cn = new ComponentName(this, target);
        try {
        	final PackageManager pm = getPackageManager();
        	final ActivityInfo parentInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
        	if (parentInfo != null && parentInfo.metaData != null) {
        		String fragmentClass = parentInfo.metaData.getString(META_DATA_KEY_FRAGMENT_CLASS);       		
            	CharSequence parentTitle = parentInfo.loadLabel(pm); 
            	Header parentHeader = new Header();
            	parentHeader.fragment = fragmentClass;
            	parentHeader.title = parentTitle;           	
            	mCurrentHeader = parentHeader;
            	
                switchToHeaderLocal(mCurrentHeader);
                highlightHeader(mTopLevelHeaderId);

            	// Switch the parent fragment (but don't attempt to push further)
            	mParentHeader = new Header();
            	// Stays null when the target declares no parent fragment.
            	mParentHeader.fragment = parentInfo.metaData.getString(META_DATA_KEY_PARENT_FRAGMENT_CLASS);
            	// The parent title is a string resource id, and 0 means none was declared.
            	int parentTitleRes = parentInfo.metaData.getInt(META_DATA_KEY_PARENT_TITLE);
            	if (parentTitleRes != 0) {
            		mParentHeader.title = getResources().getString(parentTitleRes);
            	}
        	}
        } catch (final PackageManager.NameNotFoundException e) {
        	// No recovery
        }		
	}
	
    @SuppressLint("NewApi") 
    private void switchToHeaderLocal(Header header) {
        // Brackets the framework switch with the local flag, so switchToHeader keeps
        // mCurrentHeader and mParentHeader.
        mInLocalHeaderSwitch = true;
        switchToHeader(header);
        mInLocalHeaderSwitch = false;
    }
  
    @SuppressLint("NewApi") 
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Per-school alert preferences open the SchoolAlertsSettingsActivity subclass, passing the
		// preference key as the school code.
		if (preference instanceof MultiSchoolAlertsPreference) {
			Intent intent = new Intent(this, SchoolAlertsSettingsActivity.class);
			intent.putExtra(EXTRA_SCHOOL_CODE, preference.getKey());
			startActivity(intent);
			return true;
		} else {
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
	}
	
    @SuppressLint("NewApi") 
	@Override
	public void switchToHeader(Header header) {
		// If we are not currently in switchToHeaderLocal (ie the user has pressed a header),
		// lose our current breadcrumb.
		if (!mInLocalHeaderSwitch) {
			mCurrentHeader = null;
			mParentHeader = null;
		}
        super.switchToHeader(header);
    }
	
	/**
	 * Empty subclasses reuse all behaviour under a distinct activity class name, and getMetadata
	 * reads that class's own manifest meta-data.
	 */
	public static class MultiSchoolAlertsSettingsActivity extends AlertsSettingsActivity {
	}
	
	public static class SchoolAlertsSettingsActivity extends AlertsSettingsActivity {
	}
	
    /**
     * Only in single pane does this set both the activity and action-bar titles to the alerts
     * string; multi-pane gets that title in setupPanes.
     */
    private void buildSchoolAlertsPreferences(SLAppState appState) {
		// 设置Title
		if(!isMultiPane() && getActionBar() != null){
			setTitle(getString(R.string.settings_alerts));
			getActionBar().setTitle(getString(R.string.settings_alerts));
		}
	}
	
    /**
     * The framework asks for the first header to show. A starting fragment becomes a synthetic
     * header, with the current title and intent extras as arguments, and is recorded as
     * mCurrentHeader; otherwise mFirstHeader is returned.
     */
    @Override
    public Header onGetInitialHeader() {
        String startingFragmentClass = getStartingFragmentClass(super.getIntent());
        Header header;
        // Use the fragment arguments, if there is a starting fragment
            if (startingFragmentClass != null) {
            header = new Header();
            header.fragment = startingFragmentClass;
            header.title = getTitle();
            header.fragmentArguments = getIntent().getExtras();
            mCurrentHeader = header;
        } else {
            header = mFirstHeader; 
        }
        return header;
    }

    /**
     * Fragment-launching intents are redirected to the base class, so subclasses also open child
     * fragments in AlertsSettingsActivity.
     */
    @Override
    public Intent onBuildStartFragmentIntent(String fragmentName, Bundle args, int titleRes, int shortTitleRes) {
    	Intent intent = super.onBuildStartFragmentIntent(fragmentName, args, titleRes, shortTitleRes);
        intent.setClass(this, AlertsSettingsActivity.class);
        return intent;
    }

    /**
     * mFragmentClass wins when set. Otherwise the launched component's class name is used, and it
     * becomes null when it equals this activity's own class, so a plain launch forces no fragment.
     */
    private String getStartingFragmentClass(Intent intent){
    	String fragmentClass;
    	if (mFragmentClass != null) {
            fragmentClass = mFragmentClass;
        } else {
            fragmentClass = intent.getComponent().getClassName();
            if (fragmentClass.equals(getClass().getName())) {
                fragmentClass = null;
            }
        }
    	return fragmentClass;
    }
    @SuppressLint("newApi")
    private void setupPanes(Bundle savedInstanceState){
    	 // The top-level header is highlighted only in two-pane mode with headers visible.
    	 if (!onIsHidingHeaders() && onIsMultiPane()) {
             highlightHeader(mTopLevelHeaderId);
             // Force the title so that it doesn't get overridden by a direct launch of
             // a specific settings screen.
             setTitle(getString(R.string.settings_alerts));
         }

        // Restore the breadcrumbs.
        if (savedInstanceState != null) {
            // Breadcrumbs are redrawn only on recreation, from the header restored in onCreate.
            if (mCurrentHeader != null) {
                showBreadCrumbs(mCurrentHeader.title, null);
            }
        }
        // Clicking the parent title walks one level up through switchToParent.
        if (mParentHeader != null) {
            setParentTitle(mParentHeader.title, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToParent(mParentHeader.fragment);
                }
            });
        }
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }
    }
    
    @SuppressLint("NewApi") 
    @Override
	protected void onSaveInstanceState(Bundle outState) {    	
		super.onSaveInstanceState(outState);    	
    	// Breadcrumb headers are stored only when present; onCreate restores them before
    	// setupPanes draws them.
    	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		// Only save/restore the current header if present
			if (mCurrentHeader != null) {
				outState.putParcelable(SAVED_KEY_CURRENT_HEADER, mCurrentHeader);
			}
			if (mParentHeader != null) {
				outState.putParcelable(SAVED_KEY_PARENT_HEADER, mParentHeader);
			}	
		}			
	}

	@Override
	protected void onResume() {
		// Headers are rebuilt on every resume. FAQ, privacy and terms visibility follows the
		// config at resume time, while alerts visibility uses the flag read in onCreate.
		super.onResume();
		
		// Rebuild the headers list
		invalidateHeaders();		
	}
	
	
}
