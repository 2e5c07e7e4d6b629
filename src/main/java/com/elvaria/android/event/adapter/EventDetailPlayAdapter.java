/*
 * Shows a list of Play items as non-clickable rows, each drawn by an EventDetailPlayView that is
 * found once and cached in the row's tag. setPlays swaps in the whole list with one refresh.
 * setItemShown hides every row by reporting a count of zero while keeping the data.
 */
package com.elvaria.android.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvaria.android.event.R;
import com.elvaria.android.event.view.EventDetailPlayView;
import com.elvaria.android.model.schedule.Play;

import java.util.List;

public class EventDetailPlayAdapter extends ArrayAdapter<Play> {

    private boolean mItemShown = true;

    public EventDetailPlayAdapter(Context context) {
        super(context, 0); // View provided in getView()
    }

    public void setPlays(List<Play> plays) {
        // Turns off the refresh that each add would fire, so replacing n plays triggers one redraw
        // instead of n.
        setNotifyOnChange(false);

        clear();

        for (Play play : plays) {
            add(play);
        }

        setNotifyOnChange(true);

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.event_detail_play_item, null);

            EventDetailPlayView edpv = (EventDetailPlayView) convertView.findViewById(R.id.event_detail_play_item);

            convertView.setTag(edpv);
        }

        EventDetailPlayView edpv = (EventDetailPlayView) convertView.getTag();

        edpv.setPlay(getItem(position));

        return edpv;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Shows or hides all items of this adapter
     */
    public void setItemShown(boolean shown) {
        // Notifies only on a real change, so repeated calls with the same value do not redraw the
        // list.
        if(shown != mItemShown) {
            mItemShown = shown;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Hidden rows report zero while the stored plays stay intact, ready for when the rows are
        // shown again.
        if(!mItemShown) return 0;
        return super.getCount();
    }
}
