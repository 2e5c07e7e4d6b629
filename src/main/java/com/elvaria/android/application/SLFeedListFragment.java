/*
 * Shows one section's feed in a list and keeps the list in step with the fragment's lifecycle.
 * Each resume asks SLFeedLoader for the feed of getSectionId(), with the fragment as the handler.
 * Each pause cancels requests through the same URL that getUrl() builds from the app config, so
 * the two must agree. Answers come back through onFeedResponse and onFeedError, which act only
 * while the fragment is attached and still has its view. mListShown records which container is
 * visible, so that repeated show calls do nothing. Subclasses supply the section, layout, menu
 * ids, adapter handling and page tracking.
 */
package com.elvaria.android.application;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;

import com.elvaria.android.networking.feed.SLFeedLoader;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.android.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.networking.volley.SLVolley;

/**
 * A list of the items of one section's feed. The layout given by getResIdListView() holds the
 * ListView (android:id/list) and may hold a progress_container and a list_container, of which
 * setListShown() shows the one or the other (the progress until the first response). The feed is
 * loaded on every resume through SLFeedLoader and the request is cancelled on pause; the refresh
 * menu item loads it again past the cache.
 */
public abstract class SLFeedListFragment<T> extends ListFragment implements SLFeedLoaderHandler<T> {

    /**
     * Both containers are looked up in the inflated layout and stay null when it lacks them;
     * showList then returns without touching any view.
     */
    private View mProgressContainer;
    private View mListContainer;
    /**
     * True means the list container is visible; showList compares against it, so asking for the
     * state already shown does nothing.
     */
    private boolean mListShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is requested only when the subclass names a menu resource.
        setHasOptionsMenu(getResIdMenu() != 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getResIdListView(), container, false);
        mProgressContainer = root.findViewById(R.id.progress_container);
        mListContainer = root.findViewById(R.id.list_container);

        // Loading until the first response (or error) arrives
        mListShown = true;
        // mListShown was just forced to true so that this call passes the equality check in
        // showList and really hides the list; there is no animation because nothing is on screen
        // yet.
        showList(false, false);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that showList stops working on views of a destroyed hierarchy; any
        // setListShown call before the next onCreateView returns early.
        mProgressContainer = null;
        mListContainer = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        trackPageView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume means that coming back to the fragment fetches the feed again.
        loadFeed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with loadFeed in onResume: each resume starts a request, and each pause asks
        // SLVolley to cancel the ones for getUrl().
        cancelRequests();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getResIdMenu() > 0) {
            inflater.inflate(getResIdMenu(), menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A refresh id of 0 is ruled out first, because 0 marks a fragment that has no refresh
        // item.
        if (getResIdRefreshMenuItem() != 0 && item.getItemId() == getResIdRefreshMenuItem()) {
            // The order matters. Pending requests are cancelled, and the Volley cache entry keyed
            // by the URL is removed so the next load cannot be served from it. Then the list is
            // emptied, the progress is shown, and only then is the feed loaded again.
            cancelRequests();
            String url = getUrl();
            if (!TextUtils.isEmpty(url)) {
                SLVolley.getRequestQueue().getCache().remove(url);
            }
            clearAdapter();
            setListShown(false);
            loadFeed();
            // Returning true marks the item as handled; any other item goes to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the list (true) or the progress indicator (false).
     */
    @Override
    public void setListShown(boolean shown) {
        showList(shown, true);
    }

    private void showList(boolean shown, boolean animate) {
        // Returns early when either container is missing or the state is already shown, so
        // repeated calls neither restart animations nor change visibility.
        if (mProgressContainer == null || mListContainer == null || mListShown == shown) {
            return;
        }
        mListShown = shown;
        if (animate) {
            // The two containers cross-fade: showing the list fades the progress out and the list
            // in, and showing the progress does the reverse.
            mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_out : android.R.anim.fade_in));
            mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        mListContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    protected void loadFeed() {
        SLAppState appState = getAppState();
        // Without an activity or app state nothing is requested, and the progress stays up until a
        // later load.
        if (appState != null) {
            SLFeedLoader.getInstance().loadFeedBySection(appState, getSectionId(), this);
        }
    }

    protected void cancelRequests() {
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            SLVolley.cancelAll(url);
        }
    }

    /**
     * The URL of this list's feed, as the loader builds it; null without a config.
     */
    protected String getUrl() {
        SLAppState appState = getAppState();
        // Null while detached or without a config manager; cancelRequests and the refresh then
        // skip their URL-based steps.
        if (appState == null || appState.getAppConfigManager() == null) {
            return null;
        }
        return appState.getAppConfigManager().getFeedUrlBySectionId(getSectionId(), getAdditionalTemplateKeyValues());
    }

    @Override
    public void onFeedResponse(T response) {
        // A response for a fragment that has left the screen is dropped
        if (isAdded() && getView() != null) {
            onAcceptedFeedResponse(response);
        }
    }

    @Override
    public void onFeedError(SLFeedLoaderError error) {
        if (isAdded() && getView() != null) {
            // On an error the progress gives way to the list, which is empty or holds earlier
            // contents, so the progress indicator does not stay up.
            setListShown(true);
        }
    }

    public SLApplication getSLApplication() {
        // Null once detached; the cast requires the app's Application class to be an
        // SLApplication, or it throws ClassCastException.
        return getActivity() == null ? null : (SLApplication) getActivity().getApplication();
    }

    public SLAppState getAppState() {
        SLApplication application = getSLApplication();
        return application == null ? null : application.getAppState();
    }

    public abstract String getSectionId();

    /** Shows a response: fills the list adapter and calls setListShown(true). */
    protected abstract void onAcceptedFeedResponse(T response);

    protected abstract ListAdapter createListAdapter();

    public abstract void clearAdapter();

    protected abstract void trackPageView();

    protected abstract String getAnalyticsScreenName();

    /** Menu of the fragment; 0 for none. */
    protected abstract int getResIdMenu();

    /** Refresh item of the menu; 0 for none. */
    protected abstract int getResIdRefreshMenuItem();

    /** Layout holding the ListView (android:id/list). */
    protected abstract int getResIdListView();
}
