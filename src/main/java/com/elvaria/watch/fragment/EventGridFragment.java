/*
 * Loads a schedule feed and shows its events in a grid whose section headers stay pinned while
 * scrolling. getSectionId chooses the feed section from the current sport. onAcceptedFeedResponse
 * refills the StickyEventViewGridAdapter from each response, and tapping a cell opens
 * GameCenterActivity for that event. Each resume posts an ad request, cancels outstanding requests
 * and loads the feed again 500 ms later. clearGridSelection computes a target index with
 * getSelectionAfterReset and applies it to the grid after a 100 ms delay.
 */
package com.elvaria.watch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.elvaria.android.application.SLAppState;
import com.elvaria.android.application.SLDrawerActivity;
import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.Schedule;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.watch.R;
import com.elvaria.watch.activity.GameCenterActivity;
import com.elvaria.watch.adapter.StickyEventViewGridAdapter;
import com.elvaria.watch.analytics.TrackerUtil;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.RequestNewAdEvent;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * Event List, shows all the events depending on the current sport
 */
public class EventGridFragment extends BaseGridFragment<Schedule> {

    private static final String TAG = EventGridFragment.class.getSimpleName();
    /**
     * Overwritten on every getSectionId call; null when there is no app state or no current sport.
     */
    private Sport mCurrentSport = null;
    /**
     * Returned by getSectionId when no sport with a code is selected.
     */
    private static final String SCHEDULE_WINDOW = "scheduleWindow";
    /**
     * Returned by getSectionId when the current sport has a non-empty sport code.
     */
    private static final String SCHEDULE_FULL = "scheduleFull";

    /**
     * The builder method
     * @return
     */
    public static final EventGridFragment newInstance() {
        return new EventGridFragment();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs after the base onStart, which has already called onPrepareTrackPageView; the
        // analytics event is sent only when the send_analytics flag resource is true.
        if(getResources().getBoolean(R.bool.send_analytics)) {
            TrackerUtil.sendAnalyticsEvent("Fragment View", getString(R.string.analytics_sportsapp_events_list_fragment));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the options menu callbacks below would never be invoked for this fragment.
        setHasOptionsMenu(true);
    }


    /**
     * Override onViewCreated and reapply the number of columns to the header adapter wrapper.
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mGrid != null && mGrid.getAdapter() != null) {
            // The cast relies on the sticky grid having wrapped the adapter from createAdapter in
            // a StickyGridHeadersBaseAdapterWrapper.
            StickyGridHeadersBaseAdapterWrapper adapter = (StickyGridHeadersBaseAdapterWrapper) mGrid.getAdapter();
            adapter.setNumColumns(mColumnCount);
        }
    }

    @Override
    protected void onAcceptedFeedResponse(Schedule data) {
        final StickyEventViewGridAdapter adapter = (StickyEventViewGridAdapter) getAdapter();
        // Notifications are off while clearing and re-adding, so the grid sees one change at the
        // end instead of one per added event.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (data != null && data.getEvents() != null && data.getEvents().size() > 0) {
            // Null entries are skipped, so adapter positions count only non-null events: for
            // schedule [A, null, B], B sits at adapter position 1 but schedule index 2.
            for (int x = 0, y = data.getEvents().size(); x < y; x++) {
                Event event = data.getEvents().get(x);
                if (event != null) {
                    adapter.add(event);
                }
            }
            // A schedule with events replaces the empty text with a single space rather than the
            // no-content message.
            setEmptyText(" ");
        }else{
            setEmptyText(getString(R.string.no_content_found));
        }
        adapter.setNotifyOnChange(true);
        adapter.notifyDataSetChanged();
        // reloadFeed is called after every accepted response, just as onFeedError calls it after a
        // failure.
        setGridShown(true);
        reloadFeed();
    }


    /**
     * Inflate the view and enable sticky header
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the grid in view_events_grid_fragment to be a
        // StickyGridHeadersGridView.
        StickyGridHeadersGridView stickyGrid = (StickyGridHeadersGridView) getGridView();
        stickyGrid.setAreHeadersSticky(true);
        return view;
    }

    @Override
    protected int getResIdGridView() {
        return R.layout.view_events_grid_fragment;
    }

    /**
     * Full schedule when a sport with a code is selected, otherwise the schedule window
     *
     * @return
     */
    @Override
    public String getSectionId() {
        SLAppState state = getAppState();
        // Example: a current sport with code "x" gives scheduleFull; no app state, no sport or an
        // empty code gives scheduleWindow.
        mCurrentSport = state == null ? null : state.getCurrentSport();
        if(mCurrentSport != null && !TextUtils.isEmpty(mCurrentSport.getSportCode())) {
            return SCHEDULE_FULL;
        }else {
            return SCHEDULE_WINDOW;
        }
    }

    @Override
    protected ListAdapter createAdapter() {
        return new StickyEventViewGridAdapter(getActivity(), 0);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_event_list_page_name);
    }

    @Override
    public Class<Schedule> getResponseType() {
        return Schedule.class;
    }

    @Override
    public void onFeedError(SLFeedLoaderError slFeedLoaderError) {
        super.onFeedError(slFeedLoaderError);
        // After the base class has handled the error, reloadFeed runs here as well.
        reloadFeed();
    }

    /**
     * Recycle the list and release memory
     *
     * @param response
     */
    @Override
    protected void onDestroyFeedResponse(Schedule response) {
        if (response != null && response.getEvents() != null) {
            // The event list is emptied and then detached, so the discarded response no longer
            // holds any events.
            response.getEvents().clear();
            response.setEvents(null);
        }
    }

    @Override
    public void onGridItemClick(GridView l, View v, int position, long id) {
        super.onGridItemClick(l, v, position, id);
        StickyEventViewGridAdapter adapter = (StickyEventViewGridAdapter) getAdapter();
        // The clicked position is used directly as the adapter index; no activity starts when the
        // event or the intent is null.
        Event event = adapter.getItem(position);
        if (event != null) {
            String eventId = event.getId();
            String eventType = event.getEventType();
            String sportCode = event.getSportCode();
            Intent intent = GameCenterActivity.getDefaultIntent(getActivity(), eventId, eventType, sportCode);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void clearAdapter() {
        StickyEventViewGridAdapter adapter = (StickyEventViewGridAdapter) getAdapter();
        adapter.clear();
    }

    @Override
    protected int getNumberOfColumns() {
        // Read from an integer resource, so the column count can differ by device configuration.
        return getResources().getInteger(R.integer.events_grid_num_columns);
    }

    @Override
    public void clearGridSelection(Schedule data) {
        if (mGrid != null) {
            // The target index is computed from data now, before the delay, and is then mapped
            // through findNewPositionForId when the runnable runs.
            final int selectionAfterReset = getSelectionAfterReset(data);
            mGrid.clearFocus();
            // select the item after a short delay
            mGrid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int finalSelection = findNewPositionForId(selectionAfterReset);
                    // The field is read again inside the runnable, so nothing is selected if mGrid
                    // has become null by then.
                    if (EventGridFragment.this.mGrid != null) {
                        EventGridFragment.this.mGrid.setSelection(finalSelection);
                    }
                }
            }, 100L);
            mListViewPositionFirstRun = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad request is posted on the bus only when the schedule list ad unit string is
        // non-empty.
        if(!TextUtils.isEmpty(getAdId())) {
            BusProvider.getInstance().post(new RequestNewAdEvent(getAdId()));
        }
        // Requests are cancelled first; a new Handler on the thread running onResume then calls
        // loadFeed 500 ms later.
        cancelRequests();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFeed();
            }
        }, 500L);
    }

    /**
     * Index of the first event newer than midnight today, the last event if there is none,
     * or 0 without events
     *
     * @param data
     * @return
     */
    public int getSelectionAfterReset(Schedule data) {
        int selection = 0;
        // Null data, a null list or an empty list all give index 0.
        if (data == null || data.getEvents() == null || data.getEvents().size() == 0) {
            selection = 0;
        } else {
            boolean isFound = false;
            Integer enumedPosition = null;
            // Each non-null event date is compared against midnight today in UTC; the loop stops
            // at the first event that is newer.
            String timeNow = SLUIDateUtil.midnightTodayAsUTC();
            for (int x = 0, y = data.getEvents().size(); x < y; x++) {
                Event event = data.getEvents().get(x);
                if (event != null) {
                    // isFound is never set to true, so this check always passes.
                    if (!isFound) {
                        String eventDate = event.getEventDate();
                        boolean isNewer = SLUIDateUtil.isNewer(eventDate, timeNow);
                        if (isNewer) {
                            enumedPosition = x;
                            break;
                        }
                    }
                }
            }
            // If no event is newer, the last index is used: with three events all before midnight,
            // the result is 2. The result is a schedule index and counts null entries.
            if (enumedPosition == null) {
                enumedPosition = data.getEvents().size() - 1;
            }
            selection = enumedPosition;
        }
        return selection;
    }

    /**
     * Inflate the menu of this fragment, which holds the refresh button
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
       super.onCreateOptionsMenu(menu, inflater);
        // Inflated only for a positive resource id; BaseGridFragment supplies feed_list_fragment.
        if(getResIdMenu() > 0) {
            inflater.inflate(getResIdMenu(), menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // With no menu, no refresh item or no attached activity, the method only delegates to the
        // base class.
        if((menu == null || menu.findItem(getResIdRefreshMenuItem()) == null) || getActivity() == null) {
            super.onPrepareOptionsMenu(menu);
            return;
        }else{
            // Hides refresh while the navigation drawer is open; the cast requires the host
            // activity to be an SLDrawerActivity.
            menu.findItem(getResIdRefreshMenuItem()).setVisible(!((SLDrawerActivity)getActivity()).isDrawerOpen());
            super.onPrepareOptionsMenu(menu);
        }
    }

    /**
     * Ad unit of the schedule list
     * @return
     */
    @Override
    public String getAdId() {
        return getString(R.string.ad_unit_id_schedule_list);
    }
}
