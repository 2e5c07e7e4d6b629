/*
 * Hosts the news section's tabbed pager. It stores the given Section under EXTRA_SECTION for
 * TabbedSectionFragment to read. It supplies a NewsPagerAdapter for the pages and the news-list ad
 * unit id, which the parent posts as an ad request on resume.
 */
package com.elvaria.watch.fragment;

import android.os.Bundle;

import com.elvaria.android.model.appconfig.Section;
import com.elvaria.watch.R;
import com.elvaria.watch.adapter.NewsPagerAdapter;
import com.elvaria.watch.adapter.TabbedPagerAdapter;

public class NewsTabbedFragment extends TabbedSectionFragment {

    public static NewsTabbedFragment newInstance(final Section section) {
        final NewsTabbedFragment fragment = new NewsTabbedFragment();

        final Bundle b = new Bundle();
        b.putParcelable(EXTRA_SECTION, section);
        fragment.setArguments(b);

        return fragment;
   }

    @Override
    protected TabbedPagerAdapter createAdapter() {
        // The pages belong to this fragment, so they go when the section is replaced.
        return new NewsPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected String getAdId() {
        return getString(R.string.ad_unit_id_news_list);
    }
}
