/*
 * Upper-cases the inherited game clock text and renders it as HTML, hiding the view when there is
 * no text.
 */
package com.elvaria.watch.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.view.GameClockEventView;
import com.elvaria.android.event.wrapper.EventWrapper;

public class WatchGameClockEventView extends GameClockEventView {

    public WatchGameClockEventView(Context context) {
        super(context);
    }

    public WatchGameClockEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchGameClockEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void updateGameClockText(EventWrapper event) {
        if (event == null) {
            setVisibility(View.GONE);
            return;
        }

        // Calls the override below, so the text is already upper-cased when it is parsed as HTML.
        String text = getTextForGameClock(event);
        if (text == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
    }

    @Override
    protected String getTextForGameClock(EventWrapper event) {
        String clockText = super.getTextForGameClock(event);
        // Upper-casing covers the whole string, markup included, and uses the default locale; a
        // null from the superclass stays null, so the caller hides the view.
        return (clockText != null) ? clockText.toUpperCase() : null;
    }
}
