/*
 * Shows a tab's news articles in a grid. The tab's feed is loaded through TabGridFragment, and
 * each accepted NewsList response refills a NewsListAdapter. Tapping an article serializes every
 * article currently in the adapter to JSON. It then opens NewsDetailActivity with that JSON and
 * the tapped position, so the detail screen can page through the same list. When a response is
 * torn down, its article list is emptied and detached.
 */
package com.elvaria.watch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.elvaria.android.model.appconfig.Tab;
import com.elvaria.android.model.news.Article;
import com.elvaria.android.model.news.NewsList;
import com.elvaria.watch.R;
import com.elvaria.watch.activity.NewsDetailActivity;
import com.elvaria.watch.adapter.NewsListAdapter;
import com.elvaria.watch.analytics.TrackerUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsGridFragment extends TabGridFragment<NewsList> {

    /**
     * Stores the tab under EXTRA_TAB. A null tab leaves the arguments unset, so TabGridFragment
     * keeps mTab null and builds the URL from the news section's default feed only.
     */
    public static NewsGridFragment newInstance(final Tab tab) {
        final NewsGridFragment fragment = new NewsGridFragment();

        if (null != tab) {
            final Bundle b = new Bundle();
            b.putParcelable(EXTRA_TAB, tab);
            fragment.setArguments(b);
        }

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.send_analytics)) {
            TrackerUtil.sendAnalyticsEvent("Fragment View", getString(R.string.analytics_sportsapp_news_list_fragment));
        }
    }

    /**
     * TabGridFragment passes this key to the app config to find the section's default feed.
     */
    @Override
    public String getSectionId() {
        return "news";
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public void clearAdapter() {
        final NewsListAdapter adapter = (NewsListAdapter) getAdapter();
        adapter.clear();
    }

    @Override
    public Class getResponseType() {
        return NewsList.class;
    }

    @Override
    protected void onAcceptedFeedResponse(final NewsList newsList) {
        // set the data
        final NewsListAdapter adapter = (NewsListAdapter) getAdapter();
        // Notification is paused while the adapter is cleared and refilled, so the grid redraws
        // once at the explicit notify below rather than once per added article.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        // A null list, a null article list and an empty one all show the no-content text. The
        // adapter was already cleared, so no earlier articles remain.
        if (null == newsList || newsList.getArticles() == null || newsList.getArticles().isEmpty()) {
            setEmptyText(getString(R.string.no_content_found));
        } else {
            for (Article article : newsList.getArticles()) {
                adapter.add(article);
            }
        }

        adapter.setNotifyOnChange(true);
        adapter.notifyDataSetChanged();

        // Reached on both branches, so the grid area is shown whether it holds articles or only
        // the empty text.
        setGridShown(true);
    }

    @Override
    protected int getResIdGridView() {
        return R.layout.view_news_grid_fragment;
    }

    @Override
    protected ListAdapter createAdapter() {
        return new NewsListAdapter(getActivity(), 0);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_news_list_name);
    }

    @Override
    protected void onDestroyFeedResponse(final NewsList response) {
        super.onDestroyFeedResponse(response);

        // After the base class has handled the discarded response, its article list is emptied and
        // detached from it.
        if (response != null && response.getArticles() != null) {
            response.getArticles().clear();
            response.setArticles(null);
        }
    }

    @Override
    protected int getNumberOfColumns() {
        // Uses the same column-count resource as the video grid.
        return getResources().getInteger(R.integer.videos_grid_num_columns);
    }

    @Override
    public void onGridItemClick(GridView l, View v, int position, long id) {
        super.onGridItemClick(l, v, position, id);

        Article article = (Article) getAdapter().getItem(position);

        if (null != article) {
            // Every adapter item is sent, not only the tapped one. The position extra indexes into
            // that array: tapping the third cell sends position 2 along with the full list.
            String serializedArticles = getArticlesAsString();

            final Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra(NewsDetailActivity.EXTRA_SELECTED_ARTICLE_POSITION, position);
            intent.putExtra(NewsDetailActivity.EXTRA_ARTICLES, serializedArticles);
            startActivity(intent);
        }
    }

    protected String getArticlesAsString() {
        final List<Article> articles = new ArrayList<Article>();
        final NewsListAdapter adapter = (NewsListAdapter) getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            articles.add(adapter.getItem(i));
        }

        // An empty adapter yields an empty string instead of a JSON array. Otherwise the items are
        // written as an Article[] array, so two articles become a two-element JSON array.
        return articles.size() == 0 ? "" : new Gson().toJson(articles.toArray(), Article[].class);
    }

}
