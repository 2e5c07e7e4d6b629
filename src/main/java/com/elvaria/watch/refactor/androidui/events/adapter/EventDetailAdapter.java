/*
 * Adapts a single event wrapper to a list of at most one row that renders the event's detail view.
 * update swaps the wrapper and notifies the list; getView then picks a synopsis layout from the
 * event type and hands the wrapper to the inflated view.
 */
package com.elvaria.watch.refactor.androidui.events.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvaria.android.event.view.EventView;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.watch.R;

public class EventDetailAdapter extends BaseAdapter {
    private EventWrapper mEventWrapper;

    public EventDetailAdapter() {

    }

    public void update(EventWrapper eventWrapper) {
        mEventWrapper = eventWrapper;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row while a wrapper is set, none before the first update or after update(null).
        return (mEventWrapper == null) ? 0 : 1;
    }

    @Override
    public EventWrapper getItem(int position) {
        return mEventWrapper;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is chosen by event type when a view is inflated. A recycled convertView is
        // reused only when it was inflated for the same event type, which its tag holds.
        String eventType = (mEventWrapper != null && mEventWrapper.getEvent() != null) ? mEventWrapper.getEvent().getEventType() : null;
        // Example: a view tagged "headtoheadevent" asked to show a "polycompetitorevent" is
        // replaced; a null type matches a null tag, so a default-layout view is reused. The tag
        // check is case-sensitive while the layout match below ignores case.
        if (convertView == null || !TextUtils.equals(eventType, (String) convertView.getTag())) {
            int layoutId;
            if (mEventWrapper != null && mEventWrapper.getEvent() != null && mEventWrapper.getEvent().getEventType() != null
                    && mEventWrapper.getEvent().getEventType().equalsIgnoreCase("headtoheadevent"))
                layoutId = R.layout.view_event_synopsis_head_to_head_details;
            else if (mEventWrapper != null && mEventWrapper.getEvent() != null && mEventWrapper.getEvent().getEventType() != null
                    && mEventWrapper.getEvent().getEventType().equalsIgnoreCase("polycompetitorevent"))
                layoutId = R.layout.view_event_synopsis_poly_competitor_details;
            else
                layoutId = R.layout.view_event_synopsis_default_details;

            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            convertView.setTag(eventType);
        }
        ((EventView) convertView).update(mEventWrapper);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
