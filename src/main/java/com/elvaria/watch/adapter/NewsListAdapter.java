/*
 * Renders Article rows for a list, reusing inflated news_list_item rows through a ViewHolder kept
 * in each view's tag. Each row shows a thumbnail loaded by Picasso or a fallback image, the
 * headline, and a formatted time. The time comes from the creation date or, failing that, the last
 * edit date. A missing headline or date hides its view.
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

import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.model.news.Article;
import com.elvaria.watch.R;
import com.squareup.picasso.Picasso;

/**
 * The resource id is only passed to ArrayAdapter; getView always inflates news_list_item itself.
 */
public class NewsListAdapter extends ArrayAdapter<Article> {
    public NewsListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // check if it's a recycled view, if not create a new one
        ViewHolder holder;
        // convertView is null when there is no recycled row; the holder is built once and after
        // that is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        updateViews(holder, position);

        return convertView;
    }

    /**
     * Each field is set or hidden on every call, because a recycled row still shows the previous
     * article's values.
     */
    private void updateViews(ViewHolder holder, int position) {
        final Article news = getItem(position);

        //News could be null.
        if (news == null) {
            // A null article hides all three views; the image is shown again when the row is
            // reused for a real article, and the title and time when their fields are present.
            holder.titleText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
        } else {
            //Background image
            if (TextUtils.isEmpty(news.getThumbnail())) {
                // Cancelling the pending load stops an earlier article's thumbnail from landing in
                // this recycled ImageView.
                Picasso.with(getContext()).cancelRequest(holder.imageView);
                holder.imageView.setImageResource(R.drawable.error_loading_image_small);
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                // Cleared first so the old image doesn't show while the new one loads.
                holder.imageView.setImageDrawable(null);
                Picasso.with(getContext()).load(news.getThumbnail())
                        .error(R.drawable.error_loading_image_small)
                        .into(holder.imageView);
                holder.imageView.setVisibility(View.VISIBLE);
            }

            //Title text
            if (!TextUtils.isEmpty(news.getHeadline())) {
                holder.titleText.setText(news.getHeadline());
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }

            //Date text, falling back to the last edit date
            if (!TextUtils.isEmpty(news.getCreationDate())) {
                // The creation date wins when both dates are present; the last edit date is used
                // only when the creation date is empty.
                holder.timeText.setText(SLUIDateUtil.formatTimeFromDate(getContext(),
                        "yyyy-MM-dd'T'HH:mm:ss", news.getCreationDate()));
                holder.timeText.setVisibility(View.VISIBLE);
            } else if ( !TextUtils.isEmpty(news.getLastEditDate())) {
                holder.timeText.setText(SLUIDateUtil.formatTimeFromDate(getContext(),
                        "yyyy-MM-dd'T'HH:mm:ss", news.getLastEditDate()));
                holder.timeText.setVisibility(View.VISIBLE);
            }else {
                holder.timeText.setVisibility(View.GONE);
            }
        }
    }

    private class ViewHolder {
        ImageView imageView;
        TextView titleText;
        TextView timeText;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image_preview);
            titleText = (TextView) view.findViewById(R.id.title_text);
            timeText = (TextView) view.findViewById(R.id.time_text);
        }
    }
}
