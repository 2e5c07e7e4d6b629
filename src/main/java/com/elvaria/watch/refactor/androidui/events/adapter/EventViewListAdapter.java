/*
 * Supplies the row view for an event list whose binding lives in the abstract base adapter,
 * inflating a head-to-head, poly-competitor or default synopsis layout by the row view type it is
 * given.
 */
package com.elvaria.watch.refactor.androidui.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvaria.android.event.adapter.AbstractEventViewListAdapter;
import com.elvaria.watch.R;

public class EventViewListAdapter extends AbstractEventViewListAdapter {

    public EventViewListAdapter(Context context, int rowLayoutId) {
        super(context, rowLayoutId);
    }

    @Override
    protected View createEventViewForType(int rowViewType, ViewGroup parent) {
        View convertView;
        // Any view type other than the two named constants falls through to the default synopsis
        // layout.
        if(rowViewType == VIEW_TYPE_H2H) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_event_synopsis_head_to_head, parent, false);
        } else if (rowViewType == VIEW_TYPE_POLY) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_event_synopsis_poly_competitor, parent, false);
        }else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_event_synopsis_default, parent, false);
        }
        return convertView;
    }
}
