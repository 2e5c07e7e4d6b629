/*
 * Shows news articles one per page in a ViewPager, with the title showing "current of total". The
 * articles come either as a Gson JSON array in the intent or saved state, or from a single article
 * id that is fetched from the "newsDetail" feed section. mUrlBeingRequested holds the URL of the
 * pending fetch and serves as its cancel tag. onPause cancels the fetch and clears the field, and
 * onResume starts it again while no article has arrived. The bus is registered only between
 * onResume and onPause, and ad requests travel over it.
 */
package com.elvaria.watch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elvaria.android.model.news.Article;
import com.elvaria.android.networking.feed.SLFeedLoader;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.android.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.networking.volley.SLVolley;
import com.elvaria.android.utils.SLErrorManager;
import com.elvaria.watch.R;
import com.elvaria.watch.adapter.NewsDetailFragmentAdapter;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.RequestNewAdEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the pager's page listener, so page changes update the title and the saved
 * position.
 */
public class NewsDetailActivity extends WatchActivity implements ViewPager.OnPageChangeListener {

    /**
     * Bundle keys: a page index, one article id to fetch, and a JSON array of Article objects.
     */
    public static final String EXTRA_SELECTED_ARTICLE_POSITION = "extra_selected_article_position";
    public static final String EXTRA_ARTICLE_ID = "extra_article_id";
    public static final String EXTRA_ARTICLES = "extra_articles";
    /**
     * Feed section name passed to each article fetch.
     */
    private static final String SECTION_ID = "newsDetail";

    private int mCurrentItem;
    private ViewPager mPager;
    private String mArticleId;
    private List<Article> mNewsArticles;
    private NewsDetailFragmentAdapter mNewsDetailAdapter;
    /**
     * Non-null only while a fetch is pending; onPause cancels by this value, and onResume starts a
     * fetch only when it is null.
     */
    private String mUrlBeingRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is used only when it holds the page index; otherwise the intent extras are
        // read.
        boolean isStateBundleValid =
                savedInstanceState != null && savedInstanceState.get(EXTRA_SELECTED_ARTICLE_POSITION) != null;
        boolean isIntentValid = getIntent() != null && getIntent().getExtras() != null;

        if (isStateBundleValid) {

            getPropertiesFromBundle(savedInstanceState);
        }
        else if (isIntentValid) {

            getPropertiesFromBundle(getIntent().getExtras());
        }

        mNewsDetailAdapter = new NewsDetailFragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.view_pager);
        mPager.setAdapter(mNewsDetailAdapter);
        mPager.setOnPageChangeListener(this);

        // A supplied list wins over an id; an id alone starts a network fetch whose returned URL
        // is kept for cancelling.
        if (mNewsArticles != null) {

            mNewsDetailAdapter.setNewsDetailData(mNewsArticles);
            mNewsDetailAdapter.notifyDataSetChanged();
            setTitle();
        }
        else if (mArticleId != null) {

            mUrlBeingRequested = SLFeedLoader.getInstance().loadFeedBySection(getAppState(), SECTION_ID,
                    createArticleLoaderHandler(mArticleId));
        }
    }

    private SLFeedLoaderHandler<Article> createArticleLoaderHandler(final String finalArticleId) {
        return new SLFeedLoaderHandler<Article>() {
            @Override
            public Class<Article> getResponseType() {
                return Article.class;
            }

            @Override
            public String[] getAdditionalTemplateKeyValues() {
                // Key/value pair that fills the "articleUid" placeholder of the section's URL
                // template with the requested id.
                return new String[]{ "articleUid", finalArticleId };
            }

            @Override
            public GsonBuilder getGsonBuilder() {
                return null;
            }

            @Override
            public void onFeedResponse(Article object) {

                // Clearing the field marks the fetch as finished, so onPause has nothing to cancel
                // and onResume does not fetch again.
                mUrlBeingRequested = null;

                // A fetch is only started while mNewsArticles is null, so the list that receives
                // the article is the one created here.
                if (mNewsArticles == null) {

                    mNewsArticles = new ArrayList<Article>();
                }

                mNewsArticles.add(object);
                mNewsDetailAdapter.setNewsDetailData(mNewsArticles);
                mNewsDetailAdapter.notifyDataSetChanged();
                setTitle();
            }

            @Override
            public void onFeedError(SLFeedLoaderError error) {

                // The request has finished, so onPause has nothing to cancel and onResume asks again.
                mUrlBeingRequested = null;
                SLErrorManager.getInstance().showError(NewsDetailActivity.this, R.string.dialog_title_oops,
                        R.string.error_loading_content);
            }
        };
    }

    /**
     * Resets every field first, so keys missing from the new bundle do not leave values from an
     * earlier one.
     */
    private void clearProperties() {

        mCurrentItem = 0;
        mArticleId = null;
        mNewsArticles = null;
    }

    private void getPropertiesFromBundle(Bundle bundle) {

        clearProperties();

        if (bundle.containsKey(EXTRA_SELECTED_ARTICLE_POSITION)) {

            mCurrentItem = bundle.getInt(EXTRA_SELECTED_ARTICLE_POSITION);
        }

        if (bundle.containsKey(EXTRA_ARTICLE_ID)) {

            mArticleId = bundle.getString(EXTRA_ARTICLE_ID);
        }

        if (bundle.containsKey(EXTRA_ARTICLES)) {

            Gson gson = new Gson();
            // EXTRA_ARTICLES must hold a JSON array of Article objects.
            Article[] articleArray = gson.fromJson(bundle.getString(EXTRA_ARTICLES), Article[].class);
            mNewsArticles = Arrays.asList(articleArray);
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_news_details;
    }

    @Override
    public void initializeActivity() {

    }

    /**
     * Carries only an id, so onCreate takes the fetch path.
     */
    public static Intent getDefaultIntent(Context packageContext, String articleId) {

        Intent intent = new Intent(packageContext, NewsDetailActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);

        return intent;
    }

    @Subscribe
    public void onRequestAd(RequestNewAdEvent theEvent) {

        getNewAd(theEvent.adUnitId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        BusProvider.getInstance().register(this);

        // The bus was just registered, so this activity's own onRequestAd receives the posted
        // request.
        if (!TextUtils.isEmpty(getAdId())) {

            BusProvider.getInstance().post(new RequestNewAdEvent(getAdId()));
        }

        // Restores the page saved by onPageSelected or read from the bundle.
        mPager.setCurrentItem(mCurrentItem);

        // Asks again for an article that has not arrived: onPause cancelled its request, or it failed.
        if (mNewsArticles == null && mArticleId != null && mUrlBeingRequested == null) {

            mUrlBeingRequested = SLFeedLoader.getInstance().loadFeedBySection(getAppState(), SECTION_ID,
                    createArticleLoaderHandler(mArticleId));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);

        // Cancels Volley requests tagged with the URL and clears it, so onResume asks again.
        if (mUrlBeingRequested != null) {

            SLVolley.getRequestQueue().cancelAll(mUrlBeingRequested);
            mUrlBeingRequested = null;
        }
    }

    /**
     * With pages, index 2 of 5 gives "3 of 5"; with no adapter, pager or pages, the app name is
     * used.
     */
    public void setTitle() {

        String title = getString(R.string.app_name);

        if (mPager != null && mNewsDetailAdapter != null && mNewsDetailAdapter.getCount() > 0) {

            title = (mPager.getCurrentItem() + 1) + " of " + mNewsDetailAdapter.getCount();
        }

        setTitle(title);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Saving the position lets onResume put the pager back on this page.
        mCurrentItem = position;
        setTitle();
        invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected String getAdId() {

        return getString(R.string.ad_unit_id_news_details);
    }
}
