/*
 * Lists the plays of an event with alternating row backgrounds, and while shown with no plays,
 * shows one placeholder row instead. setPlays replaces the whole list, setItemShown hides or shows
 * everything, and getCount together with getItemViewType decides whether rows are plays or the
 * placeholder.
 */
package com.elvaria.watch.refactor.androidui.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvaria.android.event.view.EventDetailPlayView;
import com.elvaria.android.model.schedule.Play;
import com.elvaria.watch.R;

import java.util.List;

public class PlayByPlayAdapter extends ArrayAdapter<Play> {
    private static final int ITEM_VIEW_TYPE_COUNT = 2;
    private static final int ITEM_VIEW_TYPE_PLAY = 0;
    private static final int ITEM_VIEW_TYPE_NO_PLAYS = 1;

    private boolean mItemShown = true;

    public PlayByPlayAdapter(Context context) {
        super(context, 0);
    }

    public void setPlays(List<Play> plays) {
        // Notify is switched off while clearing and adding so the list gets a single change event
        // at the end rather than one per play; plays must not be null.
        setNotifyOnChange(false);

        clear();
        for(Play play : plays) {
            add(play);
        }

        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);

        EventDetailPlayView playView;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            if (viewType == ITEM_VIEW_TYPE_PLAY) {
                // The play view is kept as the row's tag so a recycled row of this type is bound
                // without another lookup.
                convertView = inflater.inflate(R.layout.event_detail_play_item, null);
                playView = (EventDetailPlayView) convertView.findViewById(R.id.event_detail_play_item);
                convertView.setTag(playView);
            } else {
                convertView = inflater.inflate(R.layout.view_no_plays_available, parent, false);
            }
        }

        if (viewType == ITEM_VIEW_TYPE_PLAY) {
            playView = (EventDetailPlayView) convertView.getTag();
            playView.setPlay(getItem(position));

            // Padding is read before the background change and set again afterwards, so each row
            // keeps the padding it had.
            int paddingTop = playView.getPaddingTop();
            int paddingBottom = playView.getPaddingBottom();
            int paddingLeft = playView.getPaddingLeft();
            int paddingRight = playView.getPaddingRight();
            if (position % 2 == 0) {
                playView.setBackgroundColor(this.getContext().getResources().getColor(R.color.play_by_play_even_background_color));
            } else {
                playView.setBackgroundColor(this.getContext().getResources().getColor(R.color.play_by_play_odd_background_color));
            }
            playView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        return convertView;
    }

    public void setItemShown(boolean shown) {
        if (shown != mItemShown) {
            mItemShown = shown;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        // Hidden gives 0; shown with plays gives the play count; shown with none gives 1, the
        // placeholder. Example: 4 plays gives 4, 0 plays gives 1.
        return (!mItemShown)
                ? 0
                : (super.getCount() > 0) ? super.getCount() : 1;
    }

    /**
     * The real number of plays, without the placeholder row.
     */
    public int getActualCount() {
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder type is used only while shown with no plays, which is exactly when
        // getCount adds the extra row.
        if (super.getCount() == 0 && mItemShown) {
            return ITEM_VIEW_TYPE_NO_PLAYS;
        } else {
            return ITEM_VIEW_TYPE_PLAY;
        }
    }

}
