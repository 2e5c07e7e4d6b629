/*
 * Adapts a list of sections to a ListView with one row per section, reusing recycled row views.
 */
package com.elvaria.navigation.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.android.model.appconfig.Section;
import com.elvaria.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the navigation list: one per section of the app config, drawn with the item layout
 * given. The base row shows the section title in the layout's title_text view; subclasses add
 * icons or other row kinds.
 */
public class NavigationAdapter extends BaseAdapter {

	private final List<Section> mSections;
	private final int mItemLayoutId;

	public NavigationAdapter(List<Section> sections, int itemLayoutId) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing; a list that
		// is given is kept as it is, not copied.
		mSections = sections != null ? sections : new ArrayList<Section>();
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mSections.size();
	}

	@Override
	public Section getItem(int position) {
		return mSections.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay the same when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false so the ListView adds the row itself; a recycled row is reused
			// as it is and only its title is set again.
			convertView = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title_text);
		// A layout without a title_text view is allowed; the row is then returned without any text
		// set.
		if (title != null) {
			title.setText(getItem(position).getTitle());
		}

		return convertView;
	}
}
