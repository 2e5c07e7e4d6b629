package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.view.state.IconType;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.EventTeamDesignator;
import com.squareup.picasso.Picasso;

public class TeamIconImageEventView extends ImageView implements EventView {

    public EventTeamDesignator mTeamDesignator = EventTeamDesignator.Unknown;
    public IconType mIconType = IconType.NORMAL;

    public TeamIconImageEventView(Context context) {
        this(context, null);
    }

    public TeamIconImageEventView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.evTeamIconImageEventViewStyle);
    }

    public TeamIconImageEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TeamIconImageEventViewStyle, defStyle, 0);

        // The attribute value is used as an ordinal, so attribute values must follow the enum's
        // declaration order. A value outside that range throws.
        int desiredDesignatorValue = a.getInt(R.styleable.TeamIconImageEventViewStyle_eventTeamDesignator, EventTeamDesignator.Unknown.ordinal());
        mTeamDesignator = EventTeamDesignator.values()[desiredDesignatorValue];

        int desiredIconTypeValue = a.getInt(R.styleable.TeamIconImageEventViewStyle_preferredIconType, IconType.NORMAL.ordinal());
        mIconType = IconType.values()[desiredIconTypeValue];

        a.recycle();
    }

    /**
     * Shows the logo of the designated team in the preferred icon type, or a default
     * drawable when the team has no logo. Hides the view when there is no event.
     */
    @Override
    public void update(EventWrapper event) {
        // Hide if we have no team
        if (event == null) {
            setVisibility(View.GONE);
        } else {
            // Clearing first keeps an earlier event's logo from showing while the new one loads.
            setImageDrawable(null);

            String desiredIconUrl = null;

            // With the Unknown designator no URL is looked up, and the default drawable is used.
            if (mTeamDesignator.equals(EventTeamDesignator.Home)) {
                desiredIconUrl = event.getHomeTeamLogoUrl(getContext(), mIconType);
            } else if (mTeamDesignator.equals(EventTeamDesignator.Away)) {
                desiredIconUrl = event.getAwayTeamLogoUrl(getContext(), mIconType);
            }

            // Check if the team has logo, if so, load it. Otherwise, if nothing actually in place for this view, load
            // a "generic" default icon.
            if (!TextUtils.isEmpty(desiredIconUrl)) {
                // Picasso binds the request to this view, so a later update replaces a load that
                // is still pending.
                Picasso.with(getContext()).load(desiredIconUrl).into(this);
            } else {
                Picasso.with(getContext()).load(R.drawable.school_logo).into(this);
            }

            setVisibility(View.VISIBLE);
        }
    }
}
