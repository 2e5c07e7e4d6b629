/*
 * Shows one row with an event's TV stations and, when present, the name of its first external
 * link. update stores the event wrapper and notifies; getView decides which parts are visible and
 * fills them through updateTextView, which also stores the link URL as the text view's tag. A tap
 * on a linked text view reaches onClick, which opens that URL with a view intent.
 */
package com.elvaria.watch.refactor.androidui.events.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.media.AssetLink;
import com.elvaria.watch.R;

public class TVStationAdapter extends BaseAdapter implements View.OnClickListener {
    private EventWrapper mEventWrapper;

    public TVStationAdapter() {

    }

    @Override
    public int getCount() {
        // Always one row, even before update; getView reads mEventWrapper without a null check, so
        // update must come first.
        return 1;
    }

    public void update(EventWrapper event) {
        mEventWrapper = event;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.view_tv_station, parent, false);
        }

        if (convertView != null) {
            convertView.setVisibility(View.VISIBLE);
            // The row itself is not enabled; only a text view with a link is made clickable below.
            convertView.setEnabled(false);

            View contentContainer = convertView.findViewById(R.id.content_container);
            TextView tvText = (TextView) convertView.findViewById(R.id.tv_text);           
            TextView linkText = (TextView) convertView.findViewById(R.id.link_text);
            View spacer = convertView.findViewById(R.id.spacer);

            String tvString = mEventWrapper.getTvStations();
            String linkString = null;
            String linkUrl = null;
            if (mEventWrapper.getHasExternalLink()) {
            	// Only the first external link is used; its URL, not its name, decides whether a
            	// link counts as present.
            	AssetLink siteLink = mEventWrapper.getExternalLinks().get(0);
            	if(siteLink != null) {
            		linkString = siteLink.getName();
            		linkUrl = siteLink.getUrl();
            	}
            }
            
            boolean hasTV = !TextUtils.isEmpty(tvString);
            boolean hasLink = !TextUtils.isEmpty(linkUrl);

            // Example: no stations and no URL collapses the content and shows only the spacer;
            // stations with no link show the content with the TV line, while the link line is
            // hidden with its parent.
            if (!hasTV && !hasLink) {
            	contentContainer.setVisibility(View.GONE);
            	spacer.setVisibility(View.VISIBLE);
            } else {
            	contentContainer.setVisibility(View.VISIBLE);
            	spacer.setVisibility(View.GONE);
            	updateTextView(tvText, R.drawable.ic_schedule_tvstation, tvString, null);
            	updateTextView(linkText, R.drawable.ic_7_location_web_site, linkString, linkUrl);
            } 
        }    
        
        return convertView;
    }
    
    private void updateTextView(TextView tvView, int drawableResId, String text, String link) {
    	final boolean hasText = !TextUtils.isEmpty(text);
    	// Empty text hides both the text view and its parent and clears the tag, so a later click
    	// finds no URL.
    	if(!hasText) {
    		tvView.setText("");
    		tvView.setTag(null);
    		tvView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    		tvView.setVisibility(View.GONE);
    		
    		ViewGroup parent = (ViewGroup)tvView.getParent(); 
    		parent.setVisibility(View.GONE);
    	} else {
	    	tvView.setText(text);
	    	tvView.setTag(link);

	    	// Only a non-empty link enables the view, registers this adapter as click listener and
	    	// uses the link colour; text without a link is white.
	    	if(!TextUtils.isEmpty(link)) {
	    		tvView.setEnabled(true);
		    	tvView.setOnClickListener(this);
		    	tvView.setTextColor(tvView.getContext().getResources().getColor(R.color.tv_station_text_color));
	    	} else {
	    		tvView.setTextColor(tvView.getContext().getResources().getColor(android.R.color.white));
	    	}
	    	Drawable drawable = tvView.getContext().getResources().getDrawable(drawableResId);
	    	tvView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	    	tvView.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

	@Override
	public void onClick(View view) {
		// Only a String tag, set from a link URL above, is opened; it is parsed as a URI and
		// handed to ACTION_VIEW.
		if(view != null && view.getTag() != null && view.getTag() instanceof String) {
			
			String url = (String)view.getTag();
			
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(url));
			view.getContext().startActivity(browserIntent);			
		}   
	}
}
