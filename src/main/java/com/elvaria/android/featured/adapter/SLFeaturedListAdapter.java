/*
 * Fills a list of featured items, where each row is a large image with a progress spinner and a
 * small type icon over it. getView reuses the row's ViewHolder, resets it to a loading state, then
 * loads the item's medium image with Picasso, or a local error drawable when there is no item,
 * image or medium URL. When a remote image is loaded, the type icon is set from Picasso's success
 * or error callback, so the icon waits for the main image. Subclasses can swap the row layout and
 * the per-type icon tests through the protected hooks.
 */
package com.elvaria.android.featured.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elvaria.android.featured.R;
import com.elvaria.android.featured.model.Featured;
import com.elvaria.android.featured.model.FeaturedType;
import com.elvaria.android.utils.view.ProportionalImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SLFeaturedListAdapter extends ArrayAdapter<Featured> {

    public SLFeaturedListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given, and its ViewHolder is stored
        // in the tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(getFeaturedItemLayoutResId(), parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // A recycled row still shows the previous item's image and icon, so both are cleared and
        // the spinner is shown before the new load starts.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.mainImage.setImageDrawable(null);
        holder.mainImage.setBackgroundColor(Color.TRANSPARENT);
        holder.iconImage.setVisibility(View.GONE);

        final Featured featured = getItem(position);
        // With no item, no image or an empty medium URL, the error drawable is shown and the
        // spinner is hidden right away, because no callback will run to hide it.
        if (featured == null || featured.getImage() == null || TextUtils.isEmpty(featured.getImage().getMedium())) {
            Picasso.with(getContext())
                    .load(R.drawable.error_loading_image_featured)
                    .into(holder.mainImage);

            loadMediaIconByType(featured, holder);

            holder.progressBar.setVisibility(View.GONE);
        } else {
            // The spinner is hidden and the type icon loaded from both callbacks, so a failed
            // download, which falls back to the error drawable, still gets its icon.
            Picasso.with(getContext())
                    .load(featured.getImage().getMedium())
                    .error(R.drawable.error_loading_image_featured)
                    .into(holder.mainImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.GONE);
                            loadMediaIconByType(featured, holder);
                        }

                        @Override
                        public void onError() {
                            holder.progressBar.setVisibility(View.GONE);
                            loadMediaIconByType(featured, holder);
                        }
                    });
        }

        return convertView;
    }

    /**
     * A subclass layout must still contain the progress_bar, image_view and icon ids, because
     * ViewHolder looks them up and casts them.
     */
    protected int getFeaturedItemLayoutResId() {
        return R.layout.view_featured_item;
    }

    protected void loadMediaIconByType(final Featured featured, final ViewHolder holder) {
        // No item or an empty type leaves the icon hidden; a type that matches none of the tests
        // below also stays hidden, because getView set the icon to GONE first.
        if (featured == null || TextUtils.isEmpty(featured.getFeatureType())) {
            holder.iconImage.setVisibility(View.GONE);
            return;
        }

        String featuredType = featured.getFeatureType();

        // The tests run in this order, the first match wins, and every comparison ignores case.
        if (shouldUseAudioIcon(featuredType)) {
            setMediaIconDrawableRes(R.drawable.icon_audio_shadow, holder.iconImage);
        } else if (shouldUseVideoIcon(featuredType)) {
            setMediaIconDrawableRes(R.drawable.icon_video_shadow, holder.iconImage);
        } else if (shouldUseEventIcon(featuredType)) {
            setMediaIconDrawableRes(R.drawable.icon_event_shadow, holder.iconImage);
        } else if (shouldUseShowIcon(featuredType)) {
            setMediaIconDrawableRes(R.drawable.icon_shows_shadow, holder.iconImage);
        } else if (shouldUseLinkIcon(featuredType)) {
            setMediaIconDrawableRes(R.drawable.icon_external_link_shadow, holder.iconImage);
        } else if (shouldUseNewsIcon(featuredType)){
            setMediaIconDrawableRes(R.drawable.icon_news_shadow, holder.iconImage);
        }
    }

    protected boolean shouldUseAudioIcon(String featuredType) {
        return FeaturedType.AUDIO.getValue().equalsIgnoreCase(featuredType);
    }

    protected boolean shouldUseVideoIcon(String featuredType) {
        return FeaturedType.VIDEO.getValue().equalsIgnoreCase(featuredType);
    }

    /**
     * Five event-like types share the single event icon.
     */
    protected boolean shouldUseEventIcon(String featuredType) {
        return FeaturedType.MEDIA_EVENT.getValue().equalsIgnoreCase(featuredType)
                || FeaturedType.EPISODE_MEDIA_EVENT.getValue().equalsIgnoreCase(featuredType)
                || FeaturedType.HEAD_TO_HEAD_EVENT.getValue().equalsIgnoreCase(featuredType)
                || FeaturedType.AD_HOC_MEDIA_EVENT.getValue().equalsIgnoreCase(featuredType)
                || FeaturedType.EVENT.getValue().equalsIgnoreCase(featuredType);
    }

    protected boolean shouldUseShowIcon(String featuredType) {
        return FeaturedType.SHOW.getValue().equalsIgnoreCase(featuredType);
    }

    protected boolean shouldUseLinkIcon(String featuredType) {
        return FeaturedType.EXTERNAL_LINK.getValue().equalsIgnoreCase(featuredType);
    }

    protected boolean shouldUseNewsIcon(String featuredType) {
        return FeaturedType.NEWS.getValue().equalsIgnoreCase(featuredType);
    }

    /**
     * The icon becomes visible only once Picasso reports the drawable as loaded, and it is hidden
     * on error.
     */
    protected void setMediaIconDrawableRes(final int drawableResId, final ImageView view) {
        Picasso.with(getContext())
                .load(drawableResId)
                .into(view, new Callback() {
                    @Override
                    public void onSuccess() {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Holds the three views of one row so that they are looked up only once for each inflated
     * view.
     */
    protected static class ViewHolder {
        ProgressBar progressBar;
        ProportionalImageView mainImage;
        ImageView iconImage;

        public ViewHolder(View view) {
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            mainImage = (ProportionalImageView) view.findViewById(R.id.image_view);
            iconImage = (ImageView) view.findViewById(R.id.icon);
        }
    }
}
