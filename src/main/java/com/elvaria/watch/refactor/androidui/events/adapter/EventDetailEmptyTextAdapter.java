/*
 * Shows a single disabled text row that appears only after setItemShown(true) and displays
 * whatever text was last given to setText.
 */
package com.elvaria.watch.refactor.androidui.events.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvaria.watch.R;

public class EventDetailEmptyTextAdapter extends ArrayAdapter<String> {
    private String mEmptyText = "";
    private boolean mShowItem = false;

    public EventDetailEmptyTextAdapter(Context context){
        super(context, 0);
    }

    public EventDetailEmptyTextAdapter(Context context, int textResourceId){
        super(context, textResourceId);
    }

    public void setText(String text) {
        // No notify here: a row already on screen keeps its old text until the list asks for the
        // view again.
        mEmptyText = text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.view_event_details_empty_text, null);
        }

        final TextView emptyTextView = (TextView) convertView;
        emptyTextView.setText(mEmptyText);

        return convertView;
    }

    public void setItemShown(boolean shown) {
        // Notifies only on an actual change, so repeated calls with the same value cause no
        // redraw.
        if (shown != mShowItem) {
            mShowItem = shown;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    @Override
    public int getCount() {
        // Ignores the array contents: the count is 1 or 0 from the flag alone, starting at 0.
        return mShowItem ? 1 : 0;
    }

}
