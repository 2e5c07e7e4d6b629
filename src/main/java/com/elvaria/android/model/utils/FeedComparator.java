/*
 * Comparator that orders feeds by section id in natural String order, placing null feeds and feeds
 * without a section id after all others.
 */
package com.elvaria.android.model.utils;

import com.elvaria.android.model.appconfig.Feed;

import java.util.Comparator;

public class FeedComparator implements Comparator<Feed> {
    @Override
    public int compare(Feed f1, Feed f2) {
        if(f1 == null) {
            return f2 == null ? 0 : 1;
        }

        if(f2 == null) {
            return f1 == null ? 0 : -1;
        }

        String o1SectionId = f1.getSectionId();
        String o2SectionId = f2.getSectionId();

        // With ids "b", null and "a", the order is "a", "b", then the feed with a null id.
        return o1SectionId == null ? (o2SectionId == null ? 0 : 1) : (o2SectionId == null ? -1 : o1SectionId.compareTo(o2SectionId));
    }
}
