/*
 * Groups events in a sticky-header grid by local calendar day. Each header shows the date text and
 * a sport icon for the event at the given position. The header id is the same date formatted as
 * digits, so events on one day share a header. Events with no date, or whose date has no 'T'
 * separator, all share header id -1.
 */
package com.elvaria.watch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.android.application.SLAppState;
import com.elvaria.android.application.SLApplication;
import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.event.view.SportIconEventView;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.watch.R;
import com.elvaria.watch.refactor.androidui.events.adapter.EventViewListAdapter;
import com.squareup.picasso.Picasso;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

/**
 * Event grid adapter with sticky headers grouped by date.
 */
public class StickyEventViewGridAdapter extends EventViewListAdapter implements StickyGridHeadersSimpleAdapter {
    private static String TIMEZONE_PREFIX = "ALL TIMES ";

    public StickyEventViewGridAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Reuses convertView when one is given and otherwise inflates the date header layout.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // check if it's a recycled view, if not create a new one
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_event_list_date_header, parent, false);
        }
        Event event = getItem(position);
        String dateText = getDateHeaderForEvent(event);

        //Set sport icon
        SportIconEventView icon = (SportIconEventView) convertView.findViewById(R.id.sport_icon);
        SLAppState appState = ((SLApplication) getContext().getApplicationContext()).getAppState();
        Feed f = appState.getAppConfigManager().getFeedByType("sportIcon");
        // A null event passes a null sportCode value to getPopulatedFeedUrl.
        String url = appState.getAppConfigManager().getPopulatedFeedUrl(f, "sportCode", event == null ? null : event.getSportCode());

        // If the header layout has no sport_icon view, only the date is shown.
        if (icon != null) {
            Picasso.with(getContext()).load(url).into(icon);
        }

        ((TextView) convertView.findViewById(R.id.event_date_text)).setText(dateText);
        convertView.findViewById(R.id.event_date_text).setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * This method returns the date header for this event in the local timezone.
     *
     * @param event event object
     * @return date header text
     */
    public String getDateHeaderForEvent(Event event) {
        String date;
        // An event with no date gets the literal header TBD.
        if (event != null && (date = event.getEventDate()) != null) {
            return SLUIDateUtil.formatDateTimeToLocal(date, getContext().getString(R.string.events_date_header_format));
        } else {
            return "TBD";
        }
    }

    /**
     * Formats the date with events_date_header_id_format and parses the result as an int, so all
     * events on one local day share an id; the format must produce digits only, or parseInt throws
     * NumberFormatException. Returns -1 when there is no event or date.
     */
    public int getHeaderIdForDate(Event event) {
        String date;
        if (event != null && (date = event.getEventDate()) != null) {
            String dateAsDigit;
            dateAsDigit = SLUIDateUtil.formatDateTimeToLocal(date, getContext().getString(R.string.events_date_header_id_format));
            return Integer.parseInt(dateAsDigit);
        } else {
            return -1;
        }
    }

    @Override
    public long getHeaderId(int position) {
        Event event = getItem(position);

        // A date without a 'T' is treated as undated and grouped under -1 without being parsed.
        if (event == null ||
                TextUtils.isEmpty(event.getEventDate())
                || !event.getEventDate().contains("T")) {
            return -1;
        }
        // The int id is widened to long.
        return getHeaderIdForDate(event);
    }
}
