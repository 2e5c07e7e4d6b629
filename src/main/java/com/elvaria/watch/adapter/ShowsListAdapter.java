/*
 * Renders Show rows in the shared show/video list layout, caching view lookups in a ViewHolder
 * kept in each row's tag. Each row gets a thumbnail from the show's image, the description and the
 * name. The play icon is hidden on every call, and the share button is hidden for every non-null
 * show. A null show, or a show with no image or thumbnail, gets a placeholder drawable instead.
 */
package com.elvaria.watch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.watch.R;
import com.elvaria.watch.model.Show;
import com.squareup.picasso.Picasso;

public class ShowsListAdapter extends ArrayAdapter<Show> {
    private static final String TAG = ShowsListAdapter.class.getSimpleName();

    public ShowsListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // check if it's a recycled view, if not create a new one
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_show_or_video_list_item, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Read from the tag on every call, whether the row was just inflated or recycled.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.playIcon.setVisibility(View.GONE);
        // A recycled row's pending thumbnail load would otherwise replace this show's image later.
        Picasso.with(convertView.getContext()).cancelRequest(holder.imageView);

        final Show show = getItem(position);

        //Show could be null.
        if (show == null) {
            holder.titleText.setVisibility(View.GONE);
            holder.descriptionText.setVisibility(View.GONE);
            // A null show gets the small error image, while a show without an image gets the
            // show-specific one.
            holder.imageView.setImageResource(R.drawable.error_loading_image_small);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            //Background image
            if (show.getImage() == null) {
                holder.imageView.setImageResource(R.drawable.error_loading_image_show);
            } else {
                // findThumbnail may return null, which also gives the placeholder instead of a
                // Picasso load.
                String thumbnail = show.getImage().findThumbnail();
                if (thumbnail == null) {
                    holder.imageView.setImageResource(R.drawable.error_loading_image_show);
                } else {
                    Picasso.with(convertView.getContext()).load(thumbnail)
                            .error(R.drawable.error_loading_image_show)
                            .into(holder.imageView);
                }
            }
            // The description view is made visible even when the text is null or empty, unlike the
            // title, which is hidden when empty.
            holder.descriptionText.setText(show.getDescription());
            holder.descriptionText.setVisibility(View.VISIBLE);

            //Title text
            if (!TextUtils.isEmpty(show.getName())) {
                holder.titleText.setText(show.getName());
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }

            holder.shareButton.setVisibility(View.GONE);
        }

        return convertView;
    }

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
