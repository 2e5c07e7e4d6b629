/*
 * Tab pager whose page at each position is a NewsGridFragment built for the tab at that index in
 * the inherited mTabs.
 */
package com.elvaria.watch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elvaria.watch.fragment.NewsGridFragment;

public class NewsPagerAdapter extends TabbedPagerAdapter {
	public NewsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return NewsGridFragment.newInstance(mTabs.get(position));
	}

}
