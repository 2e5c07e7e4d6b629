/*
 * Stand-in for CommonsWare's cwac-merge MergeAdapter (com.commonsware.cwac.merge), which no registry
 * serves here. Written from the calls GameCenterFragment makes: a BaseAdapter that shows, in the order
 * they were added, the rows of added adapters and single added views; a view can be marked
 * non-clickable and can be switched on and off (setActive) without being removed.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike cwac-merge's MergeAdapter, which also implements SectionIndexer and can add a whole list
 * of views at once with addViews, this stub has neither.
 */
public class MergeAdapter extends BaseAdapter {

	/** One added adapter or one added view. */
	private static class Piece {
		final ListAdapter adapter;
		final View view;
		final boolean enabled;
		boolean active = true;

		Piece(ListAdapter adapter, View view, boolean enabled) {
			this.adapter = adapter;
			this.view = view;
			this.enabled = enabled;
		}

		int getCount() {
			if (!active) {
				return 0;
			}
			return adapter != null ? adapter.getCount() : 1;
		}
	}

	private final List<Piece> pieces = new ArrayList<Piece>();

	/** Passes every change of an added adapter on to the list showing this one. */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter) {
		pieces.add(new Piece(adapter, null, true));
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	public void addView(View view) {
		addView(view, false);
	}

	public void addView(View view, boolean enabled) {
		pieces.add(new Piece(null, view, enabled));
		notifyDataSetChanged();
	}

	/** Shows (true) or hides (false) a view added before; the view stays in its place. */
	public void setActive(View view, boolean isActive) {
		for (Piece piece : pieces) {
			if (piece.view == view) {
				piece.active = isActive;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Piece piece : pieces) {
			count += piece.getCount();
		}
		return count;
	}

	/** The piece holding a position, with the position inside it in positionOut[0]. */
	private Piece findPiece(int position, int[] positionOut) {
		for (Piece piece : pieces) {
			int count = piece.getCount();
			if (position < count) {
				positionOut[0] = position;
				return piece;
			}
			position -= count;
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		int[] inner = new int[1];
		Piece piece = findPiece(position, inner);
		if (piece == null) {
			return null;
		}
		return piece.adapter != null ? piece.adapter.getItem(inner[0]) : piece.view;
	}

	@Override
	public long getItemId(int position) {
		int[] inner = new int[1];
		Piece piece = findPiece(position, inner);
		if (piece != null && piece.adapter != null) {
			return piece.adapter.getItemId(inner[0]);
		}
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (Piece piece : pieces) {
			if (piece.adapter != null) {
				count += piece.adapter.getViewTypeCount();
			}
		}
		return Math.max(count, 1);
	}

	@Override
	public int getItemViewType(int position) {
		int[] inner = new int[1];
		Piece piece = findPiece(position, inner);
		if (piece == null || piece.adapter == null) {
			// A single view is never handed to another row for reuse.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		int offset = 0;
		for (Piece p : pieces) {
			if (p == piece) {
				break;
			}
			if (p.adapter != null) {
				offset += p.adapter.getViewTypeCount();
			}
		}
		int type = piece.adapter.getItemViewType(inner[0]);
		return type < 0 ? type : offset + type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] inner = new int[1];
		Piece piece = findPiece(position, inner);
		if (piece == null) {
			return false;
		}
		return piece.adapter != null ? piece.adapter.isEnabled(inner[0]) : piece.enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] inner = new int[1];
		Piece piece = findPiece(position, inner);
		if (piece == null) {
			return null;
		}
		return piece.adapter != null ? piece.adapter.getView(inner[0], convertView, parent) : piece.view;
	}
}
