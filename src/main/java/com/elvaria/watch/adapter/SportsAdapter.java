/*
 * Supplies rows for a sport picker and uses the same rows for the closed view and the drop-down
 * list. Each row shows the sport's best name and an icon tinted with
 * navigation_spinner_item_icon_color. The icon URL comes from the app config's sportIcon feed with
 * the sport code filled in. A sport without a code shows the tinted sports_header drawable, and
 * the same drawable is the error image when a load fails.
 */
package com.elvaria.watch.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.application.SLAppState;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.android.utils.ColorTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SportsAdapter extends ArrayAdapter<Sport> {
    public SportsAdapter(Context context) {
        // Resource 0 is passed because getView inflates its own layout.
        this(context, 0);
    }

    public SportsAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse getView, so they look the same as the selected row.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(com.elvaria.watch.R.layout.view_navigation_spinner_list_item, parent, false);
            holder.sportsImage = (ImageView) convertView.findViewById(com.elvaria.watch.R.id.spinner_sport_icon);
            holder.sportsText = (TextView) convertView.findViewById(com.elvaria.watch.R.id.spinner_sport_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.sportsText.setText(getItem(position).getBestName());
        // Cleared so a recycled row doesn't show the previous sport's icon while the new one
        // loads.
        holder.sportsImage.setImageDrawable(null);

        if (!TextUtils.isEmpty(getItem(position).getSportCode())) {
            // The cast requires the application context to be an SLApplication; otherwise it
            // throws ClassCastException.
            SLAppState appState = ((com.elvaria.android.application.SLApplication) convertView.getContext().getApplicationContext()).getAppState();
            Resources res = convertView.getResources();

            Feed f = appState.getAppConfigManager().getFeedByType("sportIcon");
            // The sportCode key in the feed URL is filled with this sport's code.
            String url = appState.getAppConfigManager().getPopulatedFeedUrl(f, "sportCode", getItem(position).getSportCode());
            RequestCreator creator = Picasso.with(convertView.getContext()).load(url).error(com.elvaria.watch.R.drawable.sports_header);
            creator = creator.transform(new ColorTransformation(res.getColor(com.elvaria.watch.R.color.navigation_spinner_item_icon_color)));
            creator.into(holder.sportsImage);

        } else {
            RequestCreator creator = Picasso.with(convertView.getContext()).load(com.elvaria.watch.R.drawable.sports_header);
            creator = creator.transform(new ColorTransformation(getContext().getResources().getColor(com.elvaria.watch.R.color.navigation_spinner_item_icon_color)));
            creator.into(holder.sportsImage);
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView sportsImage;
        public TextView sportsText;
    }
}
