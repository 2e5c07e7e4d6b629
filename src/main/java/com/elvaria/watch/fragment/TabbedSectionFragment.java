/*
 * Sets up a ViewPager whose pages come from a subclass-provided TabbedPagerAdapter, with a
 * PagerSlidingTabStrip bound to it. onCreateView inflates the layout, finds both views and creates
 * the adapter. onActivityCreated then reads the Section argument, styles the strip and fills the
 * adapter with one page per tab. Only after that does it attach the adapter to the pager and the
 * pager to the strip. A section without tabs gets a single page for a null tab, and its strip is
 * hidden. Each resume posts an ad request for the subclass's ad unit id.
 */
package com.elvaria.watch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.elvaria.android.application.SLDrawerActivity;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.android.model.appconfig.Tab;
import com.elvaria.watch.R;
import com.elvaria.watch.adapter.TabbedPagerAdapter;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.RequestNewAdEvent;

/**
 * A fragment that hosts a ViewPager with a sliding tab strip.
 *
 * Used by sections that support tabs.
 */
public abstract class TabbedSectionFragment extends Fragment {

    protected static final String EXTRA_SECTION = "extra_section";

    protected Section mSection;

    protected ViewPager mViewPager;
    protected TabbedPagerAdapter mAdapter;
    protected PagerSlidingTabStrip mPagerSlidingTabStrip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled in onCreate so the options-menu callbacks below run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(EXTRA_SECTION)) {
            // Must be set before the styling and adapter fill below, because both read the
            // section's tabs.
            mSection = getArguments().getParcelable(EXTRA_SECTION);
        }

        initPagerSlidingTabStripStyles();

        // The adapter is filled before it is set on the pager and before the strip is bound, so
        // the strip binds to a pager whose pages already exist.
        populateAdapter();
        mViewPager.setAdapter(mAdapter);

        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getResIdMenu() > 0) inflater.inflate(getResIdMenu(), menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Skips the refresh toggle when the fragment has no activity; the cast requires an
        // SLDrawerActivity host.
        if (getActivity() != null) {
            menu.findItem(getResIdRefreshMenuItem()).setVisible(!((SLDrawerActivity) getActivity()).isDrawerOpen());
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutResId(), container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mAdapter = createAdapter();

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_sliding_tab_strip);

        return view;
    }

    protected void populateAdapter() {
        // Cleared first so calling this again replaces the pages instead of adding to them.
        mAdapter.clearTabs();

        if (mSection != null && mSection.hasTabs()) {
            for (Tab tab : mSection.getTabs()) {
                mAdapter.addTab(tab);
            }
        } else {
            // A null tab still makes one page, so a missing section or a section without tabs
            // shows a single untabbed page. A section with three tabs gives three pages and a
            // visible strip.
            mAdapter.addTab(null);
            mPagerSlidingTabStrip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getAdId())) {
            BusProvider.getInstance().post(new RequestNewAdEvent(getAdId()));
        }
    }

    protected void initPagerSlidingTabStripStyles() {
        mPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.sliding_tab_text_color));
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.sliding_tab_indicator_color));
        mPagerSlidingTabStrip.setUnderlineColor(getResources().getColor(R.color.sliding_tab_underline_color));

        // Expansion is applied only when the tab count is within max_tabs_to_expand. With a limit
        // of 4, a 3-tab section uses the tabs_should_expand value, while a 6-tab section keeps the
        // strip's default.
        if (mSection != null && mSection.hasTabs()
            && mSection.getTabs().size() <= getResources().getInteger(R.integer.max_tabs_to_expand)) {
            mPagerSlidingTabStrip.setShouldExpand(getResources().getBoolean(R.bool.tabs_should_expand));
        }
    }

    /**
     * Subclasses can override this layout, the menu and the refresh item id. Any layout used must
     * contain view_pager and pager_sliding_tab_strip, because onCreateView casts and uses both.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_tabbed_view_pagger;
    }

    protected int getResIdMenu() {
        return R.menu.feed_list_fragment;
    }

    protected int getResIdRefreshMenuItem() {
        return R.id.menu_refresh;
    }

    protected abstract String getAdId();
    protected abstract TabbedPagerAdapter createAdapter();

}
