/*
 * Lists shows in a grid backed by a ShowsListAdapter, using BaseGridFragment directly with no tab.
 * Each accepted ShowList refills the adapter, skipping null entries. A tap opens
 * ShowDetailsActivity for the tapped show's id. The fragment adds its own options menu and hides
 * the refresh item while the navigation drawer is open. On every resume it posts a
 * RequestNewAdEvent with the shows ad unit id on the shared bus.
 */
package com.elvaria.watch.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.elvaria.android.application.SLDrawerActivity;
import com.elvaria.android.model.schedule.ShowList;
import com.elvaria.watch.R;
import com.elvaria.watch.activity.ShowDetailsActivity;
import com.elvaria.watch.adapter.ShowsListAdapter;
import com.elvaria.watch.analytics.TrackerUtil;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.RequestNewAdEvent;
import com.elvaria.watch.model.Show;

public class ShowGridFragment extends BaseGridFragment<ShowList> {

    private static final String SECTION_ID = "shows";

    /**
     * Takes no arguments, since this grid has no tab to put in a Bundle.
     */
    public static ShowGridFragment newInstance() {
        return new ShowGridFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.send_analytics)) {
            TrackerUtil.sendAnalyticsEvent("Fragment View", getString(R.string.analytics_sportsapp_show_list_fragment));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu below are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected void onAcceptedFeedResponse(final ShowList showList) {
        final ShowsListAdapter adapter = (ShowsListAdapter) getAdapter();
        // Notification is paused during the clear-and-refill, so the grid refreshes once at the
        // end instead of once per show.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        // A null response, a missing show list and an empty one all fall back to the no-content
        // text.
        if (showList == null || showList.getShows() == null || showList.getShows().size() <= 0) {
            setEmptyText(getString(R.string.no_content_found));
        } else {
            for (final Show show : showList.getShows()) {
                // Null entries are dropped, so three shows with one null give two cells. The click
                // handler reads from the adapter, so tapped positions still match the cells.
                if (show != null) {
                    adapter.add(show);
                }
            }
        }

        adapter.setNotifyOnChange(true);
        adapter.notifyDataSetChanged();
        setGridShown(true);
    }

    @Override
    protected void onDestroyFeedResponse(final ShowList response) {
        super.onDestroyFeedResponse(response);

        if (response != null && response.getShows() != null) {
            response.getShows().clear();
            response.setShows(null);
        }
    }

    @Override
    protected int getResIdGridView() {
        return R.layout.view_shows_grid_fragment;
    }

    @Override
    public String getSectionId() {
        return SECTION_ID;
    }

    @Override
    protected ListAdapter createAdapter() {
        return new ShowsListAdapter(getActivity(), 0);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_show_list_page_name);
    }

    @Override
    public void onGridItemClick(GridView l, View v, int position, long id) {
        super.onGridItemClick(l, v, position, id);

        final ShowsListAdapter adapter = (ShowsListAdapter) getAdapter();
        final Show show = adapter.getItem(position);
        if (null != show) {
            startActivity(ShowDetailsActivity.getDefaultIntent(getActivity(), show.getId()));
        }
    }

    @Override
    public Class<ShowList> getResponseType() {
        return ShowList.class;
    }

    @Override
    public String getAdId() {
        return getString(R.string.ad_unit_id_shows_list);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // A menu resource id of zero or less means nothing is inflated.
        if (getResIdMenu() > 0) inflater.inflate(getResIdMenu(), menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Requires an SLDrawerActivity host and a menu containing the refresh item. The item is
        // hidden while the drawer is open and shown otherwise.
        menu.findItem(getResIdRefreshMenuItem()).setVisible(!((SLDrawerActivity) getActivity()).isDrawerOpen());
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on each resume, so returning to this screen requests a fresh ad for the shows
        // unit.
        if (!TextUtils.isEmpty(getAdId())) {
            BusProvider.getInstance().post(new RequestNewAdEvent(getAdId()));
        }
    }

    @Override
    public void clearAdapter() {
        final ShowsListAdapter adapter = (ShowsListAdapter) getAdapter();
        adapter.clear();
    }

    @Override
    protected int getNumberOfColumns() {
        // The column count is read from a resource, so it can vary with device configuration.
        return getResources().getInteger(R.integer.shows_grid_num_columns);
    }

}
