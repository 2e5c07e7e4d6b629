/*
 * Binds Media items to list rows built from a single row layout, sorting each item into an audio
 * or video view type by its media type string. getView inflates a row only when none is recycled
 * and caches its child views in a ViewHolder stored as the row's tag. Every bind then runs
 * clearViews, hideViews and updateViews in that order, so a recycled row starts blank before the
 * new item's data is shown. updateViews picks a fixed audio image, an error image or a Picasso
 * thumbnail load, then shows the title, formatted date and share button only when the item has
 * data for them.
 */
package com.elvaria.watch.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.model.appconfig.Link;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.utils.LinkUtil;
import com.elvaria.watch.R;
import com.elvaria.watch.utils.IntentUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class VideoListAdapter extends ArrayAdapter<Media> {

    /**
     * ListView needs the type count to be larger than every value getItemViewType returns, so the
     * two types below must stay 0 and 1.
     */
    private final static int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_AUDIO = 0;
    private static final int VIEW_TYPE_VIDEO = 1;

    public VideoListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        Media media = getItem(position);

        // Video is the default; a type string containing "audio" in any case, e.g. "Audio/MP3",
        // selects the audio type.
        int viewType = VIEW_TYPE_VIDEO;
        if(media != null && media.getMediaTypeString() != null
                && media.getMediaTypeString().toLowerCase().contains("audio")) {
            viewType = VIEW_TYPE_AUDIO;
        }

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has its ViewHolder tag from when it was first inflated, so
        // findViewById runs only once per row.
        if(convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_show_or_video_list_item, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Clearing first cancels the recycled row's pending thumbnail load. Hiding next means
        // updateViews only has to show what this item has; without it a row would keep the
        // previous item's title, date or share button.
        clearViews(holder);
        hideViews(holder);
        updateViews(position, holder);

        return convertView;
    }

    private void updateViews(int position, final ViewHolder holder) {
        final Media media = getItem(position);
        // A missing item or image view returns early, leaving the row in the cleared and hidden
        // state.
        if(media == null
                || holder == null
                || holder.imageView == null) {
            return;
        }

        String thumbnail = media.getThumbnail();
        int itemType = getItemViewType(position);
        // The audio check comes before the thumbnail check, so audio items always show the fixed
        // audio image even when they have a thumbnail.
        if(itemType == VIEW_TYPE_AUDIO) {
            holder.imageView.setImageResource(R.drawable.audio_image);
            if(holder.playIcon != null) {
                holder.playIcon.setVisibility(View.VISIBLE);
            }
        } else if(TextUtils.isEmpty(thumbnail)) {
            holder.imageView.setImageResource(R.drawable.error_loading_image_small);
            if(holder.playIcon != null) {
                holder.playIcon.setVisibility(View.VISIBLE);
            }
        } else {
            Picasso.with(holder.imageView.getContext())
                    .load(thumbnail)
                    .error(R.drawable.error_loading_image_small)
                    .into(holder.imageView,  new Callback() {
                        @Override
                        public void onSuccess() {
                            if(holder.playIcon != null) {
                                holder.playIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError() {
                            if(holder.playIcon != null) {
                                holder.playIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
        holder.imageView.setVisibility(View.VISIBLE);

        String title = media.getTitle();
        if(!TextUtils.isEmpty(title)) {
            holder.titleText.setText(title);
            holder.titleText.setVisibility(View.VISIBLE);
        }

        // show formatted date
        if (!TextUtils.isEmpty(media.getDate())) {
            // The date string is parsed with a zone-less year-month-day 'T' hour-minute-second
            // pattern and handed to SLUIDateUtil, which produces the displayed text.
            String formattedTime = SLUIDateUtil.formatTimeFromDate(holder.descriptionText.getContext(),
                    "yyyy-MM-dd'T'HH:mm:ss", media.getDate());
            holder.descriptionText.setText(formattedTime);
            holder.descriptionText.setVisibility(View.VISIBLE);
        }

        // The button is shown only when the item's links include a share link. Otherwise hideViews
        // leaves it GONE, so an old click listener from a recycled row cannot be reached.
        final Link shareLink = LinkUtil.getShareLink(media.getLinks());
        if(shareLink != null) {
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share title always uses the video content-type string, even for audio
                    // items; the body combines the item's title with the share link's URL.
                    Intent shareIntent = IntentUtils.getShareIntent(
                            getContext().getString(
                                    R.string.share_title,
                                    getContext().getString(R.string.share_content_type_video)),
                            getContext().getString(
                                    R.string.share_video,
                                    media.getTitle(),
                                    shareLink.getUrl()));

                    // The chooser starts only when IntentUtils.isIntentAvailable returns true for
                    // this package manager and intent.
                    if (IntentUtils.isIntentAvailable(v.getContext().getPackageManager(), shareIntent)) {
                        v.getContext().startActivity(Intent.createChooser(shareIntent, "Share"));
                    }
                }
            });
            holder.shareButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideViews(ViewHolder holder) {
        // The thumbnail view stays visible as the baseline, while every optional view starts GONE.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.playIcon.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        holder.descriptionText.setVisibility(View.GONE);
        holder.shareButton.setVisibility(View.GONE);
    }

    private void clearViews(ViewHolder holder) {
        // A transparent placeholder stops the previous item's thumbnail from lingering while the
        // new one loads, and cancelling its pending load stops it from arriving later.
        Picasso.with(holder.imageView.getContext()).cancelRequest(holder.imageView);
        holder.imageView.setImageResource(android.R.color.transparent);
        holder.titleText.setText("");
        holder.descriptionText.setText("");
    }

    /**
     * Holds the row's child views looked up once at inflation. updateViews reads and updates them
     * on every bind, and the Picasso callbacks capture it as well.
     */
    private class ViewHolder {

        ImageView imageView;
        ImageView playIcon;
        TextView titleText;
        TextView descriptionText;
        ViewGroup shareButton;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image_preview);
            playIcon = (ImageView) view.findViewById(R.id.image_play_icon);
            titleText = (TextView) view.findViewById(R.id.title_text);
            descriptionText = (TextView) view.findViewById(R.id.description_text);
            shareButton = (ViewGroup) view.findViewById(R.id.share_button_container);
        }
    }
}
