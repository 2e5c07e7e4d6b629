/*
 * onCreateView finds the views, and onViewCreated attaches the adapter, which lives as long as the
 * fragment, and shows progress until a response is held. Each resume registers a handler on the
 * navigation bus and asks SLFeedLoader for the section's feed; the loader answers through
 * onFeedResponse or onFeedError. The fragment owns the response it shows and releases it through
 * onDestroyFeedResponse when a newer one replaces it or the fragment is destroyed. cancelRequests
 * and refresh find the requests and the cache entry by getUrl(), which is built from the section
 * id and the current sport in the shared SLAppState.
 */
package com.elvaria.android.application;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvaria.android.application.state.event.NavigationBus;
import com.elvaria.android.application.state.event.SportSelectedEvent;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.android.networking.feed.SLFeedLoader;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.android.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.networking.volley.SLVolley;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Subscribe;

import java.util.concurrent.ScheduledFuture;

/**
 * A grid of the items of one section's feed, in the manner of a ListFragment: the layout given by
 * getResIdGridView() holds a GridView with the id grid, and may hold a progress_container and a
 * grid_container (shown while loading / once loaded) and an empty text view with the id empty.
 * The feed is loaded on every resume through SLFeedLoader and the requests are cancelled on pause;
 * each response replaces the previous one (onAcceptedFeedResponse, then onDestroyFeedResponse for
 * the old one). A sport picked in the navigation, or the refresh menu item, loads it again.
 */
public abstract class SLFeedGridFragment<T> extends Fragment implements SLFeedLoaderHandler<T> {

    /**
     * Null before onCreateView and after onDestroyView; the loader callbacks check it to drop
     * answers that come too late.
     */
    protected GridView mGrid;
    protected int mColumnCount;
    /** True until the first response has set the grid's position. */
    protected boolean mListViewPositionFirstRun = true;

    /**
     * Kept across view recreations and reattached to each new grid.
     */
    private ListAdapter mAdapter;
    private View mProgressContainer;
    private View mGridContainer;
    private TextView mEmptyView;
    private CharSequence mEmptyText;
    /**
     * Mirrors which of the two containers is visible, so setGridShown can skip a call that changes
     * nothing.
     */
    private boolean mGridShown;
    /**
     * The response now shown, owned by this fragment; it survives the view and is released in
     * onDestroy.
     */
    private T mFeedResponse;
    /**
     * The reload the loader scheduled; it is cancelled on pause, on refresh and before a new one
     * is scheduled.
     */
    private ScheduledFuture<?> mPendingReload;

    private final Handler mHandler = new Handler();

    private final Runnable mRequestFocus = new Runnable() {
        @Override
        public void run() {
            if (mGrid != null) {
                mGrid.focusableViewAvailable(mGrid);
            }
        }
    };

    /**
     * Otto finds subscribers only among the methods declared by the registered object's own class,
     * so the navigation bus gets this object rather than the fragment.
     */
    private final Object mNavigationEventHandler = new Object() {
        @Subscribe
        public void handleSportSelected(SportSelectedEvent event) {
            onSportSelected(event);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh item reaches onOptionsItemSelected; a page of a tabbed section gets it from its host's menu
        setHasOptionsMenu(getResIdMenu() != 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view.
        View root = inflater.inflate(getResIdGridView(), container, false);

        // A missing view and a view that is not a GridView fail with different messages.
        View grid = root.findViewById(R.id.grid);
        if (grid == null) {
            throw new IllegalStateException(getString(R.string.need_gridview_id));
        }
        if (!(grid instanceof GridView)) {
            throw new IllegalStateException(getString(R.string.id_not_gridview));
        }
        mGrid = (GridView) grid;
        // These three views are optional here; setGridShown and setEmptyText throw later when the
        // ones they need are missing, and an empty view that is not a TextView is ignored.
        mProgressContainer = root.findViewById(R.id.progress_container);
        mGridContainer = root.findViewById(R.id.grid_container);
        View empty = root.findViewById(R.id.empty);
        mEmptyView = empty instanceof TextView ? (TextView) empty : null;

        mColumnCount = getNumberOfColumns();
        mGrid.setNumColumns(mColumnCount);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mEmptyView != null) {
            // Text set while an earlier view existed is carried over to this one.
            if (mEmptyText != null) {
                mEmptyView.setText(mEmptyText);
            }
            mGrid.setEmptyView(mEmptyView);
        }
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onGridItemClick((GridView) parent, v, position, id);
            }
        });

        // The adapter outlives the view (a fragment in a pager gets a new view, not new data)
        if (mAdapter == null) {
            // createAdapter runs at most once per fragment, unless setAdapter has set the adapter
            // back to null.
            mAdapter = createAdapter();
        }
        mGrid.setAdapter(mAdapter);

        // Loading until the first response (or error) arrives
        mGridShown = true;
        // mGridShown was forced to true above so that, with no response yet, this call really
        // switches to the progress container, without animation on a fresh view.
        setGridShown(mFeedResponse != null, false);

        // Posted so the focus request runs after the view has been attached.
        mHandler.post(mRequestFocus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sport picks are heard only while resumed, and every resume loads the feed anew.
        NavigationBus.getInstance().register(mNavigationEventHandler);
        loadFeed();
    }

    @Override
    public void onPause() {
        super.onPause();
        NavigationBus.getInstance().unregister(mNavigationEventHandler);
        // Cancels the requests under the current URL and any scheduled reload.
        cancelRequests();
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mRequestFocus);
        // Only the views are released; the adapter and the response stay for the next view.
        mGrid = null;
        mProgressContainer = null;
        mGridContainer = null;
        mEmptyView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment is gone for good, so the response it held is released.
        if (mFeedResponse != null) {
            onDestroyFeedResponse(mFeedResponse);
            mFeedResponse = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 0 means there is no refresh item, and the check keeps a menu item with id 0 from
        // matching.
        if (getResIdRefreshMenuItem() != 0 && item.getItemId() == getResIdRefreshMenuItem()) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops what is shown and loads the feed from the server again, past the cache.
     */
    private void refresh() {
        // Order matters: requests in flight are cancelled, the cache entry under the URL is
        // removed so the new load cannot be answered from it, and progress is shown over an empty
        // grid before loading.
        cancelRequests();
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            SLVolley.getRequestQueue().getCache().remove(url);
        }
        clearAdapter();
        setGridShown(false);
        loadFeed();
    }

    /**
     * Starts again from the top with the sport now selected (the app state holds it).
     */
    public void onSportSelected(SportSelectedEvent event) {
        // An event can still reach a fragment that is no longer attached, and it is ignored.
        if (!isAdded()) {
            return;
        }
        cancelRequests();
        clearAdapter();
        // So that the next response puts the grid back at the top.
        mListViewPositionFirstRun = true;
        setGridShown(false);
        loadFeed();
    }

    protected void loadFeed() {
        SLAppState appState = getAppState();
        if (appState != null) {
            SLFeedLoader.getInstance().loadFeedBySection(appState, getSectionId(), this);
        }
    }

    /**
     * Loads the feed again later (after the feed's max age); the pending load is cancelled on pause.
     */
    public void reloadFeed() {
        SLAppState appState = getAppState();
        if (appState != null && isAdded()) {
            if (mPendingReload != null) {
                mPendingReload.cancel(true);
            }
            mPendingReload = SLFeedLoader.getInstance().reloadFeedBySection(appState, getSectionId(), this);
        }
    }

    protected void cancelRequests() {
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            SLVolley.cancelAll(url);
        }
        if (mPendingReload != null) {
            mPendingReload.cancel(true);
            mPendingReload = null;
        }
    }

    /**
     * The URL of this grid's feed, as the loader builds it; null without a config.
     */
    protected String getUrl() {
        SLAppState appState = getAppState();
        if (appState == null || appState.getAppConfigManager() == null) {
            return null;
        }
        return appState.getAppConfigManager().getFeedUrlBySectionId(getSectionId(), getAdditionalTemplateKeyValues());
    }

    @Override
    public void onFeedResponse(T response) {
        // A response for a fragment that has left the screen is dropped
        if (!isAdded() || mGrid == null) {
            // The dropped response is released, unless it is the very object already held, which
            // is still in use.
            if (response != null && response != mFeedResponse) {
                onDestroyFeedResponse(response);
            }
            return;
        }
        // The new response is shown first and the previous one released afterwards, and never when
        // the loader delivers the same object again; mListViewPositionFirstRun makes only the
        // first shown response reset the selection.
        T previous = mFeedResponse;
        mFeedResponse = response;
        onAcceptedFeedResponse(response);
        if (mListViewPositionFirstRun) {
            clearGridSelection(response);
        }
        if (previous != null && previous != response) {
            onDestroyFeedResponse(previous);
        }
    }

    @Override
    public void onFeedError(SLFeedLoaderError error) {
        if (!isAdded() || mGrid == null) {
            return;
        }
        // A subclass returning 0 keeps whatever empty text is already set.
        if (getResIdErrorLoadingContentText() != 0) {
            setEmptyText(getString(getResIdErrorLoadingContentText()));
        }
        // Showing the grid container lets the grid's empty view, with the error text, take the
        // place of the progress indicator.
        setGridShown(true);
    }

    /**
     * The current sport's code for the {sportCode} of the feed URL, when a sport is selected.
     */
    @Override
    public String[] getAdditionalTemplateKeyValues() {
        SLAppState appState = getAppState();
        Sport sport = appState == null ? null : appState.getCurrentSport();
        if (sport != null && !TextUtils.isEmpty(sport.getSportCode())) {
            // A pair in the form populate expects, such as {"sportCode", "m-footbl"}; with no
            // sport or an empty code, the empty array leaves only the application-wide values.
            return new String[] { "sportCode", sport.getSportCode() };
        }
        return new String[0];
    }

    @Override
    public GsonBuilder getGsonBuilder() {
        return null;
    }

    /**
     * Releases a response that is no longer shown.
     */
    protected void onDestroyFeedResponse(T response) {
    }

    public void onGridItemClick(GridView grid, View view, int position, long id) {
    }

    /**
     * Puts the grid back at its first item once the first response is shown.
     */
    public void clearGridSelection(T response) {
        // Without a view nothing happens and the flag stays set, so a later response tries again.
        if (mGrid != null) {
            mGrid.clearFocus();
            mGrid.setSelection(0);
            mListViewPositionFirstRun = false;
        }
    }

    /**
     * The position in the grid of the adapter item with this id (the grid may add rows of its own,
     * such as headers); the id itself when there is no such item.
     */
    public int findNewPositionForId(int id) {
        // A linear scan comparing item ids: for items with ids 3, 7 and 9, id 7 gives position 1,
        // and id 5, which matches nothing, gives 5.
        ListAdapter gridAdapter = mGrid == null ? null : mGrid.getAdapter();
        if (gridAdapter != null) {
            for (int i = 0; i < gridAdapter.getCount(); i++) {
                if (gridAdapter.getItemId(i) == id) {
                    return i;
                }
            }
        }
        return id;
    }

    protected void onPrepareTrackPageView() {
        // A page of a pager that is not on screen is not counted
        if (getUserVisibleHint()) {
            trackPageView();
        }
    }

    public SLAppState getAppState() {
        // Null before the fragment is attached and after it is detached, and callers check for
        // that.
        if (getActivity() == null) {
            return null;
        }
        return ((SLApplication) getActivity().getApplication()).getAppState();
    }

    public GridView getGridView() {
        ensureGrid();
        return mGrid;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // An adapter set before the view exists is attached in onViewCreated, which then skips
        // createAdapter.
        mAdapter = adapter;
        if (mGrid != null) {
            mGrid.setAdapter(adapter);
        }
    }

    public void setEmptyText(CharSequence text) {
        ensureGrid();
        // Requires an empty TextView, and the text is kept for the next view.
        if (mEmptyView == null) {
            throw new IllegalStateException(getString(R.string.custom_grid_fragment_not_compatible));
        }
        mEmptyView.setText(text);
        mEmptyText = text;
    }

    /**
     * Shows the grid (true) or the progress indicator (false).
     */
    public void setGridShown(boolean shown) {
        setGridShown(shown, true);
    }

    private void setGridShown(boolean shown, boolean animate) {
        ensureGrid();
        if (mProgressContainer == null || mGridContainer == null) {
            throw new IllegalStateException(getString(R.string.custom_grid_fragment_not_compatible));
        }
        if (mGridShown == shown) {
            return;
        }
        mGridShown = shown;
        if (animate) {
            // A cross-fade: the progress container fades out as the grid fades in, and the other
            // way round.
            mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_out : android.R.anim.fade_in));
            mGridContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_in : android.R.anim.fade_out));
        } else {
            // Without animation, any running fade is cleared so the switch is immediate.
            mProgressContainer.clearAnimation();
            mGridContainer.clearAnimation();
        }
        mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        mGridContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void ensureGrid() {
        if (mGrid == null) {
            throw new IllegalStateException(getString(R.string.view_not_created));
        }
    }

    /**
     * 0 means there is no menu, and then the fragment asks for no options menu.
     */
    protected int getResIdMenu() {
        return 0;
    }

    protected int getResIdRefreshMenuItem() {
        return 0;
    }

    protected int getResIdErrorLoadingContentText() {
        return R.string.feed_error_loading_content;
    }

    protected int getResIdEmptyText() {
        return R.string.feed_empty_text;
    }

    /** Layout of the fragment; see the class comment for what it holds. */
    protected abstract int getResIdGridView();

    /** Number of grid columns. */
    protected abstract int getNumberOfColumns();

    /**
     * The key of this grid's feed in the config; when no feed has it, getUrl returns null, and
     * nothing can be cancelled or evicted by URL.
     */
    public abstract String getSectionId();

    /**
     * Called from onViewCreated while no adapter is held.
     */
    protected abstract ListAdapter createAdapter();

    /** Shows a response: fills the adapter and calls setGridShown(true). */
    protected abstract void onAcceptedFeedResponse(T response);

    /**
     * Called on refresh and on a sport change, before the progress indicator is shown.
     */
    public abstract void clearAdapter();

    protected abstract String getAnalyticsScreenName();

    /**
     * Called through onPrepareTrackPageView, and only while the fragment is visible to the user.
     */
    protected abstract void trackPageView();
}
