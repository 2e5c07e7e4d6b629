/*
 * Shows an event's formatted date, using a date pattern, a TBA pattern and a TBA suffix that are
 * read once from style attributes at construction. Each update hides the view, picks a
 * getEventDate overload based on which patterns are set, appends the suffix for TBA events, and
 * shows the text only when it is non-empty.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;

/**
 * An {@link android.widget.TextView} used to show formatted date of an event.
 */
public class DateEventView extends TextView implements EventView {

  /**
   * Optional pattern passed along with mDateFormat; it is ignored when mDateFormat is empty.
   */
  String mTbaFormat;

  /**
   * Suffix added after the date text, but only for events the wrapper reports as TBA.
   */
  String mTbaAppendText;

  String mDateFormat;

  public DateEventView(final Context context) {
    this(context, null);
  }

  public DateEventView(final Context context, final AttributeSet attrs) {
    this(context, attrs, R.attr.evStatusTextEventViewStyle);
  }

  public DateEventView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    // The recycle in the finally block releases the TypedArray even if a read throws.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusTextEventViewStyle,
        defStyle, 0);
    try {
      mDateFormat = a.getString(R.styleable.StatusTextEventViewStyle_dateFormat);
      mTbaFormat = a.getString(R.styleable.StatusTextEventViewStyle_tbaDateFormat);
      mTbaAppendText = a.getString(R.styleable.StatusTextEventViewStyle_tbaAppendText);
    } finally {
      a.recycle();
    }
  }

  @Override
  public void update(final EventWrapper eventWrapper) {
    // Hiding first means a null wrapper or an empty result leaves the view gone instead of showing
    // the previous event's date.
    setVisibility(View.GONE);
    if (eventWrapper == null) {
      return;
    }

    String value;
    //Without a dateFormat, fall back to the wrapper's default date formatting.
    if (TextUtils.isEmpty(mDateFormat)) {
      value = eventWrapper.getEventDate(getContext());
    } else {
      // When both patterns are set, the three-argument overload is used; when only mDateFormat is
      // set, the two-argument one is used.
      if (TextUtils.isEmpty(mTbaFormat)) {
        value = eventWrapper.getEventDate(getContext(), mDateFormat);
      } else {
        value = eventWrapper.getEventDate(getContext(), mDateFormat, mTbaFormat);
      }
    }

    if (!TextUtils.isEmpty(mTbaAppendText) && eventWrapper.isEventTBA()) {
      StringBuilder sb = new StringBuilder(value);
      sb.append(mTbaAppendText);
      value = sb.toString();
    }

    if (!TextUtils.isEmpty(value)) {
      setText(value);
      setVisibility(View.VISIBLE);
    }
  }
}
