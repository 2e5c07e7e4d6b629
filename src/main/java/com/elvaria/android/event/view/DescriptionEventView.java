/*
 * Shows an event's description text and hides itself when the wrapper is null or the description
 * is empty.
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
 * An {@link android.widget.TextView} representing the description of an event.
 */
public class DescriptionEventView extends TextView implements EventView {

  public DescriptionEventView(final Context context) {
    this(context, null);
  }

  public DescriptionEventView(final Context context, final AttributeSet attrs) {
    this(context, attrs, R.attr.evDescriptionEventViewStyle);
  }

  public DescriptionEventView(final Context context, final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void update(final EventWrapper eventWrapper) {
    // Hidden up front so that a null wrapper, which skips the block below, leaves the view gone
    // instead of showing stale text.
    setVisibility(View.GONE);

    if (eventWrapper != null) {
      final String value = eventWrapper.getEventDescription(getContext());

      // An empty or null description keeps the view gone, but its old text is not cleared.
      if (TextUtils.isEmpty(value)) {
        setVisibility(View.GONE);
      } else {
        setText(value);
        setVisibility(View.VISIBLE);
      }
    }
  }
}
