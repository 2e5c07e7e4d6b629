/*
 * Renders navigation drawer sections as one of three row kinds chosen by section id: "separator",
 * "logo", or a regular section. Separator and logo rows inflate their own layouts, and regular
 * rows come from the parent NavigationAdapter on first creation. Every regular row is then rebound
 * with its title and an icon picked by id. Separator rows are reported as disabled, so they cannot
 * be selected.
 */
package com.elvaria.watch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.android.model.appconfig.Section;
import com.elvaria.navigation.fragment.NavigationAdapter;
import com.elvaria.watch.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WatchNavigationAdapter extends NavigationAdapter {

    /**
     * The separator and logo ids are matched exactly, including case. The icon ids below are
     * matched ignoring case.
     */
    private static final String SECTION_ID_SEPARATOR = "separator";
    private static final String SECTION_ID_LOGO = "logo";
    private static final String SECTION_TYPE_WEB = "web";

    private final static int VIEW_TYPE_COUNT = 3;
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_SEPARATOR= 1;
    private static final int VIEW_TYPE_LOGO = 2;

    public WatchNavigationAdapter(List<Section> sections, int layoutId) {
        super(sections, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Section s = getItem(position);
        int viewType = getItemViewType(position);

        // With three view types declared, a recycled row is always of the same type. A recycled
        // logo row therefore keeps the logo it loaded when it was inflated.
        if(convertView == null) {
            if (viewType == VIEW_TYPE_SEPARATOR) {
                convertView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(
                                R.layout.view_navigation_seperator,
                                parent,
                                false);
            } else if (viewType == VIEW_TYPE_LOGO) {

                convertView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(
                                R.layout.view_navigation_logo,
                                parent,
                                false);

                final ImageView appLogo = (ImageView) convertView.findViewById(R.id.drawer_app_logo);
                // The logo view is made visible only when Picasso loads it; on error it keeps
                // whatever visibility the layout gives it.
                Picasso.with(parent.getContext())
                        .load(R.drawable.navigation_drawer_logo)
                        .into(appLogo, new Callback() {
                            @Override
                            public void onSuccess() {
                                appLogo.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {}
                        });

            } else {
                // Passing the null convertView lets the parent inflate its own section layout,
                // which the block below then rebinds.
                convertView = super.getView(position, convertView, parent);
            }
        }

        if(viewType == VIEW_TYPE_SECTION) {
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
            // Resetting the icon to empty and GONE first means a recycled row whose new section
            // has no matching id shows no leftover icon.
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);

            TextView tv = (TextView) convertView.findViewById(R.id.title_text);
            tv.setText(s.getTitle());

            // Web sections never get an icon. Ids are compared ignoring case, so "Videos" picks
            // the video icon, and any other id leaves the icon hidden.
            if(!SECTION_TYPE_WEB.equals(s.getType())) {
                if("videos".equalsIgnoreCase(s.getId())) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.navigation_drawer_item_video_icon);
                }
                else if("shows".equalsIgnoreCase(s.getId())) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.navigation_drawer_item_shows_icon);
                }
                else if("featured".equalsIgnoreCase(s.getId())) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.navigation_drawer_item_featured_icon);
                }                
                else if("schedule".equalsIgnoreCase(s.getId())) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.navigation_drawer_item_event_icon);
                }                
                else if("news".equalsIgnoreCase(s.getId())) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.navigation_drawer_item_news_icon);
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Separators are never enabled; every other row defers to the parent's rule.
        return getItemViewType(position) != VIEW_TYPE_SEPARATOR
                && super.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        final Section s = getItem(position);
        // getItem must not return null here, since getId is called on it. A null id falls through
        // to the regular section type.
        return SECTION_ID_SEPARATOR.equals(s.getId()) ? VIEW_TYPE_SEPARATOR
                : SECTION_ID_LOGO.equals(s.getId()) ? VIEW_TYPE_LOGO :
                VIEW_TYPE_SECTION;
    }

}
