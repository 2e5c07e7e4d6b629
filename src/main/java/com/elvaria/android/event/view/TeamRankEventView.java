/*
 * Shows one team's national rank as plain text, picking the team from a styled designator
 * attribute read once at construction. The two shorter constructors chain down to the
 * three-argument one, falling back to the evTeamRankEventViewStyle theme attribute. Each update
 * hides the view for a null wrapper or a negative rank, and otherwise shows the number.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventTeamDesignator;

/**
 * A {@link android.widget.TextView} descendant that will display school's national rank
 */
public class TeamRankEventView extends TextView implements EventView {

    /**
     * {@link com.elvaria.android.model.schedule.EventTeamDesignator} that identifies which team this
     * view will represent
     */
    private EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;

    // Constructors

    public TeamRankEventView(Context context) {
        this(context, null);
    }

    public TeamRankEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evTeamRankEventViewStyle);
    }

    public TeamRankEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TeamRankEventViewStyle, defStyle, 0);

        // The styled integer is taken as the enum ordinal, and Unknown's ordinal is used when the
        // attribute is not set.
        final int designatorEnumValue = a.getInt(R.styleable.TeamRankEventViewStyle_eventTeamDesignator,
                EventTeamDesignator.Unknown.ordinal());
        mTeamDesignator = EventTeamDesignator.values()[designatorEnumValue];

        // Releases the TypedArray, so it must come after the last attribute read.
        a.recycle();
    }

    @Override
    public void update(EventWrapper eventWrapper) {
        if (eventWrapper == null) {
            setVisibility(View.GONE);
        }
        else {
            final int rank = eventWrapper.getSchoolNationalRankForDesignator(mTeamDesignator);
            // Any negative rank means no rank and hides the view, while 0 still counts as a rank
            // and is shown as "0".
            if (rank > -1) {
                setText(String.valueOf(rank));
                setVisibility(View.VISIBLE);
            }
            else {
                setVisibility(View.GONE);
            }
        }
    }
}
