package com.elvaria.android.event.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvaria.android.event.view.StatGroupView;
import com.elvaria.android.model.stats.StatGrouping;

import java.util.ArrayList;

/**
 * Shows StatGrouping rows in StatGroupView, with a logo string kept in a second list at the same
 * position as its grouping. addGrouping is the path that keeps the two lists aligned, and clear
 * empties both. setItemShown hides all rows through getCount.
 */
public class PlayerStatsAdapter extends ArrayAdapter<StatGrouping>{

    ArrayList<String> groupingLogo = new ArrayList<String>();

    private boolean mItemShown = true;

    public PlayerStatsAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = new StatGroupView(getContext());
        }

        StatGroupView statGroupView = (StatGroupView) convertView;
        // A recycled row may still hold the previous grouping's scroll offset, so it is reset
        // before the new data is bound.
        statGroupView.resetScroll();
        statGroupView.setData(getItem(position),"Players", groupingLogo.get(position));
        return convertView;
    }

    public void addGrouping(StatGrouping grouping, String logo){
        add(grouping);
        // A null logo is stored as an empty string, so the logo list stays the same length as the
        // items.
        if(logo == null)
            logo ="";
        groupingLogo.add(logo);
        notifyDataSetChanged();
    }


    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Shows or hides all items of this adapter
     */
    public void setItemShown(boolean shown) {
        if( shown != mItemShown) {
            mItemShown = shown;
            notifyDataSetChanged();
        }
    }


    @Override
    public void clear() {
        super.clear();
        // Clearing both lists keeps the logo at index i paired with grouping i after a reload.
        if(groupingLogo != null){
            groupingLogo.clear();
        }
    }

    @Override
    public int getCount() {
        if(!mItemShown) return 0;
        return super.getCount();
    }
}
