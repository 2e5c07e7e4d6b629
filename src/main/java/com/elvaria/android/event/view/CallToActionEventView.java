/*
 * A text view that shows an event's call-to-action text with a left icon chosen by the kind of
 * live media being broadcast. It also tags its drawable state as pregame, in progress or final, so
 * state-list styles can follow the event. update applies an EventWrapper by storing the event id,
 * setting the status state, then the text and visibility, then the icon. A click passes the stored
 * event id to the registered listener.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.media.util.AssetUtils;
import com.elvaria.android.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.schedule.EventStatus;

public class CallToActionEventView extends TextView implements EventView, View.OnClickListener {
    private final static String TAG = CallToActionEventView.class.getSimpleName();
    
    /**
     * Custom drawable states; onCreateDrawableState merges at most one of them.
     */
    protected static int[] STATE_IN_PROGRESS = { R.attr.state_inprogress };
    protected static int[] STATE_PREGAME = { R.attr.state_pregame };
    protected static int[] STATE_FINAL = { R.attr.state_final };
    /**
     * Null means no custom state is added.
     */
    protected EventStatus mEventStatus;
    /**
     * Kept from the last update that had an event; it stays unchanged when a later update has
     * none, and it is null before the first.
     */
    public String eventId;
    private OnCallToActionClickListener mListener;

    /**
     * Stays -1 in edit mode, where the styles are not read.
     */
    private int mDrawableLeftDefaultResId = -1;
    private int mDrawableLeftWatchResId;
    private int mDrawableLeftListenResId;


    public CallToActionEventView(final Context context) {
        this(context, null);
    }


    /**
     * Passes evCallToActionEventViewStyle as the default style attribute so the theme can style
     * every instance.
     */
    public CallToActionEventView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.evCallToActionEventViewStyle);
    }


    public CallToActionEventView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor, the click listener and the style reads are skipped.
        if (!isInEditMode()) {
            setOnClickListener(this);

            // ----------------------------------------------------------------------------- //
            // --- Begin Style Unpacking --------------------------------------------------- //
            // ----------------------------------------------------------------------------- //

            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CallToActionEventViewStyle, defStyle, 0);

            try {
                // A missing attribute reads as 0, which updateCTAIcon treats as leaving the
                // current icon in place.
                mDrawableLeftDefaultResId = a.getResourceId(R.styleable.CallToActionEventViewStyle_drawableLeftDefault, 0);
                mDrawableLeftWatchResId = a.getResourceId(R.styleable.CallToActionEventViewStyle_drawableLeftWatch, 0);
                mDrawableLeftListenResId = a.getResourceId(R.styleable.CallToActionEventViewStyle_drawableLeftListen, 0);

            } finally {
                // Recycled in finally so the TypedArray is returned even if a read throws.
                a.recycle();
            }

            // ----------------------------------------------------------------------------- //
            // --- End Style Unpacking ----------------------------------------------------- //
            // ----------------------------------------------------------------------------- //

            if (mDrawableLeftDefaultResId == -1) {
                throw new IllegalStateException(
                        "You must at least include a default resource id for the CallToActionEventView. Please update your styles to include a value for CallToActionEventViewStyle > drawableLeftDefault, this value can be zero but it must be set");
            }
        }
    }


    @Override
    public void update(final EventWrapper event) {
        updateIds(event);
        updateState(event);
        updateCTAText(event);
        updateCTAIcon(event);
    }


    protected void updateIds(final EventWrapper event) {
        if (event != null && event.getEvent() != null) {
            eventId = event.getEvent().getId();
        }
    }


    /**
     * Does nothing when the wrapper or its event is null, so the previous icon stays.
     */
    protected void updateCTAIcon(final EventWrapper event) {
        int drawableResId = -1;
        Media liveMedia = null;

        if (event != null && event.getEvent() != null) {
            liveMedia = AssetUtils.getPrimaryLiveMediaAssetByFilter(event.getEvent().getAssets(), new OoyalaVideoActivityFilter());
            final boolean isBroadcasting = AssetUtils.isBroadcastingMediaAsset(liveMedia);

            // Example: a broadcasting asset of type "AUDIO" picks the listen icon, since the match
            // ignores case, while a video asset that is not broadcasting picks the default.
            if (isBroadcasting && "audio".equalsIgnoreCase(liveMedia.getType())) {
                drawableResId = mDrawableLeftListenResId;
            } else if (isBroadcasting && "video".equalsIgnoreCase(liveMedia.getType())) {
                drawableResId = mDrawableLeftWatchResId;
            } else {
                drawableResId = mDrawableLeftDefaultResId;
            }

            // If we have a valid drawable then we will set the left icon
            // drawable, otherwise the current drawables are left unchanged
            if (drawableResId != 0) {
                setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableResId), null, null, null);
            }
        }
    }


    /**
     * The wrapper's in-progress flag overrides the event's own status, so an event whose status is
     * not IN_PROGRESS still gets the in-progress state when the flag is set.
     */
    protected void updateState(final EventWrapper eventWrapper) {
        if ((eventWrapper != null) && (eventWrapper.getEvent() != null)) {
            mEventStatus = eventWrapper.getEvent().getEventStatus();
        } else {
            mEventStatus = null;
        }

        if (eventWrapper != null && eventWrapper.getIsInProgressState()) {
            mEventStatus = EventStatus.IN_PROGRESS;
        }

        // Makes Android call onCreateDrawableState again with the new status.
        refreshDrawableState();
    }


    /**
     * Hidden when there is no wrapper or no call-to-action text; an empty string is still shown.
     */
    protected void updateCTAText(final EventWrapper event) {
        if (event == null) {
            setVisibility(GONE);

        } else {
            final String cta = event.getCallToAction(getContext(), false);
            if (cta == null) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                setText(cta);
            }
        }
    }


    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        int[] drawableState;

        if (mEventStatus == null) {
            drawableState = super.onCreateDrawableState(extraSpace);

        } else {

            // Reserves one slot because each branch below merges a single-state array.
            drawableState = super.onCreateDrawableState(extraSpace + 1);

            if (mEventStatus.equals(EventStatus.FINAL) || mEventStatus.equals(EventStatus.CANCELLED)) {
                mergeDrawableStates(drawableState, STATE_FINAL);

            } else if (mEventStatus.equals(EventStatus.PRE_GAME) || mEventStatus.equals(EventStatus.SCHEDULED) || mEventStatus.equals(EventStatus.DELAYED)
                    || mEventStatus.equals(EventStatus.POSTPONED)) {
                mergeDrawableStates(drawableState, STATE_PREGAME);

            } else if (mEventStatus.equals(EventStatus.IN_PROGRESS)) {
                mergeDrawableStates(drawableState, STATE_IN_PROGRESS);

            } else {
                // Any other status is rebuilt without the extra slot, so no custom state is added.
                drawableState = super.onCreateDrawableState(extraSpace);
            }
        }

        return drawableState;
    }


    @Override
    public void onClick(final View v) {
        // Clicks are ignored until a listener is set; the event carries the eventId stored at the
        // time of the click.
        if (mListener != null) {
            mListener.onCallToActionClick(new CallToActionClickEvent(eventId), v);
        }
    }


    public void setOnCallToActionClickListener(final OnCallToActionClickListener listener) {
        mListener = listener;
    }

    public static interface OnCallToActionClickListener {
        public void onCallToActionClick(CallToActionClickEvent event, View eventView);
    }

    /**
     * The value passed to the listener; eventId may be null if no event was ever set.
     */
    public static class CallToActionClickEvent {
        public String eventId;


        public CallToActionClickEvent(String eventId) {
            this.eventId = eventId;
        }
    }

}
