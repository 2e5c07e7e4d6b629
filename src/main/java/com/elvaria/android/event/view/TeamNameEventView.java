/*
 * Shows the name of one team of an event in a TextView, with the team and the preferred name field
 * chosen by style attributes. The constructor reads both once; update then asks the EventWrapper
 * for that field, falls back to the team's best name when the field gives nothing, and hides the
 * view when there is no event or no name.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.view.state.PrioritizedNameField;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventTeamDesignator;

public class TeamNameEventView extends TextView implements EventView {

    private EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;
    private PrioritizedNameField mPrioritizedNameField = PrioritizedNameField.Unknown;

    public TeamNameEventView(Context context) {
        this(context, null);
    }

    public TeamNameEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evTeamNameEventViewStyle);
    }

    public TeamNameEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TeamNameEventViewStyle, defStyle, 0);

        int desiredDesignatorValue = a.getInt(R.styleable.TeamNameEventViewStyle_eventTeamDesignator, EventTeamDesignator.Unknown.ordinal());
        // The attribute holds an ordinal that indexes values() directly, so it must lie within the
        // enum's range; the default is Unknown.
        mTeamDesignator = EventTeamDesignator.values()[desiredDesignatorValue];

        // Unlike the designator, the name field is stored by its value and mapped back through
        // fromValue.
        int desiredNameFieldValue = a.getInt(R.styleable.TeamNameEventViewStyle_prioritizedNameField, PrioritizedNameField.Unknown.value);
        mPrioritizedNameField = PrioritizedNameField.fromValue(desiredNameFieldValue);

        a.recycle();
    }

    @Override
    public void update(EventWrapper event) {
        // Hide if we have no event
        if (event == null) {
            setVisibility(View.GONE);
        } else {
            String desiredTeamName = null;

            // Determine the desired team name field
            if (PrioritizedNameField.SchoolName.equals(mPrioritizedNameField)) {
                desiredTeamName = event.getSchoolNameForDesignator(mTeamDesignator);
            } else if (PrioritizedNameField.SchoolAlias.equals(mPrioritizedNameField)) {
                desiredTeamName = event.getSchoolAliasForDesignator(mTeamDesignator);
            } else if (PrioritizedNameField.SchoolAbbreviation.equals(mPrioritizedNameField)) {
                desiredTeamName = event.getSchoolAbbreviationForDesignator(mTeamDesignator);
            } else if (PrioritizedNameField.SchoolCode.equals(mPrioritizedNameField)) {
                desiredTeamName = event.getSchoolCodeForDesignator(mTeamDesignator);
            }

            // Just make sure we get some value for team name
            if (TextUtils.isEmpty(desiredTeamName)) {
                // Also taken when the chosen field gives null or an empty string for this team.
                desiredTeamName = event.getTeamBestName(getContext(), mTeamDesignator);
            }

            // Hide the view if we have nothing to print
            if (!TextUtils.isEmpty(desiredTeamName)) {
                setText(desiredTeamName);
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }
    }
}
