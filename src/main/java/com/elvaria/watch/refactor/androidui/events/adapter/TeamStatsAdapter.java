/*
 * Lists team stats with alternating row backgrounds and, while shown with none, one placeholder
 * row. Row backgrounds come from optional colour and drawable resource IDs, where 0 means unset;
 * each setter notifies so visible rows repaint. setTeamStats replaces all rows at once and
 * setItemShown hides or shows the list.
 */
package com.elvaria.watch.refactor.androidui.events.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvaria.android.model.stats.TeamStat;
import com.elvaria.android.utils.view.TeamStatsItem;
import com.elvaria.watch.R;

import java.util.List;

public class TeamStatsAdapter extends ArrayAdapter<TeamStat> {
	private static final int ITEM_VIEW_TYPE_COUNT = 2;
	private static final int ITEM_VIEW_TYPE_TEAM_STAT = 0;
	private static final int ITEM_VIEW_TYPE_NO_TEAM_STATS = 1;

	private boolean mItemShown = true;

	/**
	 * Resource IDs, 0 until set by the three-argument constructor or a setter.
	 */
	private int mEvenRowColorResId;
	private int mOddRowColorResId;

	private int mEvenRowDrawableResId;
	private int mOddRowDrawableResId;

	public TeamStatsAdapter(Context context) {
		// getView below builds its own row views and does not use this layout or text view ID.
		super(context, R.layout.team_stat_view, R.id.team_stat_name);
	}

	public TeamStatsAdapter(Context context, int oddRowBackgroundColorResId, int evenRowBackgroundColorResId) {
		// Chaining to the one-argument constructor keeps the same layout IDs; only the colours are
		// added.
		this(context);

		mOddRowColorResId = oddRowBackgroundColorResId;
		mEvenRowColorResId = evenRowBackgroundColorResId;
	}

	public void setEvenRowDrawableResId(int evenRowDrawableResId) {
		mEvenRowDrawableResId = evenRowDrawableResId;
		notifyDataSetChanged();
	}

	public void setOddRowDrawableResId(int oddRowDrawableResId) {
		mOddRowDrawableResId = oddRowDrawableResId;
		notifyDataSetChanged();
	}

	public void setEvenRowColorResId(int evenRowBackgroundColorResId) {
		mEvenRowColorResId = evenRowBackgroundColorResId;
		notifyDataSetChanged();
	}

	public void setOddRowColorResId(int oddRowBackgroundColorResId) {
		mOddRowColorResId = oddRowBackgroundColorResId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int itemViewType = getItemViewType(position);

		if (convertView == null) {
			if (itemViewType == ITEM_VIEW_TYPE_TEAM_STAT) {
				// A team stat row is a TeamStatsItem built in code, not inflated.
				convertView = new TeamStatsItem(getContext());
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_no_team_stats_available, parent, false);
			}
		}

		if (itemViewType == ITEM_VIEW_TYPE_TEAM_STAT) {
			TeamStatsItem teamStatView = (TeamStatsItem) convertView;

			TeamStat teamStat = getItem(position);
			teamStatView.setStat(teamStat);

			// (position + 1) % 2 == 0 holds for positions 1, 3, 5, so the second, fourth and sixth
			// rows get the odd colour and position 0 gets the even colour. A configured colour comes
			// first, then a configured drawable, then the default colour.
			if ((position + 1) % 2 == 0) {
				if (mOddRowColorResId == 0 && mOddRowDrawableResId != 0) {
					teamStatView.setBackgroundResource(mOddRowDrawableResId);
				} else {
					// Example: with no odd colour and no odd drawable set, position 1 gets
					// team_stats_odd_background_color.
					teamStatView.setBackgroundColor(getContext().getResources().getColor(mOddRowColorResId != 0 ? mOddRowColorResId : R.color.team_stats_odd_background_color));
				}
			} else {
				if (mEvenRowColorResId == 0 && mEvenRowDrawableResId != 0) {
					teamStatView.setBackgroundResource(mEvenRowDrawableResId);
				} else {
					teamStatView.setBackgroundColor(getContext().getResources().getColor(mEvenRowColorResId != 0 ? mEvenRowColorResId : R.color.team_stats_even_background_color));
				}
			}
		}

		return convertView;
	}

	public void setTeamStats(List<TeamStat> teamStats) {
		// Notify is off during the swap so the list sees one change at the end; addAll is used
		// where the platform provides it and a per-item add loop otherwise. teamStats must not be
		// null.
		setNotifyOnChange(false);

		clear();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			addAll(teamStats);
		} else {
			for (TeamStat teamStat : teamStats) {
				add(teamStat);
			}
		}

		setNotifyOnChange(true);
		notifyDataSetChanged();
	}

	public void setItemShown(boolean shown) {
		if (shown != mItemShown) {
			mItemShown = shown;
			// Notifies only when the flag changes.
			notifyDataSetChanged();
		}
	}

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

	@Override
	public int getCount() {
		// Hidden gives 0, shown with stats gives their count, shown with none gives 1 for the
		// placeholder; for example 0 stats shown gives one "no team stats" row.
		return (!mItemShown)
				? 0
				: (super.getCount() > 0) ? super.getCount() : 1;
	}

	public int getActualCount() {
		// The real number of stats, excluding the placeholder row.
		return super.getCount();
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Matches getCount: the placeholder type applies only while shown with an empty list.
		if (super.getCount() == 0 && mItemShown) {
			return ITEM_VIEW_TYPE_NO_TEAM_STATS;
		} else {
			return ITEM_VIEW_TYPE_TEAM_STAT;
		}
	}
}
