package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventTeamDesignator;

/**
 * A {@link android.widget.TextView} descendant that will display school's win/loss record
 */
public class TeamRecordEventView extends TextView implements EventView {

    /**
     * {@link EventTeamDesignator} that identifies which team this
     * view will represent
     */
    private EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;

    /**
     * Flag that indicates whether to hide this view (GONE) rather than make it INVISIBLE when there is no record to show
     */
    private boolean mAutoHideView = true;

    // Constructors

    public TeamRecordEventView(Context context) {
        this(context, null);
    }

    public TeamRecordEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evTeamRecordEventViewStyle);
    }

    public TeamRecordEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TeamRecordEventViewStyle, defStyle, 0);

        // If the attribute is missing, the field's initial value of true is kept, so by default
        // the view is GONE when there is no record.
        mAutoHideView = a.getBoolean(R.styleable.TeamRecordEventViewStyle_autoHideView, mAutoHideView);

        final int designatorEnumValue = a.getInt(R.styleable.TeamRecordEventViewStyle_eventTeamDesignator,
                EventTeamDesignator.Unknown.ordinal());
        try
        {
            // The attribute value is an index into values() in declaration order. Reordering the
            // enum changes which team existing layouts pick.
            mTeamDesignator = EventTeamDesignator.values()[designatorEnumValue];
        }
        catch (Exception e)
        {
            // disregard if the teamDesignator is outside the upper limit, leave it as UNKNOWN
        }

        a.recycle();
    }

    @Override
    public void update(EventWrapper eventWrapper) {

        // Visibility is reset on every update, so a reused view never keeps showing the previous
        // event's record. INVISIBLE keeps the view's layout space and GONE releases it.
        if (mAutoHideView) {
            setVisibility(View.GONE);
        }
        else {
            setVisibility(View.INVISIBLE);
        }

        if (eventWrapper != null) {
            final String record = eventWrapper.getTeamRecordForDesignator(mTeamDesignator);
            // TextUtils.isEmpty covers both null and "". Only a non-empty record makes the view
            // VISIBLE.
            if (!TextUtils.isEmpty(record)) {
                setText(record);
                setVisibility(View.VISIBLE);
            }
        }
    }
}
