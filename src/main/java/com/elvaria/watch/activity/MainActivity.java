/*
 * Hosts the drawer-based main screen: it swaps a content fragment into the root view according to
 * the section chosen in the drawer, tracks the chosen sport, and shows update, unsupported-OS,
 * first-run and rate-review dialogs from app config metadata and default shared preferences.
 * Section and sport choices arrive as Otto events, which the activity only receives between
 * onResume and onPause, when it is registered on the bus. Fragment creation is deferred through a
 * flag when the drawer is open, so the swap happens in handleOnDrawerClosed after the drawer
 * animation. Sponsors and banner ads load asynchronously and report back through a weakly held
 * handler and an ad listener.
 */
package com.elvaria.watch.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.GsonBuilder;
import com.elvaria.android.application.SLAppState;
import com.elvaria.android.application.SLDrawerActivity;
import com.elvaria.android.application.state.event.EnableDisableSportSelectorEvent;
import com.elvaria.android.application.state.event.NavigationBus;
import com.elvaria.android.application.state.event.SectionSelectedEvent;
import com.elvaria.android.application.state.event.SportSelectedEvent;
import com.elvaria.android.model.appconfig.AppConfig;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.android.networking.feed.SLFeedLoader;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.android.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.utils.ActionbarIconResizeTransformation;
import com.elvaria.android.utils.ColorTransformation;
import com.elvaria.android.utils.SLErrorManager;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.ads.AdViewUtil;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.CloseAppEvent;
import com.elvaria.watch.events.ContentSportSelectedEvent;
import com.elvaria.watch.events.NavigationDrawerClosedEvent;
import com.elvaria.watch.events.RequestNewAdEvent;
import com.elvaria.watch.events.SponsorLoadedEvent;
import com.elvaria.watch.fragment.EventGridFragment;
import com.elvaria.watch.fragment.FeaturedGridFragment;
import com.elvaria.watch.fragment.NewsTabbedFragment;
import com.elvaria.watch.fragment.ShowGridFragment;
import com.elvaria.watch.fragment.VideosTabbedFragment;
import com.elvaria.watch.model.Sponsors;
import com.elvaria.watch.utils.Version;
import com.elvaria.watch.view.RateReviewDialog;
import com.elvaria.watch.view.UpdateDialog;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MainActivity extends SLDrawerActivity {

	private static final String PREFERENCES_FIRST_RUN = "firstrun";
	public static final String SHOW_RATE_REVIEW_DIALOG_KEY = "show_rate_review_dialog_key";
	public static final String INITIAL_LAUNCH_FLAG = "initial_launch_flag";
	public static final String RATE_REVIEW_SELECTION_HAS_BEEN_MADE = "rate_review_selection_has_been_made";
	private static final String EXTRA_SELECTED_SECTION = "extra_selected_section";
	private static final String EXTRA_SELECTED_SPORT = "extra_selected_sport";
	public static final String EXTRA_UPDATE_DIALOG_SHOWING = "extra_update_dialog_showing";
	public static final String EXTRA_RATE_REVIEW_DIALOG_SHOWING = "extra_rate_review_dialog_showing";
	public static final String LATEST_VERSION_KEY = "androidAppLatestVersion";
	public static final String MINIMUM_VERSION_KEY = "androidAppMinimumVersion";
	public static final String FORCE_UPDATE_KEY = "force_update";
	public static final String UPGRADE_REQUIRED_MESSAGE_KEY = "androidAppUpgradeRequiredMessage";
	public static final String UPGRADE_AVAILABLE_KEY = "update_available";
	public static final String UPGRADE_OPTIONAL_MESSAGE_KEY = "androidAppUpgradeOptionalMessage";
	public static final String OS_MINIMUM_KEY = "androidSystemMinimumVersion";
	public static final String OS_MINIMUM_KEY_MESSAGE = "androidSystemUpgradeRequiredMessage";
	/**
	 * Read from an integer resource in onCreate; the rate-review dialog appears only when the
	 * stored start count equals this value exactly.
	 */
	private int NUMBER_OF_STARTS_TO_SHOW_RATE_REVIEW_DIALOG;
	
	/* Members */
	private Sport mSelectedSport = null;
	private Section mSelectedSection = null;
	/**
	 * True while the current section still needs its fragment built. It starts true so the first
	 * section event always builds one, and initFragments resets it to false.
	 */
	private boolean mShouldCreateNewFragment = true;
	private boolean mSelectedSectionReset = false;
	/**
	 * Holds the first-run preference as read just before it is overwritten with false, so it is
	 * true only during the first config-ready pass after install.
	 */
	private boolean mFirstRun = false;
	/**
	 * Stays non-null once any update or OS dialog is built, and every show path checks for null
	 * first, so at most one such dialog is created per activity instance.
	 */
	private Dialog mUpdateDialog = null;
	private Dialog mRateReviewDialog = null;

	private PublisherAdView mAdView;
	private ViewGroup mAdViewContainer;

	/**
	 * Created once per activity and reused by loadSponsors; it holds the activity only weakly.
	 */
	private SponsorFeedLoadHandler mSponsorFeedLoadHandler;

	private ViewGroup rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


		// Built before any sponsor load can start, since both onResume and onConfigDataReady pass
		// it to the feed loader.
		mSponsorFeedLoadHandler = new SponsorFeedLoadHandler(this);

		rootView = (ViewGroup) findViewById(R.id.root);

		mAdViewContainer = (ViewGroup)findViewById(R.id.ad_view_container);
		// Hidden until the ad listener reports a loaded ad, so no empty banner space shows.
		mAdViewContainer.setVisibility(View.GONE);

		BitmapDrawable tileBar = (BitmapDrawable) getResources().getDrawable(R.drawable.window_background);
		// Only the horizontal axis repeats, so the background bitmap tiles across the width
		// without being stretched.
		tileBar.setTileModeX(Shader.TileMode.REPEAT);
		rootView.setBackgroundDrawable(tileBar);
		
		NUMBER_OF_STARTS_TO_SHOW_RATE_REVIEW_DIALOG = getResources().getInteger(R.integer.number_of_starts_to_show_rate_review_dialog);

		if(savedInstanceState != null){
			if(savedInstanceState.containsKey(EXTRA_SELECTED_SECTION)){
				// Restored through setSelectedSection instead of direct assignment, so the sport
				// selector is re-enabled or disabled to match the restored section.
				setSelectedSection((Section)savedInstanceState.getParcelable(EXTRA_SELECTED_SECTION));
			}
			if(savedInstanceState.containsKey(EXTRA_SELECTED_SPORT)){
				mSelectedSport = (savedInstanceState.getParcelable(EXTRA_SELECTED_SPORT));
			}
			// Only one dialog is rebuilt after recreation, and the update dialog wins if both
			// flags were saved. The rebuilt update dialog is chosen again from current config and
			// preferences, not from saved dialog state.
			if(savedInstanceState.containsKey(EXTRA_UPDATE_DIALOG_SHOWING) && savedInstanceState.getBoolean(EXTRA_UPDATE_DIALOG_SHOWING)){
				initFirstRunDialog();
			}
			else if(savedInstanceState.containsKey(EXTRA_RATE_REVIEW_DIALOG_SHOWING) && savedInstanceState.getBoolean(EXTRA_RATE_REVIEW_DIALOG_SHOWING)){
				showRateReviewDialog();
			}
		}

		Toolbar toolbar = ((Toolbar)findViewById(R.id.toolbar));
		toolbar.setTitleTextColor(getResources().getColor(R.color.primary_1));
		setSupportActionBar(toolbar);

		updateTitle();

		// Precedence is a required upgrade first, then an optional one, then an OS check, and only
		// the first matching case shows a dialog. The OS dialog therefore appears only when the
		// app version is current.
		if(isUpdateAvailable(MINIMUM_VERSION_KEY, UPGRADE_REQUIRED_MESSAGE_KEY)){
			showUpdateDialog(true);
		}
		else if(isUpdateAvailable(LATEST_VERSION_KEY, UPGRADE_OPTIONAL_MESSAGE_KEY)){
			showUpdateDialog(false);
		}
		else if (!isOSSupported(OS_MINIMUM_KEY, OS_MINIMUM_KEY_MESSAGE)){
			showOSNotSupportedDialog();
		}

    }

	/**
	 * Shows a dialog only when the config metadata has a non-empty OS message and no update dialog
	 * exists yet. It reuses mUpdateDialog, so it also blocks later update dialogs.
	 */
	private void showOSNotSupportedDialog() {
		if(getAppState() != null && getAppState().getAppConfig() != null
				&& getAppState().getAppConfig().getMetadata() != null && !TextUtils.isEmpty((String) getAppState().getAppConfig().getMetadata().get(OS_MINIMUM_KEY_MESSAGE))
				&& mUpdateDialog == null ){
			mUpdateDialog = new UpdateDialog(this, (String) getAppState().getAppConfig().getMetadata().get(OS_MINIMUM_KEY_MESSAGE), false, false);
            mUpdateDialog.show();
		}
	}

	/**
	 * Returns true only when both keys are present in the metadata, the installed version name is
	 * known, and the Version comparison of installed against server returns exactly -1. A missing
	 * key or a null app state leaves the answer false.
	 */
	private boolean isUpdateAvailable(String versionKey, String messageKey){

		boolean isUpdateAvailable = false;
		String existingVersion = getVersionString();

		if(!TextUtils.isEmpty(versionKey) && !TextUtils.isEmpty(messageKey) && !TextUtils.isEmpty(existingVersion) && getAppState() != null
				&& getAppState().getAppConfig() != null && getAppState().getAppConfig().getMetadata() != null
				&& getAppState().getAppConfig().getMetadata().containsKey(versionKey) && getAppState().getAppConfig().getMetadata().containsKey(messageKey)){

			String serverVersion = (String)getAppState().getAppConfig().getMetadata().get(versionKey);
			Version installedVersion = new Version(existingVersion);
			Version newVersion = new Version(serverVersion);

			if(installedVersion.compareTo(newVersion) == -1){
				isUpdateAvailable = true;
			}
		}

		return isUpdateAvailable;
	}

	/**
	 * Returns null when the package lookup fails. isUpdateAvailable treats null as no update, and
	 * shouldShowDialog then builds a preference key ending in "null".
	 */
	private String getVersionString(){

		String versionString = null;

		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionString = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionString;
	}

	/**
	 * forceUpdate chooses the required-upgrade message. If that message is empty, the else branch
	 * still tries the optional message, so a forced check can fall back to the optional dialog.
	 */
	private void showUpdateDialog(boolean forceUpdate){

		if(getAppState() != null && getAppState().getAppConfig() != null && getAppState().getAppConfig().getMetadata() != null ) {

			if (forceUpdate && !TextUtils.isEmpty((String) getAppState().getAppConfig().getMetadata().get(UPGRADE_REQUIRED_MESSAGE_KEY)) && mUpdateDialog == null) {
				mUpdateDialog = new UpdateDialog(this, (String) getAppState().getAppConfig().getMetadata().get(UPGRADE_REQUIRED_MESSAGE_KEY), false, true);
				mUpdateDialog.show();
			} else if (!TextUtils.isEmpty((String) getAppState().getAppConfig().getMetadata().get(UPGRADE_OPTIONAL_MESSAGE_KEY)) && mUpdateDialog == null) {
				mUpdateDialog = new UpdateDialog(this, (String) getAppState().getAppConfig().getMetadata().get(UPGRADE_OPTIONAL_MESSAGE_KEY), true, true);
				mUpdateDialog.show();
			}
		}
	}

	/**
	 * Returns true when either key is missing, so a config without an OS minimum leaves the
	 * update checks to run. Example: SDK_INT 19 against a server value of 21.0 is unsupported.
	 */
	private boolean isOSSupported(String versionKey, String messageKey){

		boolean isSupported = true;

		if(!TextUtils.isEmpty(versionKey) && !TextUtils.isEmpty(messageKey) && getAppState() != null
				&& getAppState().getAppConfig() != null && getAppState().getAppConfig().getMetadata() != null
				&& getAppState().getAppConfig().getMetadata().containsKey(versionKey) && getAppState().getAppConfig().getMetadata().containsKey(messageKey)){

			Double serverVersion = (Double)getAppState().getAppConfig().getMetadata().get(versionKey);
			// The integer SDK level is compared as a double against the server value, so any level
			// below it counts as unsupported.
			isSupported = Build.VERSION.SDK_INT < serverVersion.doubleValue() ? false : true;

		}

		return isSupported;
	}

	/**
	 * Re-evaluates the dialogs in the order OS support, forced update, then optional update. Each
	 * step checks mUpdateDialog so a dialog already on screen is not replaced.
	 */
	private void initFirstRunDialog(){


		WatchApplication application = (WatchApplication)getApplication();

		if(!isOSSupported(OS_MINIMUM_KEY, OS_MINIMUM_KEY_MESSAGE)){
			showOSNotSupportedDialog();
		}
		else if(shouldShowDialog(application, FORCE_UPDATE_KEY) && mUpdateDialog == null){
			showUpdateDialog(true);
		}
		else if(shouldShowDialog(application, UPGRADE_AVAILABLE_KEY) && mUpdateDialog == null){
			showUpdateDialog(false);
		}
	}

	/**
	 * For FORCE_UPDATE_KEY the answer is the minimum-version check alone. For
	 * UPGRADE_AVAILABLE_KEY it also needs a per-version ignore flag in preferences to be false, so
	 * dismissing the optional prompt for one installed version does not hide it after the next
	 * install. Any other key gives false.
	 */
	private boolean shouldShowDialog(WatchApplication application, String updateAvailability){
		boolean shouldShowDialog = false;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		if(application != null && sharedPref != null) {
			if (updateAvailability.equals(FORCE_UPDATE_KEY)) {
				shouldShowDialog = isUpdateAvailable(MINIMUM_VERSION_KEY, UPGRADE_REQUIRED_MESSAGE_KEY);

			} else if (updateAvailability.equals(UPGRADE_AVAILABLE_KEY)) {

				if (!sharedPref.getBoolean("shared_preference_ignore_available_update" + getVersionString(), false)) {
					if (isUpdateAvailable(LATEST_VERSION_KEY, UPGRADE_OPTIONAL_MESSAGE_KEY)) {
						shouldShowDialog = true;
					}
				}
			}
		}

		return shouldShowDialog;
	}

	private void verifyAppConfig(){

		// Either a missing config or a missing section clears both selections. It also forces the
		// next section event to rebuild the fragment even if its id matches.
		if (getAppState().getAppConfig() == null || mSelectedSection == null ){
			mSelectedSport = null;

			setSelectedSection(null);

			mShouldCreateNewFragment = true;
		}

	}

    @Override
    protected void onResume() {
        super.onResume();

		// Registering here means Otto calls the @Produce methods right away, so subscribers get
		// the current sport-selector state and a sponsor-loaded event.
		BusProvider.getInstance().register(this);
		if(mAdView != null)
			mAdView.resume();

		// Retries the sponsor feed on each resume while config is loaded but no sponsor list is
		// stored yet, which covers an earlier load that failed or never returned.
		if(hasConfigInMemory() && ((WatchApplication)getApplication()).getSponsorsList() == null){
			loadSponsors();
		}


		// The sport icon appears only for sections filterable by sport. Other sections get the
		// generic all-sports icon.
		if(mSelectedSection != null && mSelectedSection.isFilterableBySport()){
			setActionbarIcon(getAppState().getCurrentSport());
		}
		else{
			setActionbarIcon(null);
		}
    }

	@Override
	protected void onPause() {
		super.onPause();

		// Unregistering here stops bus events from reaching this activity while it is paused.
		BusProvider.getInstance().unregister(this);

		if(mAdView != null)
			mAdView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mAdView != null)
			mAdView.destroy();
		// Dialogs still showing are dismissed here so they are not left attached to a destroyed
		// activity.
		if (mRateReviewDialog != null && mRateReviewDialog.isShowing()) {
			mRateReviewDialog.dismiss();
		}
		if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
			mUpdateDialog.dismiss();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_SELECTED_SECTION, mSelectedSection);
		outState.putParcelable(EXTRA_SELECTED_SPORT, mSelectedSport);

		// The flags are written only while a dialog is visible. onCreate treats a missing key the
		// same as false.
		if(mUpdateDialog != null && mUpdateDialog.isShowing()){
			outState.putBoolean(EXTRA_UPDATE_DIALOG_SHOWING, true);
		}

		if(mRateReviewDialog != null && mRateReviewDialog.isShowing()){
			outState.putBoolean(EXTRA_RATE_REVIEW_DIALOG_SHOWING, true);
		}

	}


	/**
	 * Every change of section also posts the sport-selector enabled state, so the selector follows
	 * whether the new section can be filtered by sport.
	 */
	public void setSelectedSection(Section section) {
		mSelectedSection = section;
		updateSportSelector();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected int getDrawerView() {
		return R.layout.view_navigation_drawer;
	}

	@Override
	protected int getDrawerOpenStringResId() {
		return R.string.drawer_open;
	}

	@Override
	protected int getDrawerCloseStringResId() {
		return R.string.drawer_close;
	}

	@Override
	protected int getDrawerTitleResId() {
		return R.string.drawer_title;
	}

	@Override
	protected int getDrawerIconResId() {
		return R.drawable.ic_navigation_drawer;
	}

	@Subscribe
	public void onSportSelectedEvent(SportSelectedEvent uiEvent){

		// Acts when no sport code is stored yet, when the event carries a null sport, or when the
		// codes differ ignoring case. Reselecting the same sport therefore posts nothing. Example:
		// stored "NBA" and incoming "nba" is ignored.
		if(uiEvent != null &&
				(mSelectedSport == null || mSelectedSport.getSportCode() == null || uiEvent.sport == null ||
				!mSelectedSport.getSportCode().equalsIgnoreCase(uiEvent.sport.getSportCode())) ){
			mSelectedSport = uiEvent.sport;
			getAppState().setCurrentSport(mSelectedSport);
			setActionbarIcon(mSelectedSport);
			// Content fragments listen for this event, not SportSelectedEvent, so they only reload
			// after the app state already holds the new sport.
			BusProvider.getInstance().post(new ContentSportSelectedEvent(mSelectedSport));
		}

	}

	private void updateTitle(){
		if(getSupportActionBar() != null && mSelectedSection != null)
			getSupportActionBar().setTitle(mSelectedSection.getTitle());
	}

	/**
	 * Reads the first-run flag with default true, then commits false at once. The
	 * media-not-supported error therefore appears on at most one config-ready pass, and only if
	 * the resource flag enables it.
	 */
	private void showFirstRunDialog(){

		boolean useMediaNotSupportedDialog = getResources().getBoolean(R.bool.use_live_media_not_supported_dialog);

		mFirstRun = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREFERENCES_FIRST_RUN, true);
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREFERENCES_FIRST_RUN, false).commit();

		if ((mFirstRun ) && useMediaNotSupportedDialog)
			SLErrorManager.getInstance().showError(this, R.string.dialog_text_media_not_supported_title, R.string.dialog_text_media_not_supported_message, R.drawable.ic_launcher);
	}


	@Subscribe
	@SuppressLint("NewApi")
	public void onSectionSelectedEvent(SectionSelectedEvent uiEvent){

		boolean isNewSection = false;

		// A section counts only if it has an id. isNewSection is set when nothing is selected yet
		// or when the ids differ ignoring case.
		boolean hasSection = uiEvent != null && uiEvent.section != null && uiEvent.section.getId() != null;

		if( (hasSection && mSelectedSection == null) || (hasSection && !uiEvent.section.getId().equalsIgnoreCase(mSelectedSection.getId())))
			isNewSection = true;

		// When the drawer is open, the root fades to transparent and the fragment swap waits for
		// handleOnDrawerClosed. mShouldCreateNewFragment stays true so that callback performs it.
		// With the drawer closed, the swap happens here.
		if(mShouldCreateNewFragment || isNewSection){

			mShouldCreateNewFragment = true;

			setSelectedSection(uiEvent.section);

			updateTitle();

			if(getIsDrawerOpen()){
				if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB)
					rootView.setAlpha(0);

				ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f).setDuration(100).start();
				closeDrawer();
			}
			else{
				initFragments();
			}

			supportInvalidateOptionsMenu();
		}
		else{
			if(getIsDrawerOpen()){
				closeDrawer();
			}
		}

		if(uiEvent != null && uiEvent.section != null && uiEvent.section.isFilterableBySport()){
			setActionbarIcon(getAppState().getCurrentSport());
		}
		else{
			setActionbarIcon(null);
		}

	}

	/**
	 * Clears the rebuild flag before anything else, so an unknown section id still counts as
	 * handled. Section ids map to fragments ignoring case. Any other id gives no fragment and no
	 * transaction, and the root then keeps the alpha it had.
	 */
	private void initFragments(){

		mShouldCreateNewFragment = false;

		Fragment frag = null;

		if (mSelectedSection != null && mSelectedSection.getId() != null ) {

			if (mSelectedSection.getId().equalsIgnoreCase("videos")) {
				frag = VideosTabbedFragment.newInstance(mSelectedSection);
			} else if (mSelectedSection.getId().equalsIgnoreCase("shows")) {
				frag =  ShowGridFragment.newInstance();
			} else if (mSelectedSection.getId().equalsIgnoreCase("schedule")) {
				frag =  EventGridFragment.newInstance();
			} else if (mSelectedSection.getId().equalsIgnoreCase("featured")) {
				frag =  FeaturedGridFragment.newInstance();
			}else if (mSelectedSection.getId().equalsIgnoreCase("news")) {
				frag = NewsTabbedFragment.newInstance(mSelectedSection);
			}

		}

		if(frag != null){

			// Fades the root back in from 0 to 1, undoing the fade-out started in
			// onSectionSelectedEvent.
			if(rootView != null)
				ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f).setDuration(100).start();

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in, R.anim.fade_out);
			// replace removes whatever fragment sits in the root container, so only one content
			// fragment is attached under this tag.
			transaction.replace(R.id.root, frag, "content_fragment");
			transaction.commit();
		}

	}

	public void updateSportSelector(){
		NavigationBus.getInstance().post(createEnableDisableSportSelectorEvent());
	}

	/**
	 * Otto calls this producer when a subscriber registers on that bus. The returned state is
	 * disabled when no section is selected.
	 */
	@Produce
	public EnableDisableSportSelectorEvent createEnableDisableSportSelectorEvent(){
		boolean enabled = false;
		if(mSelectedSection != null){
			enabled = mSelectedSection.isFilterableBySport();
		}
		return new EnableDisableSportSelectorEvent(enabled);

	}

	@Override
	protected void handleOnDrawerClosed() {
		super.handleOnDrawerClosed();

		// Finishes a section change that was deferred while the drawer was open.
		if(mShouldCreateNewFragment){
			initFragments();
		}

		updateTitle();

		BusProvider.getInstance().post(new NavigationDrawerClosedEvent());
	}

	@Override
	protected void handleOnDrawerOpened() {
		super.handleOnDrawerOpened();

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		setTitle(getDrawerOpenStringResId());

		if(((WatchApplication)getApplication()).getSponsorsList() != null && ((WatchApplication)getApplication()).getSponsorsList().getSponsors() != null){
			((WatchApplication)getApplication()).getSponsorsList().getSponsorByType(getString(R.string.sponsor_type_drawer));
		}
	}

	private SLAppState getAppState(){
		return ((WatchApplication)getApplication()).getAppState();
	}

	@Override
	public String getContentAuthority() {
		return getString(R.string.sync_authority);
	}

	@Override
	public String getAccountType() {
		return getString(R.string.sync_account_type);
	}

	@Override
	public String getAccountName() {
		return getString(R.string.sync_account_name);
	}

	@Override
	public long getConfigPollFrequency() {
		return getResources().getInteger(R.integer.app_config_ttl);
	}

	/**
	 * Runs after config is available. It loads sponsors, handles the one-time first-run notice,
	 * re-checks the update dialogs, and advances the rate-review counter once per launch that set
	 * the initial-launch flag.
	 */
	@Override
	public void onConfigDataReady() {
		loadSponsors();

		showFirstRunDialog();

		WatchApplication application = (WatchApplication)getApplication();
		if(application != null){
			application.populateOoyalaMetadata();
			initFirstRunDialog();
			SharedPreferences preferences;
			preferences = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext());
			if (preferences.getBoolean(INITIAL_LAUNCH_FLAG, false)) {
				// Example: stored count 2 becomes 3 and is committed, and clearing the flag stops
				// a second config callback in the same launch from counting again.
				// showRateReviewDialog then shows the dialog if the resource value is 3.
				int count = preferences.getInt(SHOW_RATE_REVIEW_DIALOG_KEY, 0);
				Log.e("TAG", "count = " + count);
				count++;
				preferences.edit().putInt(SHOW_RATE_REVIEW_DIALOG_KEY, count).commit();
				preferences.edit().putBoolean(INITIAL_LAUNCH_FLAG, false).commit();
				showRateReviewDialog();
			}
		}
	}

	/**
	 * Shows the dialog only on an exact count match. The count is written back unchanged. Once it
	 * exceeds 5 and no choice has been recorded it resets to 1. Example: count 6 with no selection
	 * becomes 1, and later launches count up to the threshold again.
	 */
	private void showRateReviewDialog() {
		SharedPreferences preferences;
		preferences = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext());
		int count = preferences.getInt(SHOW_RATE_REVIEW_DIALOG_KEY, 0);
		if(count == NUMBER_OF_STARTS_TO_SHOW_RATE_REVIEW_DIALOG) {
			mRateReviewDialog = new RateReviewDialog(this, (WatchApplication)getApplication());
			mRateReviewDialog.show();
		}
		preferences.edit().putInt(SHOW_RATE_REVIEW_DIALOG_KEY, count).commit();
		if (preferences.getInt(SHOW_RATE_REVIEW_DIALOG_KEY, 0) > 5 && !preferences.getBoolean(RATE_REVIEW_SELECTION_HAS_BEEN_MADE, false)) {
			//reset count
			preferences.edit().putInt(SHOW_RATE_REVIEW_DIALOG_KEY, 1).commit();
		}
	}

	@Override
	public void onStatDataReady() {

	}

	@Override
	public String getConfigUrl() {
		return ((WatchApplication)getApplication()).getConfigUrl();
	}

	/**
	 * Clears any crouton already on screen first, so the error message never stacks on an older
	 * one.
	 */
	private void showNoNetworkConnectionError(){

		hideCroutons();

		Style.Builder builder = getCroutonErrorStyleBuilder();

		Crouton.makeText(this, getString(R.string.error_no_connection_title), builder.build()).show();
	}

	private Style.Builder getCroutonErrorStyleBuilder(){

		Style.Builder builder = new Style.Builder();

		de.keyboardsurfer.android.widget.crouton.Configuration.Builder config = new de.keyboardsurfer.android.widget.crouton.Configuration.Builder();
		// With infinite duration the error stays until hideCroutons cancels it.
		config.setDuration(de.keyboardsurfer.android.widget.crouton.Configuration.DURATION_INFINITE);
		builder.setConfiguration(config.build());
		builder.setTextColor(getResources().getColor(android.R.color.white));
		builder.setBackgroundColor(getResources().getColor(R.color.red));

		return builder;
	}

	private void hideCroutons(){
		Crouton.cancelAllCroutons();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == R.id.menu_settings) {
			startActivity(SettingsActivity.getDefaultIntent(this));
			handled = true;
		}else if(item.getItemId() == R.id.menu_alerts) {
			Intent intent = new Intent();
			intent.setAction(getString(R.string.app_alerts_action));
			intent.setPackage(getString(R.string.app_package));
			startActivity(intent);
		}

		// The alerts branch leaves handled false, so the superclass also receives that item.
		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Both actions are hidden while the drawer is open. Alerts also need the config flag.
		menu.findItem(R.id.menu_settings).setVisible(!getIsDrawerOpen());
		menu.findItem(R.id.menu_alerts).setVisible(!getIsDrawerOpen() && getIsAlertsEnabled());

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Any null link in the app state, config and metadata chain, or a missing key, gives false.
	 */
	private boolean getIsAlertsEnabled(){
		SLAppState appState = ((WatchApplication)this.getApplicationContext()).getAppState();
		AppConfig appConfig = appState == null ? null : appState.getAppConfigManager().appConfig;
		Map<String, Object> metadata = appConfig == null ? null : appConfig.getMetadata();
		return metadata == null ? false : (metadata.containsKey("isAlertsEnabled") ? (Boolean)metadata.get("isAlertsEnabled") : false);
	}

	/**
	 * Three paths end in the same target. A sport with a code loads its feed icon and falls back
	 * to the bundled header drawable on error. A sport whose icon URL is empty, and the null or
	 * empty-code case, both load the bundled drawable resized under the "all_sports" key.
	 */
	private void setActionbarIcon(Sport sport){

		Resources res = getResources();

		if(sport != null && !TextUtils.isEmpty(sport.getSportCode())){
			SLAppState appState = getSLApplication().getAppState();
			Feed feed = appState.getAppConfigManager().getFeedByType("sportIcon");
			String url = appState.getAppConfigManager().getPopulatedFeedUrl(feed, "sportCode", sport.getSportCode());

			if(!TextUtils.isEmpty(url)){
				RequestCreator creator = Picasso.with(this).load(url).error(R.drawable.sports_header);
				creator = creator.transform(new ColorTransformation(res.getColor(R.color.navigation_spinner_item_icon_color)));
				creator = creator.transform(new ActionbarIconResizeTransformation(sport.getSportCode(), res));
				// Both transformations run before the image reaches the target, so the icon is
				// recolored and then sized for the action bar.
				creator.into(mActionbarIconTarget);
			}
			else{
				RequestCreator creator = Picasso.with(this).load(R.drawable.sports_header);
				creator = creator.transform(new ColorTransformation(res.getColor(R.color.navigation_spinner_item_icon_color)));
				creator = creator.transform(new ActionbarIconResizeTransformation("all_sports", res));
				creator.into(mActionbarIconTarget);


			}
		}
		else{
			RequestCreator creator = Picasso.with(this).load(R.drawable.sports_header);
			creator = creator.transform(new ColorTransformation(res.getColor(R.color.navigation_spinner_item_icon_color)));
			creator = creator.transform(new ActionbarIconResizeTransformation("all_sports", res));
			creator.into(mActionbarIconTarget);

		}
	}

	/**
	 * Kept in a field because Picasso holds targets weakly, and an anonymous target created inline
	 * could be collected before the image arrives.
	 */
	private Target mActionbarIconTarget = new Target() {

		@Override
		public void onPrepareLoad(Drawable drawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) {
			getSupportActionBar().setIcon(new BitmapDrawable( getResources(), b ));
		}

		@Override
		public void onBitmapFailed(Drawable drawable) {
			// A failed load still leaves the action bar with the bundled header icon.
			getSupportActionBar().setIcon(R.drawable.sports_header);
		}
	};

	/**
	 * Each request throws away the previous ad view and builds a new one. The container stays in
	 * whatever visibility it had until the new listener reports a load or a failure.
	 */
	@Subscribe
	public void onRequestAd(RequestNewAdEvent event){
		mAdViewContainer.removeAllViews();

		if(mAdView != null)
			mAdView.destroy();

		mAdView = null;

		mAdView = new PublisherAdView(getApplicationContext());

		// Uses the ad unit id from the event when it is non-empty, else the default unit id from
		// resources.
		if( event != null && !TextUtils.isEmpty(event.adUnitId) ) {
			mAdView.setAdUnitId(event.adUnitId);
		}
		else {
			mAdView.setAdUnitId(getString(R.string.admob_key));
		}

		mAdView.setAdSizes(AdSize.BANNER);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mAdView.setLayoutParams(params);

		mAdViewContainer.addView(mAdView);

		mAdView.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				mAdViewContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				mAdViewContainer.setVisibility(View.VISIBLE);
			}
		});

		AdViewUtil adUtil = new AdViewUtil();
		adUtil.initAdRequest(mAdView);

	}

	/**
	 * Static and holding only a weak reference, so a pending feed request does not keep a finished
	 * activity alive. Feed errors are ignored, which leaves the sponsor list null so onResume
	 * tries again.
	 */
	public static class SponsorFeedLoadHandler implements SLFeedLoaderHandler<Sponsors>{

		WeakReference<Activity> activity;

		public SponsorFeedLoadHandler(Activity activity){
			this.activity = new WeakReference<>(activity);
		}

		@Override
		public void onFeedError(SLFeedLoaderError slFeedLoaderError) {

		}

		@Override
		public void onFeedResponse(Sponsors sponsorList) {
			if(activity.get() != null){
				((MainActivity) activity.get()).onSponsorLoadComplete(sponsorList);
				// Clearing the reference after the first response means any later response on this
				// handler is ignored.
				activity.clear();
			}
		}

		@Override
		public Class<Sponsors> getResponseType() {
			return Sponsors.class;
		}

		@Override
		public String[] getAdditionalTemplateKeyValues() {
			return new String[0];
		}

		@Override
		public GsonBuilder getGsonBuilder() {
			return null;
		}
	}


	/**
	 * Stores the list on the application object so other screens and later resumes can reuse it,
	 * then tells bus subscribers sponsors are ready.
	 */
	public void onSponsorLoadComplete(Sponsors sponsorList){
		((WatchApplication)getApplication()).setSponsorsList(sponsorList);
		BusProvider.getInstance().post(createSponsorLoadedEvent());
	}

	/**
	 * Otto delivers this to each new subscriber when it registers, even if no sponsors have loaded
	 * yet.
	 */
	@Produce
	public SponsorLoadedEvent createSponsorLoadedEvent(){
		return new SponsorLoadedEvent();
	}

	private void loadSponsors(){
		WatchApplication application = (WatchApplication)getApplication();
		// Skips the network request when a sponsor list is already cached on the application
		// object.
		if(application.getSponsorsList() == null){
			SLFeedLoader.getInstance().loadFeedBySection(getAppState(), getString(R.string.section_id_watch_sponsors), mSponsorFeedLoadHandler);
		}
	}

	@Subscribe
	public void onCloseAppEvent(CloseAppEvent event){
		finish();
	}



}
