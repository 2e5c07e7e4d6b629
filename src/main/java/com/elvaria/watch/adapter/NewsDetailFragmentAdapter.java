/*
 * Feeds a view pager one WatchNewsDetailFragment per Article in a list. The list can be supplied
 * at construction or later, and articles can be appended to it.
 */
package com.elvaria.watch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elvaria.android.model.news.Article;
import com.elvaria.watch.fragment.WatchNewsDetailFragment;

import java.util.List;

/**
 * Pager adapter that shows a news detail fragment per article.
 */
public class NewsDetailFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference and not copied; while it is null, getCount returns 0 and getItem returns
     * null.
     */
    public List<Article> mData;

    public NewsDetailFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public NewsDetailFragmentAdapter(FragmentManager fm, List<Article> newsDetailList) {
        super(fm);

        if (newsDetailList != null) {
            setNewsDetailData(newsDetailList);
        }
    }

    /**
     * A null argument is ignored and the current list is kept.
     */
    public void setNewsDetailData(List<Article> newsDetailList) {
        if (newsDetailList != null) {
            mData = newsDetailList;
        }
    }

    /**
     * Adds to the list the caller supplied, so a list must already be set.
     */
    public void addNewsArticle(Article article) {
        if (article != null) {
            mData.add(article);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mData == null ? null : WatchNewsDetailFragment.newInstance(mData.get(position));
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }
}
