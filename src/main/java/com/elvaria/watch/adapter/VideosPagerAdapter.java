/*
 * Supplies a new VideoGridFragment for each tab page, built from the inherited mTabs entry at the
 * requested position.
 */
package com.elvaria.watch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elvaria.watch.fragment.VideoGridFragment;

public class VideosPagerAdapter extends TabbedPagerAdapter {

    public VideosPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return VideoGridFragment.newInstance(
                mTabs.get(position));
    }
}
