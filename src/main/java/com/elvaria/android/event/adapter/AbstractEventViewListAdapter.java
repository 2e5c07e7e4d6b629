/*
 * Maps each Event to one of three row kinds (head-to-head, multi-competitor, default) so recycled
 * rows are only reused within a kind. The subclass builds a new row in createEventViewForType for
 * the kind that getItemViewType chose. getView then wraps the event through EventWrapperFactory
 * and pushes it into that row's update method.
 */
package com.elvaria.android.event.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvaria.android.event.view.EventView;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.event.wrapper.EventWrapperFactory;
import com.elvaria.android.model.schedule.Event;

public abstract class AbstractEventViewListAdapter extends ArrayAdapter<Event> {
    private final static String TAG = AbstractEventViewListAdapter.class.getSimpleName();

    protected final static int VIEW_TYPE_H2H = 0;
    protected final static int VIEW_TYPE_POLY = 1;
    protected final static int VIEW_TYPE_DEFAULT = 2;

    protected final static int VIEW_TYPE_COUNT = 3;


    public AbstractEventViewListAdapter(Context context, int resId) {
        super(context, resId);
    }

    public void destroy() {
        clear();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Event event = getItem(position);
        int viewType = getItemViewType(position);

        // A row is built only when there is nothing to recycle, and the view returned must be an
        // EventView or the cast below fails.
        if (convertView == null) {
            convertView = createEventViewForType(viewType, parent);
        }

        EventWrapper wrapper = EventWrapperFactory.getEventWrapper(event);

        ((EventView) convertView).update(wrapper);

        return convertView;
    }

    abstract protected View createEventViewForType(int viewType, ViewGroup parent);

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        Event event = getItem(position);
        // Head-to-head is tested first, so an event flagged both ways gets type 0; a null item, or
        // one with neither flag, gets type 2.
        return (event != null && event.isHeadToHead()) ?
               VIEW_TYPE_H2H : (event != null && event.isPolyCompetitor()) ?
                               VIEW_TYPE_POLY : VIEW_TYPE_DEFAULT;
    }
}
