/*
 * Shows one non-clickable text row, or none. setText stores the text, and setItemShown controls
 * whether that row exists. The list data of the superclass is never read, because getCount alone
 * sets the row count.
 */
package com.elvaria.android.event.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvaria.android.event.R;

public class PregameAdapter extends ArrayAdapter<String> {
    private String mPregameText = "";
    private boolean mShowItem = false;

    public PregameAdapter(Context context) {
        super(context, 0);
    }

    public PregameAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setText(String text) {
        // Null or empty text is ignored, so the last non-empty text, or the initial empty string,
        // stays shown.
        if(!TextUtils.isEmpty(text)) {
            mPregameText = text;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView pregameTextView;

        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.view_pregame, null);
        }

        // The root of view_pregame is used directly as the TextView.
        pregameTextView = (TextView) convertView;

        pregameTextView.setText(mPregameText);

        return pregameTextView;
    }

    public void setItemShown(boolean showItem) {
        if(showItem != mShowItem) {
            mShowItem = showItem;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        // The count is 1 or 0 from the flag alone, whatever items the superclass holds.
        return mShowItem ? 1 : 0;
    }
}
