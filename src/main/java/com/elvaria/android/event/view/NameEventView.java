/*
 * Shows an event's name and stays hidden when the wrapper, its event or the name is missing or
 * empty.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;

/**
 * An {@link android.widget.TextView} used to show the name of an event
 */
public class NameEventView extends TextView implements EventView {

  public NameEventView(final Context context) {
    this(context, null);
  }

  public NameEventView(final Context context, final AttributeSet attrs) {
    this(context, attrs, R.attr.evNameEventViewStyle);
  }

  public NameEventView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void update(final EventWrapper eventWrapper) {
    // Hiding first means each early return below leaves the view gone; the old text is hidden but
    // not cleared.
    setVisibility(View.GONE);
    // Checking getEvent too means a wrapper with no event never reaches getEventName.
    if (eventWrapper == null || eventWrapper.getEvent() == null) {
      return;
    }

    final String value = eventWrapper.getEventName(getContext());
    if (TextUtils.isEmpty(value)) {
      return;
    }

    setText(value);
    setVisibility(View.VISIBLE);
  }
}
