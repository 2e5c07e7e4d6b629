/*
 * Adapts a list of team stats into striped, non-clickable rows built from TeamStatsItem views. Row
 * backgrounds are chosen per position from color or drawable resource ids, set through the
 * constructor or the setters, and each setter redraws the list. setTeamStats swaps the whole list
 * with a single change notification. setItemShown hides every row without dropping the data.
 */
package com.elvaria.android.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvaria.android.model.stats.TeamStat;
import com.elvaria.android.utils.R;

import java.util.List;

public class TeamStatsAdapter extends ArrayAdapter<TeamStat> {
	private int mEvenRowDrawableResId;
	private int mOddRowDrawableResId;
	private int mEvenRowColorResId;
	private int mOddRowColorResId;

	private boolean mItemShown = true;

	public TeamStatsAdapter(Context context) {
		// The layout and text view ids go to ArrayAdapter, but getView below builds its own rows
		// instead of calling the superclass.
		super(context, R.layout.team_stat_view, R.id.team_stat_name);
	}

	// constructor which receives row background color resource ids
	public TeamStatsAdapter(Context ctx, int oddRowBackgroundColorResId, int evenRowBackgroundColorResId) {
		this(ctx);

		mOddRowColorResId = oddRowBackgroundColorResId;
		mEvenRowColorResId = evenRowBackgroundColorResId;
	}

	public void setEvenRowDrawableResId(int drawableResId) {
		mEvenRowDrawableResId = drawableResId;
		notifyDataSetChanged();
	}

	public void setOddRowDrawableResId(int drawableResId) {
		mOddRowDrawableResId = drawableResId;
		notifyDataSetChanged();
	}

	public void setEvenRowColorResId(int colorResId) {
		mEvenRowColorResId = colorResId;
		notifyDataSetChanged();
	}

	public void setOddRowColorResId(int colorResId) {
		mOddRowColorResId = colorResId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TeamStatsItem(getContext());
		}

		// The cast expects recycled views to be TeamStatsItem rows like the ones created above.
		TeamStatsItem item = (TeamStatsItem) convertView;
		item.setStat(getItem(position));

		Resources res = getContext().getResources();

		// position in its source is started with 1, but position in adapter
		// with zero, so
		// we must a bit correct it
		if ((position + 1) % 2 == 0) {
			// Position 0 counts as row 1 and gets the odd settings, and position 1 gets the even
			// ones. A color id above zero wins over a drawable id. With neither set, the row's
			// background is left as it was.
			if (mEvenRowColorResId > 0) {
				item.setBackgroundColor(res.getColor(mEvenRowColorResId));
			} else if (mEvenRowDrawableResId > 0) {
				item.setBackgroundResource(mEvenRowDrawableResId);
			}
		} else {
			if (mOddRowColorResId > 0) {
				item.setBackgroundColor(res.getColor(mOddRowColorResId));
			} else if (mOddRowDrawableResId > 0) {
				item.setBackgroundResource(mOddRowDrawableResId);
			}
		}

		return convertView;
	}

	@SuppressLint("NewApi")
	public void setTeamStats(List<TeamStat> stats) {
		// Notifications are paused so that each add does not signal a change, then sent once at
		// the end. stats must not be null.
		setNotifyOnChange(false);

		clear();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			addAll(stats);
		} else {
			for (TeamStat s : stats) {
				add(s);
			}
		}

		setNotifyOnChange(true);
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so rows cannot be clicked or selected.
		return false;
	}

	@Override
	public int getCount() {
		// While hidden the count is 0 but the items stay stored, so showing them again restores
		// them without reloading.
		return !mItemShown ? 0 : super.getCount();
	}

	public void setItemShown(boolean shown) {
		if (shown != mItemShown) {
			mItemShown = shown;
			notifyDataSetChanged();
		}
	}
}
