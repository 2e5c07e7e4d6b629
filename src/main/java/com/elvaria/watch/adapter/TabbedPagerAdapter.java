/*
 * Holds the ordered list of tabs that a FragmentStatePagerAdapter pages through, and derives the
 * page count and page titles from that list. Callers empty the list with clearTabs and refill it
 * with addTab. Neither method tells the pager that the list changed, so a caller that changes tabs
 * on a pager already showing them must call notifyDataSetChanged itself.
 */
package com.elvaria.watch.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elvaria.android.model.appconfig.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per tab of a section; subclasses build the page fragment for mTabs.get(position). A
 * null tab stands for the section's own feed (a section without tabs gets one such page).
 */
public abstract class TabbedPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Null entries are allowed and each counts as a page; list order is page order.
	 */
	protected List<Tab> mTabs = new ArrayList<Tab>();

	public TabbedPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void clearTabs() {
		mTabs.clear();
	}

	public void addTab(Tab tab) {
		mTabs.add(tab);
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The tab strip asks every page for a title; a null tab has none.
		Tab tab = mTabs.get(position);
		// A tab whose title is null also gives an empty string, so the strip never receives null.
		return tab == null || tab.getTitle() == null ? "" : tab.getTitle();
	}
}
