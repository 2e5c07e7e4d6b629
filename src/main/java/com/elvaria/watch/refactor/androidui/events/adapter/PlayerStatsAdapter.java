/*
 * Lists stat groupings for players, each with a logo URL kept in a parallel list at the same
 * index, and shows one placeholder row while shown with no groupings. addGrouping appends to both
 * lists and clear empties both, keeping positions aligned.
 */
package com.elvaria.watch.refactor.androidui.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvaria.android.event.view.StatGroupView;
import com.elvaria.android.model.stats.StatGrouping;
import com.elvaria.watch.R;
import com.elvaria.watch.refactor.androidui.view.WatchStatGroupView;

import java.util.ArrayList;

public class PlayerStatsAdapter extends ArrayAdapter<StatGrouping> {

	private static final int ITEM_VIEW_TYPE_COUNT = 2;
	private static final int ITEM_VIEW_TYPE_STATS = 0;
	private static final int ITEM_VIEW_TYPE_NO_STATS = 1;

	private boolean mItemShown = true;
	 /**
	  * getView reads this at the item's position, so every grouping must arrive through
	  * addGrouping to have an entry.
	  */
	 ArrayList<String> groupingLogo= new ArrayList<>();
	public PlayerStatsAdapter(Context context, int resource) {
		super(context, resource);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int viewType = getItemViewType(position);

		if (convertView == null) {
			if (viewType == ITEM_VIEW_TYPE_STATS) {
				convertView = new WatchStatGroupView(getContext());
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_no_player_stats_available, parent, false);
			}
		}

		if (viewType == ITEM_VIEW_TYPE_STATS) {
			StatGroupView statGroupView = (StatGroupView) convertView;
			// Scroll is reset before binding, since the view may be recycled from another
			// position.
			statGroupView.resetScroll();
			statGroupView.setData(getItem(position), "Players",groupingLogo.get(position));
		}
		return convertView;
	}

	public void addGrouping(StatGrouping grouping, String logoUrl){
		add(grouping);
		if(logoUrl == null){
			// A missing logo is stored as an empty string so the list still gets an entry for this
			// index.
			logoUrl = "";
		}
		groupingLogo.add(logoUrl);
		notifyDataSetChanged();
	}

	public void setItemShown(boolean shown) {
		if (shown != mItemShown) {
			mItemShown = shown;
			notifyDataSetChanged();
		}
	}

	@Override
	public void clear() {
		super.clear();
		if(groupingLogo != null) {
			groupingLogo.clear();
		}
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		// Hidden gives 0, shown with no groupings gives 1 for the placeholder, otherwise the
		// grouping count.
		return (!mItemShown)
				? 0
				: (super.getCount() == 0) ? 1 : super.getCount();
	}

	public int getActualCount() {
		return super.getCount();
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		if (super.getCount() == 0 && mItemShown) {
			return ITEM_VIEW_TYPE_NO_STATS;
		} else {
			return ITEM_VIEW_TYPE_STATS;
		}
	}

}
