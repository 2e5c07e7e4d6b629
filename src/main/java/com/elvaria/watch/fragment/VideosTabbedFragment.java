/*
 * Shows a section's videos as tabbed pages on top of TabbedSectionFragment, supplying the pager
 * adapter and the video-list ad unit id. It reports a fragment view to analytics on each start
 * when the send_analytics flag is on.
 */
package com.elvaria.watch.fragment;

import android.os.Bundle;

import com.elvaria.android.model.appconfig.Section;
import com.elvaria.watch.R;
import com.elvaria.watch.adapter.TabbedPagerAdapter;
import com.elvaria.watch.adapter.VideosPagerAdapter;
import com.elvaria.watch.analytics.TrackerUtil;

public class VideosTabbedFragment extends TabbedSectionFragment {

    /**
     * The Section goes into the arguments rather than a field so that it survives the system
     * recreating the fragment through its no-argument constructor.
     */
    public static VideosTabbedFragment newInstance(Section section) {
        VideosTabbedFragment fragment = new VideosTabbedFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SECTION, section);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so each return to the screen is counted
        // again.
        if (getResources().getBoolean(R.bool.send_analytics)) {
            TrackerUtil.sendAnalyticsEvent("Fragment View"
                    , getString(R.string.analytics_sportsapp_video_player_fragment));
        }
    }

    @Override
    protected TabbedPagerAdapter createAdapter() {
        // The pages belong to this fragment, so they go when the section is replaced.
        return new VideosPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected String getAdId() {
        return getString(R.string.ad_unit_id_videos_list);
    }
}
