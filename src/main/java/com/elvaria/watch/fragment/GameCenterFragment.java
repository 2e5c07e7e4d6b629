/*
 * Shows one sports event's details screen: a header with the event synopsis, venue and TV
 * stations, then tabbed play-by-play, team stats and player stats, or a status message when none
 * of these has data. On resume it first fetches a stat descriptor mapping, then the event feed
 * with itself as handler; each event response is wrapped, triggers a reload request and
 * repopulates the views through update(). Head-to-head events may use a two-column layout, where
 * the header and tab bars sit in fixed containers and the lists are split across two ListViews;
 * other events use one ListView fed by a MergeAdapter. Shared state such as mCurrentTab,
 * mEventWrapper and the media fields ties the lifecycle callbacks, tab listeners and action bar
 * menu together.
 */
package com.elvaria.watch.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.commonsware.cwac.merge.MergeAdapter;
import com.google.gson.GsonBuilder;
import com.elvaria.android.application.SLAppState;
import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.event.view.EventView;
import com.elvaria.android.event.view.VenueEventView;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.event.wrapper.EventWrapperFactory;
import com.elvaria.android.media.util.filter.MediaFilter;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaState;
import com.elvaria.android.model.media.MediaType;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.EventStatus;
import com.elvaria.android.model.schedule.EventTeamDesignator;
import com.elvaria.android.model.schedule.Participant;
import com.elvaria.android.model.stats.StatDescriptor;
import com.elvaria.android.model.stats.StatGrouping;
import com.elvaria.android.model.stats.TeamStat;
import com.elvaria.android.model.utils.EventStatusDeserializer;
import com.elvaria.android.model.utils.EventTeamDesignatorDeserializer;
import com.elvaria.android.model.utils.LinkUtil;
import com.elvaria.android.model.utils.StatisticsFactory;
import com.elvaria.android.networking.feed.SLFeedLoader;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.android.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.utils.ActionbarIconResizeTransformation;
import com.elvaria.android.utils.ColorTransformation;
import com.elvaria.android.utils.view.TabTextView;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.activity.VideoPlayerActivity;
import com.elvaria.watch.activity.WatchActivity;
import com.elvaria.watch.analytics.TrackerUtil;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.RequestNewAdEvent;
import com.elvaria.watch.exoplayer.PlayerActivity;
import com.elvaria.watch.refactor.androidui.events.adapter.EventDetailEmptyTextAdapter;
import com.elvaria.watch.refactor.androidui.events.adapter.PlayByPlayAdapter;
import com.elvaria.watch.refactor.androidui.events.adapter.PlayerStatsAdapter;
import com.elvaria.watch.refactor.androidui.events.adapter.TeamStatsAdapter;
import com.elvaria.watch.refactor.androidui.fragment.SLDetailsFragment;
import com.elvaria.watch.utils.IntentUtils;
import com.elvaria.watch.utils.MediaUtils;
import com.elvaria.watch.view.TVStationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Map;

/**
 * Acts as its own SLFeedLoaderHandler for the event feed: getResponseType,
 * getAdditionalTemplateKeyValues and getGsonBuilder describe the request, and onFeedResponse or
 * onFeedError receive the result.
 */
public class GameCenterFragment extends SLDetailsFragment implements SLFeedLoaderHandler<Event> {

    private static final String TAG = GameCenterFragment.class.getSimpleName();

    /**
     * Argument key for the event uid; newInstance stores it and getAdditionalTemplateKeyValues
     * sends it with the event feed request.
     */
    public static final String EXTRA_UID_KEY = "uId";

    /**
     * Argument key for the event type string; onCreateView reads it to choose the layout, and the
     * share action compares the same value.
     */
    public static final String EXTRA_EVENT_TYPE = "event_type";

    /**
     * Saved-state key for the selected tab index; what each index means depends on the two-column
     * resource flag, as encoded in onSaveInstanceState.
     */
    public static final String EXTRA_SELECTED_TAB = "extra_selected_tab";

    /**
     * Date-time type values compared case-insensitively in getEmptyText to pick the pre-game
     * message.
     */
    public static final String DATE_TIME_TYPE_ALL_DAY = "all_day";

    public static final String DATE_TIME_TYPE_DATE_TIME = "date_time";

    public static final String DATE_TIME_TYPE_NA = "na";

    public static final String DATE_TIME_TYPE_TBA = "tba";

    /**
     * Compared with equalsIgnoreCase against the argument type when sharing and against the feed's
     * event type when choosing the synopsis layout; getIsHeadToHeadEvent matches it exactly inside
     * the subtype list.
     */
    private static final String EVENT_TYPE_HEAD_TO_HEAD_EVENT = "HeadToHeadEvent";

    private static final String EVENT_TYPE_POLY_COMPETITOR = "polycompetitorevent";

    private static final String EVENT_TYPE_MEDIA_EVENT = "mediaevent";

    private static final String EVENT_TYPE_AD_HOC_MEDIA_EVENT = "adhocmediaevent";

    private static final String EVENT_TYPE_EPISODE_MEDIA_EVENT = "episodemediaevent";

    /**
     * Matched as a substring of the lowercased argument type, so any type containing it, such as
     * HeadToHeadEvent, gets the head-to-head layout.
     */
    private static final String EVENT_TYPE_H2H = "headtohead";

    /**
     * Feed type passed to loadFeedByType to fetch the stat descriptor array.
     */
    private static final String SECTION_TYPE = "stats_config";

    /**
     * Template key paired with the event uid in getAdditionalTemplateKeyValues.
     */
    private static final String SECTION_EVENT_DETAIL_UID = "eventUid";

    /**
     * Keys inside each school's entry of the event stats map: one holds team totals, the other
     * per-player stat lists.
     */
    private static final String STAT_TEAM = "team";

    private static final String STAT_PLAYER = "player";

    /**
     * Section id of the event feed; getSectionId, loadEvent and reloadEvent all use it.
     */
    private static final String SECTION_EVENT_DETAILS = "eventDetail";

    /**
     * Puts the uid and event type in the arguments bundle so both survive recreation of the
     * fragment; an empty type later selects the default single-column layout.
     */
    public static GameCenterFragment newInstance(String uId, String eventType) {
        Bundle args = new Bundle();
        args.putString(EXTRA_UID_KEY, uId);
        args.putString(EXTRA_EVENT_TYPE, eventType);
        GameCenterFragment frag = new GameCenterFragment();
        frag.setArguments(args);
        return frag;
    }


    protected String mEventId;

    /**
     * FrameLayout that receives the synopsis layout chosen in createDetailView; it is placed in
     * the list or in the fixed column before the event is known.
     */
    protected ViewGroup mEventDetailContainerView;

    /**
     * Null until the first update inflates a layout into the container; afterwards it is reused
     * and only updated.
     */
    protected EventView mEventDetailView;

    /**
     * Adapter for list 1; in single-column mode it stacks the header views, tab bar, all section
     * adapters and the empty text.
     */
    protected MergeAdapter mAdapter1;

    /**
     * Only created in two-column mode, where it holds the stats adapters and, when the first list
     * is hidden, the play-by-play adapter.
     */
    protected MergeAdapter mAdapter2;

    protected ListView mListView1;

    protected ListView mListView2;

    /**
     * Created in initVenue and placed either as a disabled row in list 1 or in the fixed area of
     * column one.
     */
    protected VenueEventView mVenueView;

    /**
     * Hidden once the event is final, see updateTVStation.
     */
    protected TVStationView mTvStationView;

    /**
     * Stat descriptors keyed by createDescriptorMap; null until the mapping feed succeeds, and
     * both stats builders skip their work while it is null.
     */
    protected Map<String, StatDescriptor> mStatMapItems;

    /**
     * Inflated tab bars; the second exists only in two-column mode.
     */
    protected ViewGroup mSectionTabs1;

    protected ViewGroup mSectionTabs2;

    protected PlayByPlayAdapter mPlayByPlayAdapter;

    protected TeamStatsAdapter mTeamStatsAdapter;

    protected PlayerStatsAdapter mPlayerStatsAdapter;

    protected EventDetailEmptyTextAdapter mEmptyTextAdapter1;

    protected EventDetailEmptyTextAdapter mEmptyTextAdapter2;

    /**
     * Tab whose section is on screen; restored from saved state, replaced by tab listeners and set
     * to null when all sections are hidden.
     */
    protected TabTextView mCurrentTab;

    /**
     * Event type from the arguments; empty or null selects the default single-column layout.
     */
    protected String mEventType;

    /**
     * Wrapper built from the last event response; null until then, so menu and stats code checks
     * it before use.
     */
    protected EventWrapper mEventWrapper;

    /**
     * Set from the stat mapping request and cleared by both the mapping and the event callbacks.
     */
    protected String mUrlBeingRequested;

    /**
     * Fixed containers above each list, used only in two-column mode for header views and tab
     * bars.
     */
    protected ViewGroup mNonScrollableViews1;

    protected ViewGroup mNonScrollableViews2;

    /**
     * Swapped with the progress bar by setContentShown.
     */
    protected ViewGroup mContentContainer;

    protected ProgressBar mProgressBar;

    protected ViewGroup mTabContainer1;

    protected ViewGroup mTabContainer2;

    private View mSpacerLeft;

    private View mSpacerCenter;

    private View mSpacerRight;

    /**
     * The right column is shown or hidden only in two-column mode, together with the stats
     * sections.
     */
    private ViewGroup mContentColumnLeft;

    private ViewGroup mContentColumnRight;

    /**
     * Tab fields are assigned in inflateSectionTabs, so they are null before initAdapter runs.
     */
    private TabTextView mPlayByPlayTab;

    private TabTextView mTeamStatsTab;

    private TabTextView mPlayerStatsTab;

    /**
     * Preferred media found by updateMediaIcons; the share action uses them to pick the content
     * type word.
     */
    private Media mVideoMedia;

    private Media mAudioMedia;

    /**
     * Starts from a resource flag in onCreate and is forced false in onCreateView for any event
     * type that is not head-to-head.
     */
    private boolean mIsTwoColumnLayout = false;

    /**
     * When set in two-column mode, play-by-play moves to the second list and the first tab bar
     * stays hidden.
     */
    private boolean mShouldHideFirstList = false;

    protected long mFeedMaxAge = -1;

    /**
     * Starts true so the first setContentShown(false, false) in onActivityCreated really swaps in
     * the progress bar; setContentShown ignores calls that do not change this value.
     */
    private boolean mContentShown = true;

    private boolean mAdRequestSent = false;

    /**
     * Counts stat mapping failures for the fragment's lifetime; nothing in this class resets it,
     * so once it passes the limit every later failure goes straight to loadEvent.
     */
    private int statMappingErrorCount = 0;
    /**
     * With 3, failures one to three retry the mapping and the fourth loads the event with whatever
     * mapping is already held.
     */
    private static final int STAT_MAPPING_RETRIES = 3;

    /**
     * Kept in a field because Picasso holds targets weakly; an inline target could be collected
     * before the sport icon arrives.
     */
    private Target mActionbarIconTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap may arrive after the fragment is detached, so attachment and the action
            // bar are checked before setting the icon.
            if (isAdded() && bitmap != null && getActivity() != null && ((WatchActivity)getActivity()).getSupportActionBar() != null) {
                ((WatchActivity)getActivity()).getSupportActionBar().setIcon(new BitmapDrawable(getResources(), bitmap));
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure the action bar falls back to the bundled sports header drawable.
            if (isAdded() && ((WatchActivity)getActivity()).getSupportActionBar() != null) {
                ((WatchActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.sports_header);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Do nothing
        }
    };

    /**
     * Returns the same section id that loadEvent and reloadEvent request.
     */
    @Override
    protected String getSectionId() {
        return SECTION_EVENT_DETAILS;
    }

    /**
     * Reads the layout flags before onCreateView, which may then clear the two-column flag for
     * events that are not head-to-head.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Determine if we're in two column mode
        mIsTwoColumnLayout = getResources().getBoolean(R.bool.is_two_column_game_center);
        mShouldHideFirstList = getResources().getBoolean(R.bool.is_first_game_center_list_hidden);

        // Enable the options menu
        setHasOptionsMenu(true);
    }

    /**
     * Picks the layout from the event type argument. For example HeadToHeadEvent lowercases to
     * headtoheadevent, contains headtohead, and inflates the head-to-head layout while keeping the
     * resource's column flag; polycompetitorevent or a missing type inflates the default layout
     * and forces one column.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_game_center_default;
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_EVENT_TYPE)) {
            mEventType = args.getString(EXTRA_EVENT_TYPE);
        }
        // Only head to heads use 2 column layout
        if (TextUtils.isEmpty(mEventType) || !mEventType.toLowerCase().contains(EVENT_TYPE_H2H)) {
            mIsTwoColumnLayout = false;
        } else {
            layoutId = R.layout.fragment_game_center_head_to_head;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Looks up views that either layout may contain; ids missing from the inflated layout give
     * null, which the spacer helpers check, and the two-column-only views are only touched when
     * that mode is on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get the UI elements
        mContentContainer = (ViewGroup) view.findViewById(R.id.content_container);
        mListView1 = (ListView) view.findViewById(R.id.list_1);
        mListView2 = (ListView) view.findViewById(R.id.list_2);
        mNonScrollableViews1 = (ViewGroup) view.findViewById(R.id.non_scrollable_content_1);
        mNonScrollableViews2 = (ViewGroup) view.findViewById(R.id.non_scrollable_content_2);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mSpacerLeft = view.findViewById(R.id.spacer_left);
        mSpacerCenter = view.findViewById(R.id.spacer_center);
        mSpacerRight = view.findViewById(R.id.spacer_right);
        mContentColumnLeft = (ViewGroup) view.findViewById(R.id.content_column_left);
        mContentColumnRight = (ViewGroup) view.findViewById(R.id.content_column_right);

        // Hide spacers
        hideBorderSpacers();

    }

    /**
     * Runs after onViewCreated, so the views exist for initAdapter; restoring the tab must follow
     * initAdapter because inflateSectionTabs creates the tab fields it assigns.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Show progress bar by default
        setContentShown(false, false);

        // Initialize the adapters
        initAdapter();

        // Load the selected tab
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SELECTED_TAB)) {
            // Index meaning matches onSaveInstanceState. Two columns: 0 team stats, 1 player
            // stats; one column: 0 plays, 1 team stats, 2 player stats. Out-of-range values fall
            // back to 0, so a saved 2 restored in two-column mode gives team stats.
            int selectedTab = savedInstanceState.getInt(EXTRA_SELECTED_TAB);
            // Reads the resource flag itself, the same one onSaveInstanceState reads, so saving
            // and restoring use one index mapping.
            if (getResources().getBoolean(R.bool.is_two_column_game_center)) {
                // Check if valid selected tab state
                if (selectedTab >= 2) {
                    selectedTab = 0;
                }
                // Set the current tab
                if (selectedTab == 0) {
                    mCurrentTab = mTeamStatsTab;
                } else {
                    mCurrentTab = mPlayerStatsTab;
                }
            } else {
                // Check if valid selected tab state
                if (selectedTab >= 3) {
                    selectedTab = 0;
                }
                // Set the current tab
                if (selectedTab == 0) {
                    mCurrentTab = mPlayByPlayTab;
                } else if (selectedTab == 1){
                    mCurrentTab = mTeamStatsTab;
                } else {
                    mCurrentTab = mPlayerStatsTab;
                }
            }
        }

        // Restore previous state
        if (mCurrentTab != null) {
            mCurrentTab.setActive(true);
            // Defer updating the sections until after the event has been loaded
        }
    }

    /**
     * Sends a fragment view analytics event on each start while the send_analytics resource flag
     * is on.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getResources().getBoolean(R.bool.send_analytics)) {
            TrackerUtil.sendAnalyticsEvent("Fragment View", getString(R.string.analytics_sportsapp_events_list_fragment));
        }
    }

    /**
     * Each resume registers on the event bus, restarts the stat mapping load that leads to the
     * event load, requests an ad when an ad unit id is configured, and warms the tinted menu
     * icons.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        loadStatMapping();

        if (!TextUtils.isEmpty(getAdId())) {
            BusProvider.getInstance().post(new RequestNewAdEvent(getAdId()));
        }

        preCreateOptionsMenuColorTransforms();

    }

    /**
     * onResume posts a RequestNewAdEvent only when this is non-empty, so an override returning an
     * empty string suppresses the ad request.
     */
    protected String getAdId() {
        return getString(R.string.ad_unit_id_game_center_details);
    }

    /**
     * Unregisters to balance the registration made in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Requests are cancelled here; the feed callbacks also check isAdded in case a response still
     * arrives after detach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests();
    }

    /**
     * Encodes mCurrentTab as an index: with the two-column flag only player stats maps to 1 and
     * anything else, including no tab, to 0; otherwise player stats is 2, team stats 1, and plays
     * or no tab 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int selectedTab = 0;
        if (getResources().getBoolean(R.bool.is_two_column_game_center)) {
            if (mCurrentTab != null && mCurrentTab == mPlayerStatsTab) {
                selectedTab = 1;
            }
        } else {
            if (mCurrentTab != null && mCurrentTab == mPlayerStatsTab) {
                selectedTab = 2;
            } else if (mCurrentTab != null && mCurrentTab == mTeamStatsTab) {
                selectedTab = 1;
            }
        }
        outState.putInt(EXTRA_SELECTED_TAB, selectedTab);
    }

    /**
     * Inflates refresh, audio, video and share items; onPrepareOptionsMenu decides which of the
     * media and share items are visible.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_game_center, menu);
    }

    /**
     * Refresh, media and share are handled here and anything else goes to the superclass. Refresh
     * and media return true without asking the superclass; share still passes the item up after
     * starting the chooser.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean finished = true;
        if (item.getItemId() == R.id.menu_refresh) {
            // Cancels loads and clears cached data, then shows the spinner until update() shows
            // the content again.
            cancelAllLoads();
            clearCache();
            setContentShown(false);
            // If the mapping never arrived it is loaded first; its success path calls loadEvent,
            // so both feeds refresh in order.
            if (mStatMapItems == null) {
                loadStatMapping();
            } else {
                loadEvent();
            }
        } else if (item.getItemId() == R.id.menu_media_audio ||
                item.getItemId() == R.id.menu_media_video) {
            startVideoPlayer(item.getItemId());
        } else if (item.getItemId() == R.id.menu_share) {
            // The share item is made visible only when the event has a web link, which the
            // getWebLink calls below rely on.
            Intent shareIntent = null;
            // Handle H2H
            if (EVENT_TYPE_HEAD_TO_HEAD_EVENT.equalsIgnoreCase(mEventType)) {
                shareIntent = IntentUtils.getShareIntent(
                        getString(R.string.share_title, getString(R.string.share_content_type_event)),
                        getString(R.string.share_h2h,
                                mEventWrapper.getEvent().getSportName(),
                                mEventWrapper.getAwayTeamAlias(),
                                mEventWrapper.getHomeTeamAlias(),
                                LinkUtil.getWebLink(mEventWrapper.getEvent().getLinks()).getUrl()));
                // Handle Poly Competitor
            } else if (EVENT_TYPE_POLY_COMPETITOR.equalsIgnoreCase(mEventType)) {
                shareIntent = IntentUtils.getShareIntent(
                        getString(R.string.share_title, getString(R.string.share_content_type_event)),
                        getString(R.string.share_poly_competitor,
                                mEventWrapper.getEvent().getSportName(),
                                mEventWrapper.getEventName(getActivity()),
                                LinkUtil.getWebLink(mEventWrapper.getEvent().getLinks()).getUrl()));
                // Handle Media Events
            } else if (EVENT_TYPE_MEDIA_EVENT.equalsIgnoreCase(mEventType) ||
                    EVENT_TYPE_AD_HOC_MEDIA_EVENT.equalsIgnoreCase(mEventType) ||
                    EVENT_TYPE_EPISODE_MEDIA_EVENT.equalsIgnoreCase(mEventType)){
                // For media events the show's name and description are preferred, with an empty
                // show description falling back to the event description; without a show, an empty
                // event description becomes an empty string.
                String shareText;
                String eventDescription;
                if (mEventWrapper.getEvent().getShow() != null) {
                    // Use show description
                    if (TextUtils.isEmpty(mEventWrapper.getEvent().getShow().getDescription())) {
                        eventDescription = mEventWrapper.getEvent().getDescription();
                    } else {
                        eventDescription = mEventWrapper.getEvent().getShow().getDescription();
                    }
                    shareText = getString(R.string.share_media_event,
                                mEventWrapper.getEvent().getShow().getName(),
                                eventDescription,
                                LinkUtil.getWebLink(mEventWrapper.getEvent().getLinks()).getUrl());
                } else {
                    // Use event description
                    if (TextUtils.isEmpty(mEventWrapper.getEvent().getDescription())) {
                        eventDescription = "";
                    } else {
                        eventDescription = mEventWrapper.getEvent().getDescription();
                    }
                    shareText = getString(R.string.share_media_event,
                            mEventWrapper.getEvent().getName(),
                            eventDescription,
                            LinkUtil.getWebLink(mEventWrapper.getEvent().getLinks()).getUrl());
                }
                // Content type word in the share title: video if updateMediaIcons found a
                // preferred video, else audio if it found audio, else event.
                if (mVideoMedia != null) {
                    shareIntent = IntentUtils.getShareIntent(
                            getString(R.string.share_title, getString(R.string.share_content_type_video)),
                            shareText);
                } else if (mAudioMedia != null) {
                    shareIntent = IntentUtils.getShareIntent(
                            getString(R.string.share_title, getString(R.string.share_content_type_audio_clip)),
                            shareText);
                } else {
                    shareIntent = IntentUtils.getShareIntent(
                            getString(R.string.share_title, getString(R.string.share_content_type_event)),
                            shareText);
                }
            }

            // Handle default event type
            if (shareIntent == null) {
                // Any other event type shares just the event name and its web link.
                shareIntent = IntentUtils.getShareIntent(
                        mEventWrapper.getEventName(getActivity()),
                        LinkUtil.getWebLink(mEventWrapper.getEvent().getLinks()).getUrl());
            }

            // The chooser starts only when some activity can handle the share intent; otherwise
            // the tap shows nothing.
            if (IntentUtils.isIntentAvailable(getActivity().getPackageManager(), shareIntent)) {
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
            finished = super.onOptionsItemSelected(item);
        } else {
            finished = super.onOptionsItemSelected(item);
        }
        return finished;
    }

    /**
     * Runs whenever the menu is invalidated, including at the end of update(), so the icons follow
     * the latest event.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        hideAllMediaIcons(menu);
        updateMediaIcons(menu);
    }

    /**
     * Hides all of the media icons
     * @param menu
     */
    protected void hideAllMediaIcons(Menu menu) {
        // Share is hidden too, so nothing appears before an event with a web link has loaded.
        menu.findItem(R.id.menu_media_audio).setVisible(false);
        menu.findItem(R.id.menu_media_video).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
    }

    /**
     * Updates the options menu with the correct media visibility state
     * @param menu
     */
    protected void updateMediaIcons(Menu menu) {
        // Starts with every item hidden so items from a previous event state do not linger.
        hideAllMediaIcons(menu);

        // Gather the assets
        if (mEventWrapper != null && mEventWrapper.getEvent() != null) {
            if (mEventWrapper.getEvent().getAssets() != null && !mEventWrapper.getEvent().getAssets().isEmpty()) {
                // Build the media filter
                MediaFilter filter = VideoPlayerActivity.getDefaultMediaFilter();

                // These hold color resource ids rather than colors; 0 means no state was chosen
                // and keeps the icon hidden.
                int videoIconColorInt = 0;
                int audioIconColorInt = 0;
                String videoIconTitle = null;
                String audioIconTitle = null;

                // Determine the media state
                mVideoMedia = MediaUtils.getPreferredVideoMedia(mEventWrapper.getEvent().getAssets(), filter);
                // Stored in fields so the share action can choose the content type later.
                mAudioMedia = MediaUtils.getPreferredAudioMedia(mEventWrapper.getEvent().getAssets(), filter);

                // Determine the video state
                if (mVideoMedia != null && (MediaUtils.isOoyalaMedia(mVideoMedia)
                        || (MediaUtils.isLiveStreamMedia(mVideoMedia) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN))) {
                    if (MediaType.LIVE_VIDEO.equals(mVideoMedia.getMediaType())) {
                        if (MediaState.BROADCASTING.equals(mVideoMedia.getMediaState())) {
                            videoIconTitle = getString(R.string.text_live_video);
                            videoIconColorInt = R.color.media_icon_actionbar_broadcasting_color;
                        }
                    } else {
                        videoIconTitle = getString(R.string.text_ondemand_video);
                        videoIconColorInt = R.color.media_icon_actionbar_default_color;
                    }
                }

                // Determine the audio state
                if (mAudioMedia != null && MediaUtils.isOoyalaMedia(mAudioMedia)) {
                    if (MediaType.LIVE_AUDIO.equals(mAudioMedia.getMediaType())) {
                        if (MediaState.BROADCASTING.equals(mAudioMedia.getMediaState())) {
                            audioIconTitle = getString(R.string.text_live_audio);
                            audioIconColorInt = R.color.media_icon_actionbar_broadcasting_color;
                        }
                    } else {
                        audioIconTitle = getString(R.string.text_ondemand_audio);
                        audioIconColorInt = R.color.media_icon_actionbar_default_color;
                    }
                }

                // Show the actionbar video icon if the video is active
                if (mVideoMedia != null && !TextUtils.isEmpty(videoIconTitle) && videoIconColorInt != 0) {
                    final MenuItem videoItem = menu.findItem(R.id.menu_media_video);
                    videoItem.setVisible(true);
                    videoItem.setTitle(videoIconTitle);
                    // Tints the drawable asynchronously; the same four tinted variants are
                    // requested ahead of time in preCreateOptionsMenuColorTransforms.
                    Picasso.with(getActivity())
                            .load(R.drawable.ic_media_ab_video)
                            .transform(new ColorTransformation(getResources().getColor(videoIconColorInt)))
                            .into(new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    BitmapDrawable icon = new BitmapDrawable(getResources(), bitmap);
                                    icon.invalidateSelf();
                                    videoItem.setIcon(icon);
                                    videoItem.setVisible(true);
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    videoItem.setVisible(false);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    // Do nothing
                                }
                            });
                }

                // Show the actionbar audio icon if the audio is active
                if (mAudioMedia != null && !TextUtils.isEmpty(audioIconTitle) && audioIconColorInt != 0) {
                    final MenuItem audioItem = menu.findItem(R.id.menu_media_audio);
                    audioItem.setVisible(true);
                    audioItem.setTitle(audioIconTitle);
                    Picasso.with(getActivity())
                            .load(R.drawable.ic_media_ab_audio)
                            .transform(new ColorTransformation(getResources().getColor(audioIconColorInt)))
                            .into(new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    BitmapDrawable icon = new BitmapDrawable(getResources(), bitmap);
                                    icon.invalidateSelf();
                                    audioItem.setIcon(icon);
                                    audioItem.setVisible(true);
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    audioItem.setVisible(false);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    // Do nothing
                                }
                            });

                }
            }

            // Show the share button if there are web links
            if (mEventWrapper.getEvent().getLinks() != null && LinkUtil.getWebLink(mEventWrapper.getEvent().getLinks()) != null) {
                menu.findItem(R.id.menu_share).setVisible(true);
            }
        }
    }

    /**
     * Starts the video player.  There is a possibility the media will not be valid, but
     * steps are taken to prevent this.  However, if invalid, a dialog is shown.
     * @param mediaType the id of the media menu item clicked on in the action bar
     */
    protected void startVideoPlayer(int mediaType) {
        // Re-derives the preferred media from the assets with the same default filter instead of
        // using the fields, then builds a launch intent. Every failed check shows an error dialog
        // and returns; a null preferred media leaves the intent null, which ends in the error at
        // the bottom.
        if (mEventWrapper != null && mEventWrapper.getEvent() != null && mEventWrapper.getEvent().getAssets() != null &&
                !mEventWrapper.getEvent().getAssets().isEmpty()) {
            Intent videoPlayerIntent = null;
            MediaFilter filter = VideoPlayerActivity.getDefaultMediaFilter();
            // Audio needs isOoyalaMedia, a uid, and either live audio that is broadcasting or
            // on-demand audio, plus the three non-empty WatchApplication player config strings.
            if (mediaType == R.id.menu_media_audio) {
                Media audioMedia = MediaUtils.getPreferredAudioMedia(
                        mEventWrapper.getEvent().getAssets(), filter);
                if (audioMedia != null) {
                    // Verify the required params
                    if (!MediaUtils.isOoyalaMedia(audioMedia)) {
                        displayError("Error playing video", "Unable to launch player");
                        return;
                    } else if (TextUtils.isEmpty(audioMedia.getUid())) {
                        displayError("Error playing video", "Unable to launch player");
                        return;
                    } else if (MediaType.LIVE_AUDIO.equals(audioMedia.getMediaType()) &&
                            MediaState.BROADCASTING.equals(audioMedia.getMediaState()) &&
                            !TextUtils.isEmpty(WatchApplication.OOYALA_DOMAIN) &&
                            !TextUtils.isEmpty(WatchApplication.OOYALA_ADSET_CODE) &&
                            !TextUtils.isEmpty(WatchApplication.OOYALA_PARTNER_CODE)) {
                        videoPlayerIntent = VideoPlayerActivity.getDefaultIntent(
                                getActivity(), audioMedia.getUid());
                    } else if (MediaType.OD_AUDIO.equals(audioMedia.getMediaType()) &&
                            !TextUtils.isEmpty(WatchApplication.OOYALA_DOMAIN) &&
                            !TextUtils.isEmpty(WatchApplication.OOYALA_ADSET_CODE) &&
                            !TextUtils.isEmpty(WatchApplication.OOYALA_PARTNER_CODE)) {
                        videoPlayerIntent = VideoPlayerActivity.getDefaultIntent(
                                getActivity(), audioMedia.getUid());
                    } else {
                        displayError("Error playing video", "Unable to launch player");
                        return;
                    }
                }
            } else if (mediaType == R.id.menu_media_video) {
                Media videoMedia = MediaUtils.getPreferredVideoMedia(
                        mEventWrapper.getEvent().getAssets(), filter);
                if (videoMedia != null) {
                    // Video has two paths: media passing isOoyalaMedia uses the same rules as
                    // audio, while live stream media opens PlayerActivity directly on its URL.
                    if (MediaUtils.isOoyalaMedia(videoMedia)) {
                        // Verify the required params
                        if (TextUtils.isEmpty(videoMedia.getUid())) {
                            displayError("Error playing video", "Unable to launch player");
                            return;
                        } else if (MediaType.LIVE_VIDEO.equals(videoMedia.getMediaType()) &&
                                MediaState.BROADCASTING.equals(videoMedia.getMediaState()) &&
                                !TextUtils.isEmpty(WatchApplication.OOYALA_DOMAIN) &&
                                !TextUtils.isEmpty(WatchApplication.OOYALA_ADSET_CODE) &&
                                !TextUtils.isEmpty(WatchApplication.OOYALA_PARTNER_CODE)) {
                            videoPlayerIntent = VideoPlayerActivity.getDefaultIntent(
                                    getActivity(), videoMedia.getUid());
                        } else if (MediaType.OD_VIDEO.equals(videoMedia.getMediaType()) &&
                                !TextUtils.isEmpty(WatchApplication.OOYALA_DOMAIN) &&
                                !TextUtils.isEmpty(WatchApplication.OOYALA_ADSET_CODE) &&
                                !TextUtils.isEmpty(WatchApplication.OOYALA_PARTNER_CODE)) {
                            videoPlayerIntent = VideoPlayerActivity.getDefaultIntent(
                                    getActivity(), videoMedia.getUid());
                        } else {
                            displayError("Error playing video", "Unable to launch player");
                            return;
                        }
                    } else if (MediaUtils.isLiveStreamMedia(videoMedia)){
                        // Only broadcasting live video with a URL launches; otherwise the intent
                        // stays null and the final error dialog appears.
                        if (MediaType.LIVE_VIDEO.equals(videoMedia.getMediaType()) &&
                                MediaState.BROADCASTING.equals(videoMedia.getMediaState()) &&
                                videoMedia.getUrl() != null) {

                            // Fire Exoplayer
                            videoPlayerIntent = new Intent(getActivity(), PlayerActivity.class)
                                    .setData(Uri.parse(videoMedia.getUrl()))
                                    .putExtra("content_id", "uid:hls:applemaster")
                                    .putExtra("content_type", 3);
                        }
                    } else {
                        displayError("Error playing video", "Unable to launch player");
                        return;
                    }
                }
            }
            // Display the video
            if (videoPlayerIntent != null) {
                startActivity(videoPlayerIntent);
            } else {
                displayError("Error playing video", "Unable to launch player");
            }
        } else {
            displayError("Error playing video", "No media found");
        }
    }

    /**
     * Displays an error dialog with the specified parameters
     * @param title the title of the dialog
     * @param message the message of the dialog
     */
    protected void displayError(String title, String message) {
        // Built non-cancelable, so back presses and outside taps cannot close it; only the OK
        // button dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                // Set Dialog Icon
                .setIcon(R.drawable.ic_dialog_alert)
                        // Set Dialog Title
                .setTitle(title)
                        // Set Dialog Message
                .setMessage(message)
                        // Make dialog non-cancelable
                .setCancelable(false)
                        // Positive button
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        // Create the dialog
                .create();

        // Show the dialog
        dialog.show();
    }

    /**
     * Requests the stats_config feed only while attached. On success it builds mStatMapItems and
     * continues with loadEvent; on failure it retries up to the limit and then loads the event
     * anyway.
     */
    private void loadStatMapping() {
        if (isAdded() && getActivity() != null) {
            mUrlBeingRequested = SLFeedLoader.getInstance().loadFeedByType(getAppState(), SECTION_TYPE, new SLFeedLoaderHandler<StatDescriptor[]>() {
                @Override
                public void onFeedError(SLFeedLoaderError slFeedLoaderError) {
                    // Counted before the check, so with a limit of 3 the fourth failure skips the
                    // retry.
                    statMappingErrorCount++;
                    // Reset the request url
                    mUrlBeingRequested = null;
                    if (isAdded()) {
                        if (statMappingErrorCount <= STAT_MAPPING_RETRIES) {
                            // Try to load the stats mapping again
                            loadStatMapping();
                        } else {
                            // Try to load the event again with the existing mapping
                            loadEvent();
                        }
                    }
                }

                @Override
                public void onFeedResponse(StatDescriptor[] statMapItems) {
                    // Reset the request url
                    mUrlBeingRequested = null;

                    // Responses after detach are dropped, since loadEvent and the stats builders
                    // need the activity.
                    if (isAdded() && getActivity() != null && getActivity().getApplication() != null) {
                        mStatMapItems = StatisticsFactory.createDescriptorMap(statMapItems);
                        loadEvent();
                    }
                }

                @Override
                public Class<StatDescriptor[]> getResponseType() {
                    return StatDescriptor[].class;
                }

                @Override
                public String[] getAdditionalTemplateKeyValues() {
                    return null;
                }

                @Override
                public GsonBuilder getGsonBuilder() {
                    return null;
                }
            });
        }
    }

    /**
     * Asks for the event details section with this fragment as handler; the result comes back in
     * onFeedResponse or onFeedError.
     */
    public void loadEvent() {
        if (isAdded()) {
            SLFeedLoader.getInstance().loadFeedBySection(getAppState(), SECTION_EVENT_DETAILS, this);
        }
    }

    /**
     * Cancels any earlier pending reload before requesting a new one, so at most one is
     * outstanding; it is called after every event response and every event error.
     */
    private void reloadEvent() {
        if (pendingReload != null) {
            pendingReload.cancel(true);
        }
        if (isAdded()) {
            pendingReload = SLFeedLoader.getInstance().reloadFeedBySection(getAppState(), SECTION_EVENT_DETAILS, this);
        }
    }

    /**
     * Order sets row order in list 1: detail container, venue and TV stations first, then the tab
     * bar, the section adapters and the empty text last. The adapters are set on the list views
     * only after they are filled.
     */
    private void initAdapter() {
        mAdapter1 = new MergeAdapter();
        if (mIsTwoColumnLayout) {
            mAdapter2 = new MergeAdapter();
        }
        initDetails();
        initVenue();
        initTvStation();
        initSectionTabs();
        initSectionAdapters();
        initEmptyTextAdapter();

        // Set adapters on list views
        mListView1.setAdapter(mAdapter1);
        if (mIsTwoColumnLayout) {
            mListView2.setAdapter(mAdapter2);
        }
    }

    /**
     * In one column the detail container is a list row; in two columns it sits in the fixed area
     * above list 1.
     */
    protected void initDetails() {
        mEventDetailContainerView = new FrameLayout(getActivity());
        if (!mIsTwoColumnLayout) {
            // The false argument adds the view as a row that is not enabled, so it does not
            // respond as a clickable list item.
            mAdapter1.addView(mEventDetailContainerView, false);
        } else {
            mNonScrollableViews1.addView(mEventDetailContainerView);
        }
    }

    protected void initVenue() {
        // Initialize the venue
        mVenueView = new VenueEventView(getActivity());
        if (!mIsTwoColumnLayout) {
            mAdapter1.addView(mVenueView, false);
        } else {
            mNonScrollableViews1.addView(mVenueView);
        }
    }

    protected void initTvStation() {
        // Initialize the TV Stations
        mTvStationView = new TVStationView(getActivity());
        if (!mIsTwoColumnLayout) {
            mAdapter1.addView(mTvStationView, false);
        } else {
            mNonScrollableViews1.addView(mTvStationView);
        }
    }

    /**
     * Tabs must be inflated before listeners are attached and before they are added, since both
     * steps read the fields set by inflateSectionTabs.
     */
    protected void initSectionTabs() {
        inflateSectionTabs();
        initTabTextViewStateChangeListener();
        addSectionTabsToMergeAdapter();
    }

    /**
     * All three section adapters are created before placement, because
     * addSectionAdaptersToMergeAdapter adds each of them.
     */
    protected void initSectionAdapters() {
        initPlayByPlayAdapter();
        initTeamStatsAdapter();
        initPlayerStatsAdapter();
        addSectionAdaptersToMergeAdapter();
    }

    protected void initPlayByPlayAdapter() {
        // Initialize the play by play adapter
        mPlayByPlayAdapter = new PlayByPlayAdapter(getActivity());
    }

    protected void initTeamStatsAdapter() {
        // Initialize the team stats
        mTeamStatsAdapter = new TeamStatsAdapter(getActivity());
    }

    protected void initPlayerStatsAdapter() {
        // Initialize the player stats
        mPlayerStatsAdapter = new PlayerStatsAdapter(getActivity(), 0);
    }

    /**
     * The second empty text adapter exists only in two-column mode; only the first is ever given
     * text by buildEmptyTextAdapter.
     */
    protected void initEmptyTextAdapter() {
        // Initialize the empty text
        mEmptyTextAdapter1 = new EventDetailEmptyTextAdapter(getActivity());
        if (mIsTwoColumnLayout) {
            mEmptyTextAdapter2 = new EventDetailEmptyTextAdapter(getActivity());
        }
        addEmptyTextAdapter();
    }

    /**
     * Play-by-play goes to list 2 only when two-column mode hides the first list, otherwise to
     * list 1. Team and player stats follow the column mode: list 1 in one column, list 2 in two
     * columns.
     */
    protected void addSectionAdaptersToMergeAdapter() {
        if (mShouldHideFirstList && mIsTwoColumnLayout) {
            mAdapter2.addAdapter(mPlayByPlayAdapter);
        } else {
            mAdapter1.addAdapter(mPlayByPlayAdapter);
        }
        if (!mIsTwoColumnLayout) {
            mAdapter1.addAdapter(mTeamStatsAdapter);
            mAdapter1.addAdapter(mPlayerStatsAdapter);
        } else {
            mAdapter2.addAdapter(mTeamStatsAdapter);
            mAdapter2.addAdapter(mPlayerStatsAdapter);
        }
    }

    /**
     * Inflates the game center tabs.  This method will inflate either the two column layouts, or the
     * single column layouts, and it will define the first tab based on the list configuration for
     * the first and second lists.
     */
    protected void inflateSectionTabs() {
        // single column view
        if (!mIsTwoColumnLayout) {
            // Inflated with a null parent because the bar is later added to a MergeAdapter or to a
            // fixed container.
            mSectionTabs1 = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.view_event_tabs_1, null);
            mTabContainer1 = (ViewGroup) mSectionTabs1.findViewById(R.id.tab_container);
            mPlayByPlayTab = (TabTextView) mTabContainer1.findViewById(R.id.plays_tab);
            mTeamStatsTab = (TabTextView) mTabContainer1.findViewById(R.id.team_stats_tab);
            mPlayerStatsTab = (TabTextView) mTabContainer1.findViewById(R.id.player_stats_tab);
        } else {  // two column view
            mSectionTabs1 = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.view_event_tabs_1, null);
            mTabContainer1 = (ViewGroup) mSectionTabs1.findViewById(R.id.tab_container);

            mSectionTabs2 = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.view_event_tabs_2, null);
            mTabContainer2 = (ViewGroup) mSectionTabs2.findViewById(R.id.tab_container_2);

            // In two columns the plays tab comes from the first bar unless that list is hidden;
            // then the second bar's plays tab is used and the first bar is hidden.
            if (!mShouldHideFirstList) {
                mPlayByPlayTab = (TabTextView) mTabContainer1.findViewById(R.id.plays_tab);
            } else {
                mPlayByPlayTab = (TabTextView) mTabContainer2.findViewById(R.id.plays_tab);
                mSectionTabs1.setVisibility(View.GONE);
            }
            mTeamStatsTab = (TabTextView) mTabContainer2.findViewById(R.id.team_stats_tab);
            mPlayerStatsTab = (TabTextView) mTabContainer2.findViewById(R.id.player_stats_tab);
        }
    }

    /**
     * One column: the tab bar becomes a list row above the sections. Two columns: each bar goes in
     * its column's fixed area.
     */
    protected void addSectionTabsToMergeAdapter() {
        if (!mIsTwoColumnLayout) {
            mAdapter1.addView(mSectionTabs1);
        } else {
            mNonScrollableViews1.addView(mSectionTabs1);
            mNonScrollableViews2.addView(mSectionTabs2);
        }
    }

    /**
     * Added after the section adapters, so the status text appears below them.
     */
    protected void addEmptyTextAdapter() {
        mAdapter1.addAdapter(mEmptyTextAdapter1);
        if (mIsTwoColumnLayout) {
            mAdapter2.addAdapter(mEmptyTextAdapter2);
        }
    }

    /**
     * Listens only on the bar holding the stats tabs: the second bar in two-column mode, the first
     * otherwise. When a tab turns active it becomes mCurrentTab, the other tabs in that bar are
     * deactivated and the section adapters are filtered to its id; deactivation events are
     * ignored.
     */
    protected void initTabTextViewStateChangeListener() {
        if (mIsTwoColumnLayout) {
            for (int i = 0; i < mTabContainer2.getChildCount(); i++) {
                View child = mTabContainer2.getChildAt(i);
                if (child instanceof TabTextView) {
                    ((TabTextView) child).setOnStateChangedListener(new TabTextView.OnStateChangedListener() {
                        @Override
                        public void onStateChanged(TabTextView tabTextView) {
                            if (tabTextView.isActive()) {
                                mCurrentTab = tabTextView;
                                updateTabs(tabTextView.getId());
                                updateSectionAdapters(tabTextView.getId());
                            }
                        }
                    });
                }
            }
        } else {
            for (int i = 0; i < mTabContainer1.getChildCount(); i++) {
                View child = mTabContainer1.getChildAt(i);
                if (child instanceof TabTextView) {
                    ((TabTextView) child).setOnStateChangedListener(new TabTextView.OnStateChangedListener() {
                        @Override
                        public void onStateChanged(TabTextView tabTextView) {
                            if (tabTextView.isActive()) {
                                mCurrentTab = tabTextView;
                                updateTabs(tabTextView.getId());
                                updateSectionAdapters(tabTextView.getId());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Scans the same bar and returns the first visible active tab. If none is active it activates
     * and returns the first visible tab, and if none is visible it returns null. With plays GONE,
     * team visible and inactive, and player visible and active, it returns player; with player
     * inactive it activates team.
     */
    protected TabTextView getActiveVisibleTab() {
        TabTextView activeVisibleTab = null;
        TabTextView firstVisibleTab = null;
        if (!mIsTwoColumnLayout) {
            for (int i = 0; i < mTabContainer1.getChildCount(); i++) {
                View child = mTabContainer1.getChildAt(i);
                if (child instanceof TabTextView) {
                    TabTextView tab = (TabTextView) child;

                    boolean tabIsVisible = tab != null && tab.getVisibility() == View.VISIBLE;
                    if (tabIsVisible && tab.isActive()) {
                        activeVisibleTab = tab;
                        break;
                    } else if (tabIsVisible && firstVisibleTab == null) {
                        firstVisibleTab = tab;
                    }
                }
            }
        } else {
            for (int i = 0; i < mTabContainer2.getChildCount(); i++) {
                View child = mTabContainer2.getChildAt(i);
                if (child instanceof TabTextView) {
                    TabTextView tab = (TabTextView) child;

                    boolean tabIsVisible = tab != null && tab.getVisibility() == View.VISIBLE;
                    if (tabIsVisible && tab.isActive()) {
                        activeVisibleTab = tab;
                        break;
                    } else if (tabIsVisible && firstVisibleTab == null) {
                        firstVisibleTab = tab;
                    }
                }
            }
        }

        if (activeVisibleTab == null && firstVisibleTab != null) {
            firstVisibleTab.setActive(true);
            activeVisibleTab = firstVisibleTab;
        }
        return activeVisibleTab;
    }

    /**
     * Creates the detail view on first use and reuses it after; if the inflated layout lacks
     * event_details_view the update is skipped. In one column it also re-enables the container
     * row.
     */
    protected void updateDetailView(EventWrapper eventWrapper) {
        if (mEventDetailView == null) {
            // Create the detail view here
            createDetailView(eventWrapper);
            if (mEventDetailView == null) {
                return;
            }
        }
        mEventDetailView.update(eventWrapper);
        if (!mIsTwoColumnLayout) {
            mAdapter1.setActive(mEventDetailContainerView, true);
        }
    }

    /**
     * Chooses the synopsis layout from the feed's event type, ignoring case: HeadToHeadEvent,
     * polycompetitorevent, or the default. Inflation appends into the container, and
     * updateDetailView calls this only while mEventDetailView is null.
     */
    protected void createDetailView(EventWrapper eventWrapper) {
        if (isAdded()) {
            int detailViewId = -1;

            // Determine the type of layout
            if (eventWrapper != null && eventWrapper.getEvent() != null &&
                    eventWrapper.getEvent().getEventType() != null &&
                    eventWrapper.getEvent().getEventType().equalsIgnoreCase(EVENT_TYPE_HEAD_TO_HEAD_EVENT)) {
                detailViewId = R.layout.view_event_synopsis_head_to_head_details;
            } else if (eventWrapper != null && eventWrapper.getEvent() != null &&
                    eventWrapper.getEvent().getEventType() != null &&
                    eventWrapper.getEvent().getEventType().equalsIgnoreCase(EVENT_TYPE_POLY_COMPETITOR)) {
                detailViewId = R.layout.view_event_synopsis_poly_competitor_details;
            } else {
                detailViewId = R.layout.view_event_synopsis_default_details;
            }

            final View inflatedView = View.inflate(getActivity(), detailViewId, mEventDetailContainerView);

            mEventDetailView = (EventView) inflatedView.findViewById(R.id.event_details_view);
        }
    }

    /**
     * Hands the wrapper to the venue view; update calls it after updateDetailView.
     */
    protected void updateVenue(EventWrapper eventWrapper) {
        mVenueView.update(eventWrapper);
    }

    /**
     * Once the event is final the TV stations are hidden, as a disabled row in one column or GONE
     * in two columns; any other status refreshes them. A null event or status leaves them
     * unchanged.
     */
    protected void updateTVStation(EventWrapper eventWrapper) {
        if (eventWrapper != null && eventWrapper.getEvent() != null &&
                eventWrapper.getEvent().getEventStatus() != null) {
            if (EventStatus.FINAL.equals(eventWrapper.getEvent().getEventStatus())) {
                if (!mIsTwoColumnLayout) {
                    mAdapter1.setActive(mTvStationView, false);
                } else {
                    mTvStationView.setVisibility(View.GONE);
                }
            } else {
                mTvStationView.update(eventWrapper);
                if (!mIsTwoColumnLayout) {
                    mAdapter1.setActive(mTvStationView, true);
                }
            }
        }
    }

    /**
     * Only deactivates tabs whose id differs; it never activates the selected one. An id matching
     * no tab, such as 0, deactivates all of them.
     */
    protected void updateTabs(int selectedTab) {
        if (!mIsTwoColumnLayout) {
            for (int i = 0; i < mTabContainer1.getChildCount(); i++) {
                View child = mTabContainer1.getChildAt(i);
                if (child instanceof TabTextView) {
                    TabTextView tabView = (TabTextView) child;
                    if (tabView.getId() != selectedTab) {
                        tabView.setActive(false);
                    }
                }
            }
        } else {
            for (int i = 0; i < mTabContainer2.getChildCount(); i++) {
                View child = mTabContainer2.getChildAt(i);
                if (child instanceof TabTextView) {
                    TabTextView tabView = (TabTextView) child;
                    if (tabView.getId() != selectedTab) {
                        tabView.setActive(false);
                    }
                }
            }
        }
    }

    /**
     * Each adapter is shown only when its tab is selected and it has data. In two columns with the
     * first list visible, play-by-play has its own column and stays shown whatever the tab.
     */
    protected void updateSectionAdapters(int tabId) {
        if (!mIsTwoColumnLayout) {
            mPlayByPlayAdapter.setItemShown(shouldPlayByPlayAdapterBeShown(tabId));
            mTeamStatsAdapter.setItemShown(shouldTeamStatsAdapterBeShown(tabId));
            mPlayerStatsAdapter.setItemShown(shouldPlayerStatsAdapterBeShown(tabId));
        } else {
            if (!mShouldHideFirstList) {
                mPlayByPlayAdapter.setItemShown(true);
            } else {
                mPlayByPlayAdapter.setItemShown(shouldPlayByPlayAdapterBeShown(tabId));
            }
            mTeamStatsAdapter.setItemShown(shouldTeamStatsAdapterBeShown(tabId));
            mPlayerStatsAdapter.setItemShown(shouldPlayerStatsAdapterBeShown(tabId));
        }
    }

    /**
     * Matches the subtype list exactly, with case, unlike the case-insensitive type checks
     * elsewhere.
     */
    protected boolean getIsHeadToHeadEvent() {
        return mEventWrapper != null && mEventWrapper.getEvent() != null &&
                mEventWrapper.getEvent().getSubTypes().contains(EVENT_TYPE_HEAD_TO_HEAD_EVENT);
    }

    /**
     * False whenever there are no plays; otherwise true only for the plays tab id.
     */
    protected boolean shouldPlayByPlayAdapterBeShown(int tabId) {
        boolean shouldBeShown = false;
        if (hasPlays()) {
            if (tabId == R.id.plays_tab) {
                shouldBeShown = true;
            }
        } else {
            shouldBeShown = false;
        }
        return shouldBeShown;
    }

    protected boolean shouldTeamStatsAdapterBeShown(int tabId) {
        boolean shouldBeShown = false;
        if (hasTeamStats()) {
            if (tabId == R.id.team_stats_tab) {
                shouldBeShown = true;
            }
        } else {
            shouldBeShown = false;
        }
        return shouldBeShown;
    }

    /**
     * Gated by hasPlaysAndStats rather than hasPlayerStats, so it returns true for the player
     * stats tab whenever any section has data.
     */
    protected boolean shouldPlayerStatsAdapterBeShown(int tabId) {
        boolean shouldBeShown = false;
        if (hasPlaysAndStats()) {
            if (tabId == R.id.player_stats_tab) {
                shouldBeShown = true;
            }
        } else {
            shouldBeShown = false;
        }
        return shouldBeShown;
    }

    /**
     * Shows the plays tab when the event has plays and always hands the plays list, possibly null
     * or empty, to the adapter, so hasPlays reflects the current event.
     */
    private void buildPlays() {
        if (isAdded() && mEventWrapper != null && mEventWrapper.getEvent() != null) {
            // Determine if the tab needs to be visible
            if (mEventWrapper.getEvent().getPlays() != null && !mEventWrapper.getEvent().getPlays().isEmpty()) {
                // Show the tab
                showTab(mPlayByPlayTab);
            }

            // Update the adapter
            mPlayByPlayAdapter.setPlays(mEventWrapper.getEvent().getPlays());
        }
    }

    /**
     * Reads stats shaped as school code to an entry map whose player key maps to stat lists, for
     * each side of the event. Each non-empty side reveals the player tab and becomes groupings,
     * away first then home, each tagged with that team's logo URL or an empty string. Nothing runs
     * until the stat mapping is loaded.
     */
    protected void buildPlayerStats() {
        if (isAdded() && mStatMapItems != null) {
            // For simplicity, lets create some references.
            Map<String, Object> statArray = null;
            if (mEventWrapper != null && mEventWrapper.getEvent() != null) {
                statArray = mEventWrapper.getEvent().getStats();
            }

            // Gather the team references
            Participant awaySchool = null;
            Participant homeSchool = null;
            if (mEventWrapper != null) {
                awaySchool = mEventWrapper.getAwayTeamParticipant();
                homeSchool = mEventWrapper.getHomeTeamParticipant();
            }

            Map<String, List<Map<String, Object>>> awayPlayerStatArray = null;
            Map<String, List<Map<String, Object>>> homePlayerStatArray = null;

            // Gather the away team player stats
            if (statArray != null && awaySchool != null &&
                    awaySchool.getSchoolCode() != null &&
                    statArray.get(awaySchool.getSchoolCode()) != null &&
                    ((Map<String, Object>) statArray.get(awaySchool.getSchoolCode())).get(STAT_PLAYER) != null) {
                awayPlayerStatArray = (Map<String, List<Map<String, Object>>>)
                        ((Map<String, Object>) statArray
                                .get(awaySchool.getSchoolCode())).get(STAT_PLAYER);
            }

            // Gather the home team player stats
            if (statArray != null && homeSchool != null &&
                    homeSchool.getSchoolCode() != null &&
                    statArray.get(homeSchool.getSchoolCode()) != null &&
                    ((Map<String, Object>) statArray.get(homeSchool.getSchoolCode())).get(STAT_PLAYER) != null) {
                homePlayerStatArray = (Map<String, List<Map<String, Object>>>)
                        ((Map<String, Object>) statArray
                                .get(homeSchool.getSchoolCode())).get(STAT_PLAYER);
            }

            // Create a container for each away player stats
            List<StatGrouping> awayPlayerStatsGroups = null;
            List<StatGrouping> homePlayerStatsGroups = null;

            // Create the away
            if (awayPlayerStatArray != null && !awayPlayerStatArray.isEmpty()) {
                // Show tab
                showTab(mPlayerStatsTab);
                awayPlayerStatsGroups = StatisticsFactory.createPlayerStatGroupingList(mStatMapItems, awayPlayerStatArray);
            }
            // Create the home
            if (homePlayerStatArray != null && !homePlayerStatArray.isEmpty()) {
                // Show tab
                showTab(mPlayerStatsTab);
                homePlayerStatsGroups = StatisticsFactory.createPlayerStatGroupingList(mStatMapItems, homePlayerStatArray);
            }

            // Get the team logos
            String awayIconUrl = mEventWrapper.getAwayTeamLogoUrl(getActivity());
            String homeIconUrl = mEventWrapper.getHomeTeamLogoUrl(getActivity());
            String awayLogoUrl = "";
            String homeLogoUrl = "";
            if (!TextUtils.isEmpty(awayIconUrl)) awayLogoUrl = awayIconUrl;
            if (!TextUtils.isEmpty(homeIconUrl)) homeLogoUrl = homeIconUrl;

            // Add the items to the adapter
            mPlayerStatsAdapter.setNotifyOnChange(false);
            mPlayerStatsAdapter.clear();
            if (awayPlayerStatsGroups != null) {
                for (StatGrouping group : awayPlayerStatsGroups) {
                    mPlayerStatsAdapter.addGrouping(group, awayLogoUrl);
                }
            }
            if (homePlayerStatsGroups != null) {
                for (StatGrouping group : homePlayerStatsGroups) {
                    mPlayerStatsAdapter.addGrouping(group, homeLogoUrl);
                }
            }
            mPlayerStatsAdapter.setNotifyOnChange(true);
            mPlayerStatsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the team key of each side's school entry and merges both sides through
     * createTeamStatList with the descriptor map; either side may be null. A non-empty result
     * reveals the team stats tab.
     */
    private void buildTeamStats() {
        if (isAdded() && mEventWrapper != null && mEventWrapper.getEvent() != null && mStatMapItems != null) {
            // Create each team stats array without the 'player' key
            Map<String, Object> statArray = mEventWrapper.getEvent().getStats();
            Map<String, Object> awayTeamStats = null;
            Map<String, Object> homeTeamStats = null;

            // Get the participants
            Participant awaySchool = mEventWrapper.getAwayTeamParticipant();
            Participant homeSchool = mEventWrapper.getHomeTeamParticipant();

            if (awaySchool != null && awaySchool.getSchoolCode() != null && statArray != null &&
                    statArray.containsKey(awaySchool.getSchoolCode()) &&
                    ((Map<String, Object>)statArray.get(awaySchool.getSchoolCode())).get(STAT_TEAM) != null) {
                awayTeamStats = (Map<String, Object>)
                        ((Map<String, Object>) statArray
                                .get(awaySchool.getSchoolCode())).get(STAT_TEAM);
            }

            if (homeSchool != null && homeSchool.getSchoolCode() != null && statArray != null &&
                    statArray.containsKey(homeSchool.getSchoolCode()) &&
                    ((Map<String, Object>)statArray.get(homeSchool.getSchoolCode())).get(STAT_TEAM) != null) {
                homeTeamStats = (Map<String, Object>)
                        ((Map<String, Object>) statArray
                                .get(homeSchool.getSchoolCode())).get(STAT_TEAM);
            }

            // Create the team stats
            if (mStatMapItems != null) {
                List<TeamStat> teamStats = StatisticsFactory.createTeamStatList(mStatMapItems, awayTeamStats, homeTeamStats);
                if (teamStats != null && !teamStats.isEmpty()) {
                    // Show tab
                    showTab(mTeamStatsTab);
                }
                // Add the team names if needed
                if (mIsTwoColumnLayout && teamStats.size() > 0) {
                    TeamStat teamNames = new TeamStat();
                    teamNames.awayTeamStat = mEventWrapper.getAwayTeamBestName(getActivity());
                    teamNames.homeTeamStat = mEventWrapper.getHomeTeamBestName(getActivity());
                    teamNames.title = "";
                    teamStats.add(0, teamNames);
                }
                mTeamStatsAdapter.setTeamStats(teamStats);
            }
        }
    }

    /**
     * Only the first empty text adapter is given text, computed from the current event's status.
     */
    protected void buildEmptyTextAdapter() {
        // Set the empty text here
        mEmptyTextAdapter1.setText(getEmptyText());
        mEmptyTextAdapter1.setItemShown(true);
    }

    /**
     * Checks in order: cancelled, delayed, final, in progress, all-day, then an unknown time when
     * the date or type is empty or na. Otherwise it joins the stats-at text, the time, the on text
     * and the date with single spaces; a tba type puts the TBA string in place of the time.
     * Without an event it returns an empty string.
     */
    protected String getEmptyText() {
        String emptyText;

        if (mEventWrapper != null && mEventWrapper.getEvent() != null) {
            Event event = mEventWrapper.getEvent();

            // Check event game status
            if (EventStatus.CANCELLED.equals(event.getEventStatus())) {
                emptyText = getResources().getString(R.string.text_game_cancelled);
            } else if (EventStatus.DELAYED.equals(event.getEventStatus())) {
                emptyText = getResources().getString(R.string.text_game_delayed);
            } else if (EventStatus.FINAL.equals(event.getEventStatus())) {
                emptyText = getResources().getString(R.string.text_game_final);
            } else if (EventStatus.IN_PROGRESS.equals(event.getEventStatus())) {
                emptyText = getResources().getString(R.string.text_game_in_progress);
            } else if (DATE_TIME_TYPE_ALL_DAY.equalsIgnoreCase(event.getDateTimeType())) {
                emptyText = getResources().getString(R.string.text_game_all_day);
            } else if (TextUtils.isEmpty(event.getEventDate()) ||
                    TextUtils.isEmpty(event.getDateTimeType()) ||
                    DATE_TIME_TYPE_NA.equalsIgnoreCase(event.getDateTimeType())) {
                emptyText = getResources().getString(R.string.text_pregame_undefined_time);
            } else{
                String eventDate = SLUIDateUtil.formatDateTimeToLocal(event.getEventDate(), SLUIDateUtil.DAY_MONTH_DATE_FORMAT);
                String eventTime;
                if (DATE_TIME_TYPE_TBA.equalsIgnoreCase(event.getDateTimeType())) {
                    eventTime = getResources().getString(R.string.text_game_tba);
                } else {
                    eventTime = SLUIDateUtil.formatDateTimeToLocal(event.getEventDate(), SLUIDateUtil.HOUR_MINUTE_AM_PM_FORMAT);
                }
                emptyText = new StringBuilder(getResources().getString(R.string.text_game_stats_at)).append(" ")
                        .append(eventTime).append(" ")
                        .append(getResources().getString(R.string.text_game_on)).append(" ")
                        .append(eventDate).toString();
            }

        } else {
            emptyText = "";
        }

        return emptyText;
    }

    protected void hideEmptyTextAdapter() {
        // Only the first adapter is hidden, matching buildEmptyTextAdapter, which only fills the
        // first.
        mEmptyTextAdapter1.setItemShown(false);
    }

    /**
     * Hide tabs
     */
    protected void hideTabs() {
        // The second bar exists only in two-column mode, hence the flag check.
        if (mSectionTabs1 != null) {
            mSectionTabs1.setVisibility(View.GONE);
        }
        if (mIsTwoColumnLayout) {
            mSectionTabs2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tabs.  Useful for two column layouts.
     */
    protected void showTabs() {
        // The first bar stays hidden when the layout hides the first list.
        if (!mShouldHideFirstList) {
            mSectionTabs1.setVisibility(View.VISIBLE);
        }
        if (mIsTwoColumnLayout) {
            mSectionTabs2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the specified tab.  We assume that if we're showing a tab,
     * that the tab(s) themselves need to be shown.
     * @param tab
     */
    protected void showTab(TabTextView tab) {
        // Null tabs are ignored; a non-null tab also reveals its bars through showTabs.
        if (tab != null) {
            tab.setVisibility(View.VISIBLE);
            showTabs();
        }
    }

    /**
     * The build step fills the adapters that hasPlays, hasTeamStats and hasPlayerStats read, so
     * the visibility decisions must follow it. It ends by showing the content, refreshing both
     * lists and invalidating the menu so onPrepareOptionsMenu reflects the new event's media.
     */
    protected void update() {
        // Assumes mEventWrapper is set already
        if (isAdded()) {
            // Update the detail view
            updateDetailView(mEventWrapper);

            // Update the venue
            updateVenue(mEventWrapper);

            // Update the TV stations
            updateTVStation(mEventWrapper);

            // Build the plays and stats
            buildPlaysAndStats();

            // Hides the UI elements that display stats and plays
            if (!hasPlaysAndStats()) {
                // No section has data: the tab UI is hidden and the status text shown instead.
                hidePlaysAndStats();
                buildEmptyTextAdapter();
            } else {
                hideEmptyTextAdapter();

                // Two columns with the first list visible: plays have their own column, so the
                // first bar and the empty text swap depending on whether plays exist.
                if (mIsTwoColumnLayout && !mShouldHideFirstList) {
                    if (hasPlays()) {
                        mSectionTabs1.setVisibility(View.VISIBLE);
                        mPlayByPlayAdapter.setItemShown(true);
                        mEmptyTextAdapter1.setItemShown(false);
                    } else {
                        // Hide the entire section here
                        mSectionTabs1.setVisibility(View.GONE);
                        mPlayByPlayAdapter.setItemShown(false);
                        mEmptyTextAdapter1.setItemShown(true);
                    }
                    // Passing the plays tab id hides both stats adapters for now;
                    // showPlaysAndStats below reapplies the filter with the real current tab.
                    updateSectionAdapters(R.id.plays_tab);
                    if (hasPlayerStats() || hasTeamStats()) {
                        showPlaysAndStats();
                    } else {
                        hidePlaysAndStats();
                    }
                } else {

                    // Show the plays and stats UI
                    showPlaysAndStats();

                    // One column: tabs without data are removed so they cannot be selected.
                    if (!hasPlays()) {
                        mPlayByPlayTab.setVisibility(View.GONE);
                        mPlayByPlayAdapter.setItemShown(false);
                    }
                    if (!hasTeamStats()) {
                        mTeamStatsTab.setVisibility(View.GONE);
                        mTeamStatsAdapter.setItemShown(false);
                    }
                    if (!hasPlayerStats()) {
                        mPlayerStatsTab.setVisibility(View.GONE);
                        mPlayerStatsAdapter.setItemShown(false);
                    }
                    // Check current tab and change content if it's hidden
                    if (mCurrentTab.getVisibility() == View.GONE) {
                        if (hasPlays()) {
                            mPlayByPlayTab.setActive(true);
                            mPlayByPlayAdapter.setItemShown(true);
                            mCurrentTab = mPlayByPlayTab;
                        } else if (hasTeamStats()) {
                            mTeamStatsTab.setActive(true);
                            mTeamStatsAdapter.setItemShown(true);
                            mCurrentTab = mTeamStatsTab;
                        } else if (hasPlayerStats()) {
                            mPlayerStatsTab.setActive(true);
                            mPlayerStatsAdapter.setItemShown(true);
                            mCurrentTab = mPlayerStatsTab;
                        } else {
                            // We have no content, hide the UI
                            mCurrentTab = null;
                            mPlayByPlayTab.setActive(false);
                            mTeamStatsTab.setActive(false);
                            mPlayerStatsTab.setActive(false);
                            hideTabs();
                            buildEmptyTextAdapter();
                            mPlayByPlayAdapter.setItemShown(false);
                            mTeamStatsAdapter.setItemShown(false);
                            mPlayerStatsAdapter.setItemShown(false);
                        }
                    }
                }
            }

            // Set the content to be shown.
            setContentShown(true);

            // Refresh the adapter
            mAdapter1.notifyDataSetChanged();
            if (mIsTwoColumnLayout) {
                mAdapter2.notifyDataSetChanged();
            }
            if (getActivity() != null) {
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * Switches to the no-section look: border spacers shown, right column hidden, all section
     * adapters and tabs hidden, and the current tab cleared so a later showPlaysAndStats picks
     * again.
     */
    public void hidePlaysAndStats() {
        showBorderSpacers();
        hideColumnRight();
        if (mPlayByPlayAdapter != null) mPlayByPlayAdapter.setItemShown(false);
        hideStats();
        hideTabs();
        // Set the current tab to be null
        mCurrentTab = null;
    }

    public void hideStats() {
        if (mPlayerStatsAdapter != null) mPlayerStatsAdapter.setItemShown(false);
        if (mTeamStatsAdapter != null) mTeamStatsAdapter.setItemShown(false);
    }

    public void showColumnRight() {
        if (mIsTwoColumnLayout) {
            mContentColumnRight.setVisibility(View.VISIBLE);
        }
    }

    public void hideColumnRight() {
        if (mIsTwoColumnLayout) {
            mContentColumnRight.setVisibility(View.GONE);
        }
    }

    /**
     * The center spacer is the opposite of the side ones: visible while sections are shown and
     * hidden otherwise.
     */
    public void hideBorderSpacers() {
        if (mSpacerLeft != null) mSpacerLeft.setVisibility(View.GONE);
        if (mSpacerRight != null) mSpacerRight.setVisibility(View.GONE);
        if (mSpacerCenter != null) mSpacerCenter.setVisibility(View.VISIBLE);
    }

    public void showBorderSpacers() {
        if (mSpacerLeft != null) mSpacerLeft.setVisibility(View.VISIBLE);
        if (mSpacerRight != null) mSpacerRight.setVisibility(View.VISIBLE);
        if (mSpacerCenter != null) mSpacerCenter.setVisibility(View.GONE);
    }

    /**
     * Keeps the current tab if it is still visible, else asks getActiveVisibleTab for one. With no
     * tab the id is 0, which matches no tab, so the tab-filtered adapters hide and every tab in
     * the bar is deactivated.
     */
    public void showPlaysAndStats() {
        // Update the tabs and UI elements
        hideBorderSpacers();
        showColumnRight();
        if (mCurrentTab == null || mCurrentTab.getVisibility() != View.VISIBLE) {
            mCurrentTab = getActiveVisibleTab();
        }
        int tabId = mCurrentTab == null ? 0 : mCurrentTab.getId();
        updateSectionAdapters(tabId);
        updateTabs(tabId);
        showTabs();
    }

    /**
     * These read the adapters' actual counts, so they only describe the current event after
     * buildPlaysAndStats has run.
     */
    public boolean hasPlaysAndStats() {
        return hasPlays() || hasTeamStats() || hasPlayerStats();
    }

    public boolean hasPlays() {
        return ((mPlayByPlayAdapter == null) ? 0 : mPlayByPlayAdapter.getActualCount()) > 0;
    }

    public boolean hasTeamStats() {
        return ((mTeamStatsAdapter == null) ? 0 : mTeamStatsAdapter.getActualCount()) > 0;
    }

    public boolean hasPlayerStats() {
        return ((mPlayerStatsAdapter == null) ? 0 : mPlayerStatsAdapter.getActualCount()) > 0;
    }

    /**
     * Builds plays, team stats, then player stats; the two stats builders do nothing until the
     * mapping is loaded.
     */
    public void buildPlaysAndStats() {
        buildPlays();
        buildTeamStats();
        buildPlayerStats();
    }

    /**
     * Sets the content to be shown and defaults to being animated
     * @param shown
     */
    public void setContentShown(boolean shown) {
        setContentShown(shown, true);
    }

    /**
     * Set the content to be shown or not shown.
     * @param shown
     * @param animate
     */
    public void setContentShown(boolean shown, boolean animate) {
        // Repeated calls with the same value do nothing, so the fades only play on a real change.
        // Showing fades the spinner out and the content in, hiding does the reverse, and without
        // animation any running animation is cleared first.
        if (mContentShown != shown) {
            mContentShown = shown;
            if (shown) {
                if (animate) {
                    mProgressBar.startAnimation(AnimationUtils.loadAnimation(
                            getActivity().getApplicationContext(),
                            android.R.anim.fade_out));
                    mContentContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity().getApplicationContext(),
                            android.R.anim.fade_in));
                } else {
                    mProgressBar.clearAnimation();
                    mContentContainer.clearAnimation();
                }
                mProgressBar.setVisibility(View.GONE);
                mContentContainer.setVisibility(View.VISIBLE);
            } else {
                if (animate) {
                    mProgressBar.startAnimation(AnimationUtils.loadAnimation(
                            getActivity().getApplicationContext(),
                            android.R.anim.fade_in));
                    mContentContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity().getApplicationContext(),
                            android.R.anim.fade_out));
                } else {
                    mProgressBar.clearAnimation();
                    mContentContainer.clearAnimation();
                }
                mProgressBar.setVisibility(View.VISIBLE);
                mContentContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Events whose subtype list lacks MediaEvent show the sport name; an event with MediaEvent or
     * a null list keeps its own name. An empty result falls back to the app name.
     */
    public void setTitle(Event event) {
        if (isAdded() && event != null) {
            String titleText = event.getName();

            // Events that are not media events show the sport name
            List<String> subTypes = event.getSubTypes();
            if (subTypes != null && !subTypes.contains("MediaEvent")) {
                titleText = event.getSportName();
            }
            if (TextUtils.isEmpty(titleText)) {
                titleText = getString(R.string.app_name);
            }
            if (((ActionBarActivity)getActivity()).getSupportActionBar() != null) {
                ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(titleText);
            }
        }
    }

    /**
     * On an event feed error only a reload is requested; the view is left as it is.
     */
    @Override
    public void onFeedError(SLFeedLoaderError slFeedLoaderError) {
        // Reset the request URL
        mUrlBeingRequested = null;
        if (isAdded()) {
            // reload the event
            reloadEvent();
        }
    }

    /**
     * Title and icon are set even for a null event: setTitle then does nothing and the icon falls
     * back to the default. The event is then wrapped, a reload is requested to pick up newer data,
     * and the views are filled only when both event and wrapper exist.
     */
    @Override
    public void onFeedResponse(Event event) {

        // Reset the request URL
        mUrlBeingRequested = null;

        if (isAdded()) {
            // Set the title of the activity actionbar.  If there is not ever a valid event name,
            // this will display the app name.
            setTitle(event);
            // Set the actionbar icon
            Sport sport = new Sport();
            if (event != null) {
                sport.setSportCode(event.getSportCode());
            }
            setActionbarIcon(sport);

            // Bootstrap the event wrapper and view here.
            mEventWrapper = EventWrapperFactory.getEventWrapper(event);

            // Reload the event with any new/updated data
            reloadEvent();

            if (event != null && mEventWrapper != null) {
                // Populate the view with the event
                update();
            }
        }
    }



    /**
     * Tells the loader to parse the event feed into a single Event.
     */
    @Override
    public Class<Event> getResponseType() {
        return Event.class;
    }

    /**
     * Returns the key followed by its value, eventUid then the uid argument; null when detached or
     * when no uid argument exists.
     */
    @Override
    public String[] getAdditionalTemplateKeyValues() {
        String[] values = null;
        if (isAdded() && getArguments() != null && getArguments().containsKey(EXTRA_UID_KEY)) {
            String eventUidKeyValue = getArguments().getString(EXTRA_UID_KEY);
            values = new String[2];
            values[0] = SECTION_EVENT_DETAIL_UID;
            values[1] = eventUidKeyValue;
        }
        return values;
    }

    /**
     * Registers custom deserializers for team designators and event statuses; the stat mapping
     * handler returns null here instead.
     */
    @Override
    public GsonBuilder getGsonBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(EventTeamDesignator.class, new EventTeamDesignatorDeserializer())
                .registerTypeAdapter(EventStatus.class, new EventStatusDeserializer());
    }

    /**
     * Loads the tinted action bar media icons ahead of time, so the options menu
     * does not have to wait for the color transforms.
     */
    private void preCreateOptionsMenuColorTransforms() {
        // Pre-create the icon states
        Picasso.with(getActivity())
                .load(R.drawable.ic_media_ab_audio)
                .transform(new ColorTransformation(getResources().getColor(R.color.media_icon_actionbar_default_color)))
                .into(new Target() {
                    // The target ignores the result; the request only exists to produce the tinted
                    // bitmap before the menu asks for it.
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Do nothing
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // Do nothing
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Do nothing
                    }
                });

        Picasso.with(getActivity())
                .load(R.drawable.ic_media_ab_audio)
                .transform(new ColorTransformation(getResources().getColor(R.color.media_icon_actionbar_broadcasting_color)))
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Do nothing
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // Do nothing
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Do nothing
                    }
                });

        Picasso.with(getActivity())
                .load(R.drawable.ic_media_ab_video)
                .transform(new ColorTransformation(getResources().getColor(R.color.media_icon_actionbar_default_color)))
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Do nothing
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // Do nothing
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Do nothing
                    }
                });

        Picasso.with(getActivity())
                .load(R.drawable.ic_media_ab_video)
                .transform(new ColorTransformation(getResources().getColor(R.color.media_icon_actionbar_broadcasting_color)))
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Do nothing
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // Do nothing
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Do nothing
                    }
                });


    }

    /**
     * Looks up the sportIcon feed, fills its sportCode template with the code and loads that URL,
     * falling back to the sports header drawable on error. An empty URL or a missing code loads
     * the header drawable directly. Every path applies the same tint and resize and delivers into
     * mActionbarIconTarget.
     */
    private void setActionbarIcon(Sport sport) {
        if (isAdded()) {
            Resources res = getResources();
            if (sport != null && !TextUtils.isEmpty(sport.getSportCode())) {
                SLAppState appState = getAppState();
                Feed feed = appState.getAppConfigManager().getFeedByType("sportIcon");
                String url = appState.getAppConfigManager().getPopulatedFeedUrl(feed, "sportCode", sport.getSportCode());
                if (!TextUtils.isEmpty(url)) {
                    RequestCreator creator = Picasso.with(getActivity()).load(url)
                            .error(R.drawable.sports_header);
                    creator = creator.transform(new ColorTransformation(
                            res.getColor(R.color.navigation_spinner_item_icon_color)));
                    creator = creator.transform(
                            new ActionbarIconResizeTransformation(sport.getSportCode(), res));
                    creator.into(mActionbarIconTarget);
                } else {
                    RequestCreator creator = Picasso.with(getActivity()).load(R.drawable.sports_header);
                    creator = creator.transform(new ColorTransformation(
                            res.getColor(R.color.navigation_spinner_item_icon_color)));
                    creator = creator.transform(
                            new ActionbarIconResizeTransformation(sport.getSportCode(), res));
                    creator.into(mActionbarIconTarget);
                }
            } else {
                RequestCreator creator = Picasso.with(getActivity()).load(R.drawable.sports_header);
                creator = creator.transform(new ColorTransformation(
                        res.getColor(R.color.navigation_spinner_item_icon_color)));
                creator = creator.transform(
                        new ActionbarIconResizeTransformation(sport.getSportCode(), res));
                creator.into(mActionbarIconTarget);
            }
        }

    }

}
