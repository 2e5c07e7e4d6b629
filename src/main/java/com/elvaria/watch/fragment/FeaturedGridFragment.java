/*
 * Shows a featured content grid together with a banner for a single live event, which is chosen
 * from a separately loaded live schedule. loadFeed requests the base feed and the live section;
 * LiveFeedLoaderHandler passes live responses to handleLiveOnfeedResponse, which sets
 * mFeaturedEvent and updates the banner. Tapping the banner opens GameCenterActivity for
 * mFeaturedEvent. Sport changes arrive only through the content bus handler, which is registered
 * from onResume until onPause, because the direct onSportSelected is a no-op. cancelRequests stops
 * live requests alongside the base ones. The getIntentFor methods build one intent per featured
 * type, and startActivityForFeaturedIntent launches only intents that resolve.
 */
package com.elvaria.watch.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.elvaria.android.application.SLAppState;
import com.elvaria.android.application.state.event.SportSelectedEvent;
import com.elvaria.android.featured.fragment.SLFeaturedGridFragment;
import com.elvaria.android.featured.model.Featured;
import com.elvaria.android.media.util.filter.LiveStreamVideoActivityFilter;
import com.elvaria.android.media.util.filter.MediaFilter;
import com.elvaria.android.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaState;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.Schedule;
import com.elvaria.android.networking.feed.SLFeedLoader;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.android.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.networking.volley.SLVolley;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.activity.GameCenterActivity;
import com.elvaria.watch.activity.NewsDetailActivity;
import com.elvaria.watch.activity.ShowDetailsActivity;
import com.elvaria.watch.activity.VideoPlayerActivity;
import com.elvaria.watch.analytics.TrackerUtil;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.ContentSportSelectedEvent;
import com.elvaria.watch.events.RequestNewAdEvent;
import com.elvaria.watch.utils.IntentUtils;
import com.elvaria.watch.utils.MediaUtils;
import com.elvaria.watch.view.FeaturedBannerView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * Extends SLFeaturedGridFragment rather than BaseGridFragment, so the bus handler, menu ids and
 * sport override are declared again here.
 */
public class FeaturedGridFragment extends SLFeaturedGridFragment {

    /**
     * An Otto subscriber kept in a field so that the same object can be unregistered in onPause.
     */
    protected Object mContentEventHandler = new Object() {
        @Subscribe
        public void handleSportSelected(ContentSportSelectedEvent event) {
            onContentSportSelectedEvent(event);
        }
    };

    /**
     * Looked up in onCreateView; handleLiveOnfeedResponse writes to it on every live response.
     */
    private FeaturedBannerView mFeaturedBannerView;
    /**
     * The event currently shown in the banner and opened on a tap; null when no live event
     * qualifies.
     */
    private Event mFeaturedEvent;
    /**
     * Cancelled and reset to null by cancelRequests.
     */
    private ScheduledFuture<?> mLivePendingResult;
    /**
     * Created in onCreate and passed to the loader for each live request.
     */
    private LiveFeedLoaderHandler mLiveFeedLoaderHandler;

    public static FeaturedGridFragment newInstance() {
        return new FeaturedGridFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler holds this fragment only through a WeakReference.
        mLiveFeedLoaderHandler = new LiveFeedLoaderHandler(this);
    }

    @Override
    protected int getResIdGridView() {
        return R.layout.featured_grid_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the featured_banner view in featured_grid_fragment to be a
        // FeaturedBannerView.
        mFeaturedBannerView = (FeaturedBannerView) layout.findViewById(R.id.featured_banner);
        mFeaturedBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner opens an event only when it has a non-empty id and type; the sport
                // code may be empty.
                if (mFeaturedEvent != null && !TextUtils.isEmpty(mFeaturedEvent.getId()) && !TextUtils.isEmpty(mFeaturedEvent.getEventType())) {
                    String eventId = mFeaturedEvent.getId();
                    String eventType = mFeaturedEvent.getEventType();
                    String sportCode = mFeaturedEvent.getSportCode();
                    Intent intent = GameCenterActivity.getDefaultIntent(getActivity(), eventId, eventType, sportCode);
                    startActivity(intent);
                }
            }
        });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(mContentEventHandler);
        // The ad request is posted only when the featured list ad unit string is non-empty.
        if(!TextUtils.isEmpty(getAdId())) {
            BusProvider.getInstance().post(new RequestNewAdEvent(getAdId()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(mContentEventHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // drop pending grid callbacks and the live handler's reference to this fragment
        if (mGrid != null && mGrid.getHandler() != null) {
            getGridView().getHandler().removeCallbacksAndMessages(null);
        }
        // Clearing the weak reference makes any later live response a no-op in onFeedResponse.
        if (mLiveFeedLoaderHandler != null && mLiveFeedLoaderHandler.fragment != null) {
            mLiveFeedLoaderHandler.fragment.clear();
        }
    }

    /**
     * Ignored here; sport changes are handled through onContentSportSelectedEvent
     *
     * @param event
     */
    @Override
    public void onSportSelected(SportSelectedEvent event) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // This repeats the page-view preparation that BaseGridFragment performs, because this
        // class does not extend it.
        onPrepareTrackPageView();
        if (getResources().getBoolean(R.bool.send_analytics)) {
            TrackerUtil.sendAnalyticsEvent("Fragment View", getString(R.string.analytics_sportsapp_featured_list_fragment));
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_featured_list_page_name);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getResIdMenu() > 0) {
            inflater.inflate(getResIdMenu(), menu);
        }
    }

    /**
     * Same as onSportSelected except this is called through the content event bus
     *
     * @param event
     */
    protected void onContentSportSelectedEvent(ContentSportSelectedEvent event) {
        // Calls the base implementation directly, which bypasses the no-op override above.
        super.onSportSelected(new SportSelectedEvent(event.sport));
    }

    @Override
    protected int getNumberOfColumns() {
        // The column count comes from a resource, so it can vary by configuration.
        return getResources().getInteger(R.integer.featured_grid_num_columns);
    }

    /**
     * Read in onResume to decide whether to post an ad request.
     */
    public String getAdId() {
        return getString(R.string.ad_unit_id_featured_list);
    }

    @Override
    protected Intent getIntentForShow(Featured featured) {
        Intent intent = null;
        // Returns null when there is no featured item or no content id, as each getIntentFor
        // method does for missing fields.
        if(featured != null && !TextUtils.isEmpty(featured.getContentId())) {
            intent = ShowDetailsActivity.getDefaultIntent(getActivity(), featured.getContentId());
        }
        return intent;
    }

    @Override
    protected Intent getIntentForVideo(Featured featured) {
        Intent intent = null;
        // Besides the content id, the three Ooyala settings on WatchApplication must all be
        // non-empty, or no video intent is built.
        if(featured != null && !TextUtils.isEmpty(featured.getContentId()
                )&& !TextUtils.isEmpty(WatchApplication.OOYALA_DOMAIN) && !TextUtils.isEmpty(WatchApplication.OOYALA_ADSET_CODE) && !TextUtils.isEmpty(WatchApplication.OOYALA_PARTNER_CODE)) {
            intent = VideoPlayerActivity.getDefaultIntent(getActivity(),featured.getContentId());
        }
        return intent;
    }

    @Override
    protected Intent getIntentForEvent(Featured featured) {
        Intent intent = null;
        // The feature type is passed where GameCenterActivity expects an event type, and no sport
        // code is given.
        if(featured != null && !TextUtils.isEmpty(featured.getContentId()) && !TextUtils.isEmpty(featured.getFeatureType())) {
            intent = GameCenterActivity.getDefaultIntent(getActivity(),featured.getContentId(), featured.getFeatureType());
        }
        return intent;
    }

    @Override
    protected Intent getIntentForNews(Featured featured) {
        Intent intent = null;
        if(featured != null && !TextUtils.isEmpty(featured.getContentId())) {
            intent = NewsDetailActivity.getDefaultIntent(getActivity(), featured.getContentId());
        }
        return intent;
    }

    @Override
    protected Intent getIntentForExternalLink(Featured featured) {
        Intent intent = null;
        if(featured != null && !TextUtils.isEmpty(featured.getContentUrl())) {
            // Opens the content URL with any app that handles ACTION_VIEW for it.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(featured.getContentUrl()));
        }
        return intent;
    }

    @Override
    protected void startActivityForFeaturedIntent(Intent intent) {
        // Null intents and intents that no installed activity can handle are dropped without
        // starting anything.
        if(intent != null && IntentUtils.isIntentAvailable(getActivity().getPackageManager(), intent)) {
            startActivity(intent);
        }
    }

    @Override
    protected int getResIdMenu() {
        return R.menu.feed_list_fragment;
    }

    @Override
    protected int getResIdRefreshMenuItem() {
        return R.id.menu_refresh;
    }

    @Override
    protected void loadFeed() {
        super.loadFeed();
        // The live section is loaded after the base feed, with its result going to
        // mLiveFeedLoaderHandler instead of the grid.
        SLFeedLoader.getInstance().loadFeedBySection(getAppState(), getLiveSectionId(), mLiveFeedLoaderHandler);
    }

        /**
         * Section id of the live feed, subclasses may override it
         *
         * @return
         */
    protected String getLiveSectionId() {
        // Both loadFeed and getLiveUrl use this section id.
        return "live";
    }

    @Override
    protected void cancelRequests() {
        super.cancelRequests();
        // The live section URL is passed to SLVolley.cancelAll, and a null or empty URL skips that
        // step.
        String url = getLiveUrl();
        if (!TextUtils.isEmpty(url)) {
            SLVolley.cancelAll(url);
        }
        if (mLivePendingResult != null) {
            mLivePendingResult.cancel(true);
            mLivePendingResult = null;
        }

    }

    /**
     * Feed url of the live section, or null when there is no app config.
     * @return
     */
    protected String getLiveUrl() {
        SLAppState state = getAppState();
        String url = null;
        if (state != null && state.getAppConfigManager() != null) {
            // Null when there is no app state or no config manager, in which case cancelRequests
            // skips the Volley cancel.
            url = getAppState().getAppConfigManager().getFeedUrlBySectionId(getLiveSectionId(), getAdditionalTemplateKeyValues());
        }
        return url;
    }

    protected void handleLiveOnfeedResponse(Schedule liveEvents) {
        // An absent or empty live schedule clears the banner through the else branch.
        if (liveEvents != null && liveEvents.getEvents() != null && !liveEvents.getEvents().isEmpty()) {
            List<Event> availableAudioEvents = new ArrayList<>();
            List<Event> scheduledVideoEvents = new ArrayList<>();
            List<Event> scheduledAudioEvents = new ArrayList<>();
            List<Event> scheduledLiveStreamEvents = new ArrayList<>();

            // One Ooyala filter selects both video and audio media, and a second filter selects
            // live-stream video.
            MediaFilter filter = new OoyalaVideoActivityFilter();
            MediaFilter liveStreamFilter = new LiveStreamVideoActivityFilter();

            // The first event with broadcasting video or live stream ends the method at once;
            // otherwise the fallback order is broadcasting audio, then upcoming video, upcoming
            // live stream and upcoming audio, each taking the first in feed order. Example: [A
            // upcoming video, B broadcasting audio] shows B.
            for (Event event : liveEvents.getEvents()) {
                Media videoMedia = MediaUtils.getPreferredVideoMedia(event.getAssets(), filter);
                Media audioMedia = MediaUtils.getPreferredAudioMedia(event.getAssets(), filter);
                Media liveStreamMedia = MediaUtils.getPreferredVideoMedia(event.getAssets(), liveStreamFilter);

                // Within one event, video is checked before live stream, so an event can be added
                // to both upcoming lists.
                if (videoMedia != null) {
                    if (MediaState.BROADCASTING.equals(videoMedia.getMediaState())) {
                        mFeaturedEvent = event;
                        mFeaturedBannerView.update(getAppState(), event);
                        return;
                    } else if (MediaState.UPCOMING.equals(videoMedia.getMediaState())) {
                        scheduledVideoEvents.add(event);
                    }
                }

                if (liveStreamMedia != null) {
                    if (MediaState.BROADCASTING.equals(liveStreamMedia.getMediaState())) {
                        mFeaturedEvent = event;
                        mFeaturedBannerView.update(getAppState(), event);
                        return;
                    } else if (MediaState.UPCOMING.equals(liveStreamMedia.getMediaState())) {
                        scheduledLiveStreamEvents.add(event);
                    }
                } else if (audioMedia != null) {
                    if (MediaState.BROADCASTING.equals(audioMedia.getMediaState())) {
                        availableAudioEvents.add(event);
                    } else if (MediaState.UPCOMING.equals(audioMedia.getMediaState())) {
                        scheduledAudioEvents.add(event);
                    }
                }
            }

            if (!availableAudioEvents.isEmpty()) {
                mFeaturedEvent = availableAudioEvents.get(0);
            } else if (!scheduledVideoEvents.isEmpty()) {
                mFeaturedEvent = scheduledVideoEvents.get(0);
            } else if (!scheduledLiveStreamEvents.isEmpty()) {
                mFeaturedEvent = scheduledLiveStreamEvents.get(0);
            } else if (!scheduledAudioEvents.isEmpty()) {
                mFeaturedEvent = scheduledAudioEvents.get(0);
            } else {
                mFeaturedEvent = null;
            }

            // Reached only when nothing is broadcasting on video or live stream; a null event
            // clears the banner.
            mFeaturedBannerView.update(getAppState(), mFeaturedEvent);
        } else {
            mFeaturedBannerView.update(getAppState(), null);
        }
    }

    /**
     * Being static, the class holds no implicit reference to the fragment, only the WeakReference
     * below.
     */
    public static class LiveFeedLoaderHandler implements SLFeedLoaderHandler<Schedule> {
        public WeakReference<FeaturedGridFragment> fragment;

        public LiveFeedLoaderHandler(FeaturedGridFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }


        /**
         * Errors are ignored, so the banner keeps whatever it showed before.
         */
        @Override
        public void onFeedError(SLFeedLoaderError slFeedLoaderError) {

        }

        @Override
        public void onFeedResponse(Schedule schedule) {
            // The response is dropped once the fragment has been collected or cleared in
            // onDestroy.
            if (fragment != null && fragment.get() != null) {
                fragment.get().handleLiveOnfeedResponse(schedule);
            }
        }

        @Override
        public Class<Schedule> getResponseType() {
            return Schedule.class;
        }

        @Override
        public String[] getAdditionalTemplateKeyValues() {
            // No extra template key values are supplied for the live request.
            return new String[0];
        }

        @Override
        public GsonBuilder getGsonBuilder() {
            return null;
        }
    }

}
