/*
 * Displays one news article, either from fields packed into its arguments or from a feed loaded
 * for the newsDetail section. newInstance flattens an Article into the arguments, and onCreate
 * keeps the article id across recreation. In onResume, non-empty full text is rendered directly;
 * otherwise the fragment shows a loading state and requests the feed with itself as the handler,
 * and onFeedResponse fills in the text and headers. The views are looked up in onViewCreated,
 * which runs before onResume, so they are set by the time anything is shown. The share menu item
 * appears only once a loaded article has a web link with a URL.
 */
package com.elvaria.watch.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.model.news.Article;
import com.elvaria.android.model.utils.LinkUtil;
import com.elvaria.android.networking.feed.SLFeedLoader;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.android.networking.feed.SLFeedLoaderHandler;
import com.elvaria.android.networking.volley.SLVolley;
import com.elvaria.watch.R;
import com.elvaria.watch.analytics.TrackerUtil;
import com.elvaria.watch.refactor.androidui.fragment.SLDetailsFragment;
import com.elvaria.watch.utils.IntentUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WatchNewsDetailFragment extends SLDetailsFragment implements SLFeedLoaderHandler<Article> {

    /**
     * The format is month/day/four-digit year with a 12-hour time and an AM/PM marker, and it is
     * used for both the created and the modified timestamps.
     */
    private static final String TIMESTAMP_FORMAT = "M/d/yyyy h:mm a";
    /**
     * The same id names the feed request in onResume and is returned from getSectionId.
     */
    private static final String SECTION_ID = "newsDetail";

    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_HEADLINE = "extra_headline";
    public static final String EXTRA_BY = "extra_by";
    public static final String EXTRA_CREATION_DATE = "extra_creation_date";
    public static final String EXTRA_LAST_EDIT_DATE = "extra_last_edit_date";
    public static final String EXTRA_FULL_TEXT = "extra_full_text";
    public static final String EXTRA_IMAGE_URL = "extra_image_url";

    private String mArticleId;
    /**
     * Holds the value returned by loadFeedBySection; cancelAllLoads uses it as the Volley cancel
     * tag and clearCache uses it as the cache key, and it is null when no request has been made or
     * after a cancel.
     */
    private String mUrlBeingRequested;

    /**
     * This is set only in onFeedResponse, so an article shown from argument text never gets the
     * share item.
     */
    private Article mArticle;

    public static WatchNewsDetailFragment newInstance(Article article) {
        WatchNewsDetailFragment fragment = new WatchNewsDetailFragment();
        // For a null article no arguments are set, so onResume neither loads nor shows anything
        // and mArticleId can come only from saved state.
        if (article != null) {
            Bundle args = new Bundle();
            args.putString(EXTRA_ID, article.getUid());
            args.putString(EXTRA_HEADLINE, article.getHeadline());
            // Bundle stores string lists only as ArrayList, so the byline is copied into one.
            args.putStringArrayList(EXTRA_BY, new ArrayList<>(article.getByline()));
            args.putString(EXTRA_CREATION_DATE, article.getCreationDate());
            args.putString(EXTRA_LAST_EDIT_DATE, article.getLastEditDate());
            args.putString(EXTRA_FULL_TEXT, article.getFullText());
            args.putString(EXTRA_IMAGE_URL, article.getThumbnail());
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getResources().getBoolean(R.bool.send_analytics)) {
            TrackerUtil.sendAnalyticsEvent("Fragment View"
                    , getString(R.string.analytics_sportsapp_news_detail_fragment));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The arguments win over saved state; the saved id is read only when the arguments lack
        // EXTRA_ID.
        if (getArguments() != null && getArguments().containsKey(EXTRA_ID)) {
            mArticleId = getArguments().getString(EXTRA_ID);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_ID)) {
            mArticleId = savedInstanceState.getString(EXTRA_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mArticleId != null) {
            outState.putString(EXTRA_ID, mArticleId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle args = getArguments();

        if (args != null) {
            // A missing or empty full text starts a network load, and any non-empty text is
            // rendered at once without a request.
            if (TextUtils.isEmpty(args.getString(EXTRA_FULL_TEXT))) {
                setLoading();
                mUrlBeingRequested = SLFeedLoader.getInstance().loadFeedBySection(getAppState(), SECTION_ID, this);
            } else {
                showArticleFullText(args.getString(EXTRA_FULL_TEXT));
            }
            // The argument headers are applied after setLoading, so they reappear during the load;
            // a later feed response overwrites them with the loaded article's values.
            showArticleHeaders(args);
        }
    }

    @Override
    protected void cancelAllLoads() {
        if (mUrlBeingRequested != null) {
            SLVolley.getRequestQueue().cancelAll(mUrlBeingRequested);
            mUrlBeingRequested = null;
        }
    }

    @Override
    protected void clearCache() {
        if (mUrlBeingRequested != null) {
            // Evicting the cached response under the request URL makes the next load fetch again.
            // This does nothing once cancelAllLoads has cleared the URL.
            SLVolley.getRequestQueue().getCache().remove(mUrlBeingRequested);
        }
    }

    private void showArticleHeaders(Bundle bundle) {
        if (bundle != null) {
            showArticleImage(bundle.getString(EXTRA_IMAGE_URL));
            showArticleHeadline(bundle.getString(EXTRA_HEADLINE));
            showArticleByLine(bundle.getStringArrayList(EXTRA_BY));
            showArticleCreationDate(bundle.getString(EXTRA_CREATION_DATE));
            showArticleLastEditDate(bundle.getString(EXTRA_LAST_EDIT_DATE));
        }
    }

    /**
     * Does the same as the Bundle overload, but for an article delivered by the feed.
     */
    private void showArticleHeaders(Article article) {
        if (article != null) {
            showArticleImage(article.getThumbnail());
            showArticleHeadline(article.getHeadline());
            showArticleByLine(article.getByline());
            showArticleCreationDate(article.getCreationDate());
            showArticleLastEditDate(article.getLastEditDate());
        }
    }

    /**
     * An empty URL leaves the image's current visibility alone, which is GONE after setLoading.
     */
    private void showArticleImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getActivity())
                    .load(url)
                    .into(mImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            mImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            mImage.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Like the other show helpers, this only ever makes its view visible; an empty value keeps
     * whatever state the view already had.
     */
    private void showArticleHeadline(String headline) {
        if (!TextUtils.isEmpty(headline)) {
            mTitle.setText(headline);
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    private void showArticleCreationDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            // The raw date string is converted to local time in TIMESTAMP_FORMAT and then inserted
            // into the "created" string resource.
            mPublishedTimestamp.setText(getString(
                    R.string.news_article_details_created
                    , SLUIDateUtil.formatDateTimeToLocal(date, TIMESTAMP_FORMAT)));
            mPublishedTimestamp.setVisibility(View.VISIBLE);
        }
    }

    private void showArticleLastEditDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            mUpdatedTimestamp.setText(getString(
                    R.string.news_article_details_modified
                    , SLUIDateUtil.formatDateTimeToLocal(date, TIMESTAMP_FORMAT)));
            mUpdatedTimestamp.setVisibility(View.VISIBLE);
        }
    }

    private void showArticleByLine(List<String> byline) {
        if (byline != null && !byline.isEmpty()) {
            // Names are joined with a comma and a space, so ["A", "B"] is shown as "A, B".
            mAuthor.setText(TextUtils.join(", ", byline));
            mAuthor.setVisibility(View.VISIBLE);
        }
    }

    private void showArticleFullText(String fullText) {
        // Empty text keeps the progress bar showing, including when a feed response arrives with
        // no full text.
        if (TextUtils.isEmpty(fullText)) {
            mArticleText.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mArticleText.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            // The HTML is turned into spans, and the movement method below makes the link spans
            // respond to taps.
            mArticleText.setText(Html.fromHtml(fullText));
            mArticleText.setMovementMethod(new LinkMovementMethod() {
                @Override
                public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                    // Starting from true means a tap whose link target cannot be launched is still
                    // treated as handled.
                    boolean result = true;
                    try {
                        result = super.onTouchEvent(widget, buffer, event);
                    } catch (ActivityNotFoundException ex) {
                        //Ignore links that no activity can handle to avoid a crash.
                    }
                    return result;
                }
            });
        }
    }

    /**
     * These view references are assigned in onViewCreated and are null before it runs.
     */
    private ImageView mImage;
    private TextView mTitle;
    private TextView mAuthor;
    private TextView mPublishedTimestamp;
    private TextView mUpdatedTimestamp;

    private ProgressBar mProgressBar;
    private TextView mArticleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is not used; only this inflated layout is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_news_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImage = (ImageView) view.findViewById(R.id.news_image);
        mTitle = (TextView) view.findViewById(R.id.news_title);
        mAuthor = (TextView) view.findViewById(R.id.news_author);
        mPublishedTimestamp = (TextView) view.findViewById(R.id.news_publish_timestamp);
        mUpdatedTimestamp = (TextView) view.findViewById(R.id.news_updated_timestamp);

        mProgressBar = (ProgressBar) view.findViewById(R.id.news_content_progress_bar);
        mArticleText = (TextView) view.findViewById(R.id.news_article_text);
    }

    private void setLoading() {
        mImage.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        mAuthor.setVisibility(View.GONE);
        mPublishedTimestamp.setVisibility(View.GONE);
        mUpdatedTimestamp.setVisibility(View.GONE);
        mArticleText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the pending image load keeps Picasso's callbacks from changing mImage after
        // the view is gone.
        Picasso.with(getActivity())
                .cancelRequest(mImage);
    }

    @Override
    protected String getSectionId() {
        return SECTION_ID;
    }

    @Override
    public String[] getAdditionalTemplateKeyValues() {
        // Returns null when no article id is known; otherwise it returns one key and value pair
        // carrying the id under articleUid.
        return (mArticleId == null) ? null : new String[]{ "articleUid", mArticleId };
    }

    @Override
    public void onFeedError(SLFeedLoaderError slFeedLoaderError) {
        // The error message goes through the same path as article text, so it replaces the
        // progress bar.
        showArticleFullText(getString(R.string.error_loading_content));
    }

    @Override
    public void onFeedResponse(Article article) {
        mArticle = article;
        showArticleFullText(article.getFullText());
        showArticleHeaders(article);
        // Invalidating the menu makes onPrepareOptionsMenu run again now that mArticle is set,
        // which may reveal the share item.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public Class<Article> getResponseType() {
        return Article.class;
    }

    @Override
    public GsonBuilder getGsonBuilder() {
        return null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The share item is hidden by default and shown only when the loaded article has a web
        // link with a non-empty URL.
        menu.findItem(R.id.menu_share).setVisible(false);

        if (mArticle != null
                && mArticle.getLinks() != null
                && LinkUtil.getWebLink(mArticle.getLinks()) != null
                && !TextUtils.isEmpty(LinkUtil.getWebLink(mArticle.getLinks()).getUrl())) {
            menu.findItem(R.id.menu_share).setVisible(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_news_details, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // The share item is only visible when onPrepareOptionsMenu found a web link with a
            // URL, so this branch runs in that state.
            if (mArticle != null && mArticle.getLinks() != null) {
                Intent intent = IntentUtils.getShareIntent(
                        getString(R.string.share_title, getString(R.string.share_content_type_article)),
                        getString(R.string.share_article, mArticle.getHeadline(), LinkUtil.getWebLink(mArticle.getLinks()).getUrl()));
                if (IntentUtils.isIntentAvailable(getActivity().getPackageManager(), intent)) {
                    startActivity(Intent.createChooser(intent, "Share"));
                }
            }
        }
        // The base class still receives the selection, including after a share has been handled.
        return super.onOptionsItemSelected(item);
    }

}
