/*
 * Shows a tab's videos in a grid. The tab's feed is loaded through TabGridFragment, and each
 * accepted MediaList refills a VideoListAdapter, skipping null items. A GsonBuilder with a custom
 * MediaType rule is offered to the base class. Tapping an item opens VideoPlayerActivity for the
 * item's uid, but only when the player's domain, ad set and partner codes on WatchApplication are
 * all non-empty. A view analytics event is sent on start when the send_analytics flag is on.
 */
package com.elvaria.watch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.elvaria.android.model.appconfig.Tab;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaList;
import com.elvaria.android.model.media.MediaType;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.activity.VideoPlayerActivity;
import com.elvaria.watch.adapter.VideoListAdapter;
import com.elvaria.watch.analytics.TrackerUtil;

import java.lang.reflect.Type;

public class VideoGridFragment extends TabGridFragment<MediaList> {

    /**
     * A null tab leaves the arguments unset, so the grid falls back to the default feed of the
     * videos section.
     */
    public static VideoGridFragment newInstance(final Tab tab) {
        final VideoGridFragment fragment = new VideoGridFragment();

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
            TrackerUtil.sendAnalyticsEvent("Fragment View", getString(R.string.analytics_sportsapp_video_list_fragment));
        }
    }

    @Override
    protected void onAcceptedFeedResponse(MediaList mediaList) {
        final VideoListAdapter adapter = (VideoListAdapter) getAdapter();
        // Notification is paused so clearing and adding items triggers one grid refresh at the end
        // instead of one per item.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        // A null response, a null media list and an empty one all show the no-content text over
        // the already-cleared adapter.
        if (null == mediaList || mediaList.getMedia() == null || mediaList.getMedia().size() <= 0) {
            setEmptyText(getString(R.string.no_content_found));
        } else {
            for (Media media : mediaList.getMedia()) {
                // Null items are skipped, so grid positions follow the adapter rather than the raw
                // response list.
                if (media != null) {
                    adapter.add(media);
                }
            }
        }

        adapter.setNotifyOnChange(true);
        adapter.notifyDataSetChanged();

        setGridShown(true);
    }

    @Override
    protected void onDestroyFeedResponse(MediaList response) {
        super.onDestroyFeedResponse(response);

        // The media list of a discarded response is emptied and detached after the base class has
        // handled it.
        if (response != null && response.getMedia() != null) {
            response.getMedia().clear();
            response.setMedia(null);
        }
    }

    @Override
    protected int getResIdGridView() {
        return R.layout.view_videos_grid_fragment;
    }

    @Override
    public String getSectionId() {
        return "videos";
    }

    @Override
    protected ListAdapter createAdapter() {
        return new VideoListAdapter(getActivity(), 0);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_video_list_page_name);
    }

    @Override
    public Class<MediaList> getResponseType() {
        return MediaList.class;
    }

    @Override
    public void onGridItemClick(GridView l, View v, int position, long id) {
        super.onGridItemClick(l, v, position, id);

        final Media media = (Media) getAdapter().getItem(position);
        Intent intent = null;

        // Items that are null or have an empty uid ignore the tap.
        if (media != null && !TextUtils.isEmpty(media.getUid())) {
            // The player intent is built only when all three player settings are non-empty.
            // Otherwise intent stays null and the tap does nothing.
            if (!TextUtils.isEmpty(WatchApplication.OOYALA_DOMAIN)
                    && !TextUtils.isEmpty(WatchApplication.OOYALA_ADSET_CODE)
                    && !TextUtils.isEmpty(WatchApplication.OOYALA_PARTNER_CODE)) {
                intent = VideoPlayerActivity.getDefaultIntent(getActivity(), media.getUid());
            }

            if (intent != null) startActivity(intent);
        }
    }

    @Override
    public GsonBuilder getGsonBuilder() {
        // The deserializer matches case-insensitively on substrings: "Video/MP4" gives VIDEO,
        // "AUDIO_CLIP" gives AUDIO and "image" gives null.
        return new GsonBuilder()
                .registerTypeAdapter(MediaType.class, new JsonDeserializer<MediaType>() {
                    public MediaType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        MediaType value = null;
                        if (null != json) {
                            String s = json.getAsString();
                            if (null != s) {
                                // "video" is tested first, so a value containing both words, such
                                // as "audio-video", becomes VIDEO.
                                if (s.toLowerCase().contains("video")) {
                                    value = MediaType.VIDEO;
                                } else if (s.toLowerCase().contains("audio")) {
                                    value = MediaType.AUDIO;
                                }
                            }
                        }

                        // An unrecognized string gives null rather than a parse error.
                        return value;
                    }
                });
    }

    @Override
    public void clearAdapter() {
        final VideoListAdapter adapter = (VideoListAdapter) getAdapter();
        adapter.clear();
    }

    @Override
    protected int getNumberOfColumns() {
        // Shares the column-count resource used by the news grid.
        return getResources().getInteger(R.integer.videos_grid_num_columns);
    }

    @Override
    public String getAdId() {
        return getString(R.string.ad_unit_id_videos_list);
    }
}
