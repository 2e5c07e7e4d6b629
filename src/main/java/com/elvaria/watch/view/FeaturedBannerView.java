/*
 * Shows a banner for one featured event, made of a sport icon, a LIVE/NEXT status label and a
 * title. The banner stays hidden from inflation until update is given an event with a non-empty
 * name. Each update call reloads the icon through Picasso, picks media through MediaUtils to set
 * the label, and builds the title from the event type, participants and date. The icon's
 * visibility is set only by the asynchronous Picasso callbacks, so it can change after update has
 * returned.
 */
package com.elvaria.watch.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.android.application.SLAppState;
import com.elvaria.android.application.util.SLUIDateUtil;
import com.elvaria.android.media.util.filter.LiveStreamVideoActivityFilter;
import com.elvaria.android.media.util.filter.MediaFilter;
import com.elvaria.android.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaState;
import com.elvaria.android.model.schedule.Event;
import com.elvaria.android.model.schedule.Participant;
import com.elvaria.watch.R;
import com.elvaria.watch.utils.MediaUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FeaturedBannerView extends RelativeLayout {

    private TextView mFeaturedStatusText;
    private TextView mFeaturedTitleText;
    private ImageView mFeaturedSportIcon;

    public FeaturedBannerView(Context context) {
        this(context, null);
    }

    public FeaturedBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeaturedBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Inflates the layout into this view and hides the banner, status and title, so nothing shows
     * until update runs. The icon's visibility is left as the layout defines it.
     */
    private void init() {
        inflate(getContext(), R.layout.view_featured_banner, this);

        setVisibility(GONE);

        mFeaturedStatusText = (TextView) findViewById(R.id.featured_status);
        mFeaturedStatusText.setVisibility(GONE);

        mFeaturedTitleText = (TextView) findViewById(R.id.featured_title);
        mFeaturedTitleText.setVisibility(GONE);

        mFeaturedSportIcon = (ImageView) findViewById(R.id.featured_sport_icon);
    }

    /**
     * A null event hides the whole banner and leaves the children as they were. A null appState
     * skips the icon step, so the icon keeps whatever an earlier update loaded.
     */
    public void update(SLAppState appState, Event featuredEvent) {
        if (featuredEvent == null) {
            setVisibility(GONE);
        } else {
            if (appState != null) {
                // The "sportIcon" feed URL is filled in with the event's sport code, which yields
                // the icon address for that sport.
                Feed f = appState.getAppConfigManager().getFeedByType("sportIcon");
                String sportIconFeed = appState.getAppConfigManager()
                        .getPopulatedFeedUrl(f, "sportCode",
                                featuredEvent.getSportCode());
                // The bundled ic_shows drawable stands in when there is no sport code or the feed
                // gave no URL.
                if (TextUtils.isEmpty(featuredEvent.getSportCode()) || TextUtils.isEmpty(sportIconFeed)) {
                    // On success this callback shows the icon view, which a failed remote icon hid.
                    Picasso.with(getContext())
                            .load(R.drawable.ic_shows)
                            .into(mFeaturedSportIcon, new Callback() {
                                @Override
                                public void onSuccess() {
                                    mFeaturedSportIcon.setVisibility(VISIBLE);
                                }

                                @Override
                                public void onError() { //TODO - show error icon
                                }
                            });
                } else {
                    // A failed remote load hides the icon instead of leaving a stale or empty
                    // image in place.
                    Picasso.with(getContext())
                            .load(sportIconFeed)
                            .into(mFeaturedSportIcon, new Callback() {
                                @Override
                                public void onSuccess() {
                                    mFeaturedSportIcon.setVisibility(VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    mFeaturedSportIcon.setVisibility(GONE);
                                }
                            });
                }
            }

            // The live-stream pick is checked first, then video, then audio. Only the first
            // non-null pick sets the label: BROADCASTING shows LIVE, UPCOMING shows NEXT, and any
            // other state, or no pick, leaves the label hidden.
            mFeaturedStatusText.setVisibility(GONE);
            // getPreferredMedia prefers live media that is BROADCASTING, then Ooyala on-demand
            // media with a non-empty uid, then live media that is UPCOMING. A pick that is
            // on-demand media has neither live state, so it leaves the label hidden.
            MediaFilter filter = new OoyalaVideoActivityFilter();
            MediaFilter liveStreamFilter = new LiveStreamVideoActivityFilter();
            Media includedVideoMedia = MediaUtils.getPreferredVideoMedia(featuredEvent.getAssets(), filter);
            Media includedAudioMedia = MediaUtils.getPreferredAudioMedia(featuredEvent.getAssets(), filter);
            Media includedLiveStreamMedia = MediaUtils.getPreferredVideoMedia(featuredEvent.getAssets(), liveStreamFilter);
            if (includedLiveStreamMedia != null) {
                if (MediaState.BROADCASTING.equals(includedLiveStreamMedia.getMediaState())) {
                    mFeaturedStatusText.setText("LIVE");
                    mFeaturedStatusText.setVisibility(VISIBLE);
                } else if (MediaState.UPCOMING.equals(includedLiveStreamMedia.getMediaState())) {
                    mFeaturedStatusText.setText("NEXT");
                    mFeaturedStatusText.setVisibility(VISIBLE);
                }
            } else if (includedVideoMedia != null) {
                if (MediaState.BROADCASTING.equals(includedVideoMedia.getMediaState())) {
                    mFeaturedStatusText.setText("LIVE");
                    mFeaturedStatusText.setVisibility(VISIBLE);
                } else if (MediaState.UPCOMING.equals(includedVideoMedia.getMediaState())) {
                    mFeaturedStatusText.setText("NEXT");
                    mFeaturedStatusText.setVisibility(VISIBLE);
                }
            } else if (includedAudioMedia != null) {
                if (MediaState.BROADCASTING.equals(includedAudioMedia.getMediaState())) {
                    mFeaturedStatusText.setText("LIVE");
                    mFeaturedStatusText.setVisibility(VISIBLE);
                } else if (MediaState.UPCOMING.equals(includedAudioMedia.getMediaState())) {
                    mFeaturedStatusText.setText("NEXT");
                    mFeaturedStatusText.setVisibility(VISIBLE);
                }
            }

            // This branch is the only one that makes the banner visible, so an event without a
            // name never shows, even when its icon and label were set.
            if (!TextUtils.isEmpty(featuredEvent.getName())) {
                // With a null event type the title is the name alone.
                if (featuredEvent.getEventType() != null) {
                    // Only a HeadToHeadEvent with exactly two participants gets the "X @ Y" form.
                    // Any other type, or any other participant count, falls through to the
                    // name-plus-date form.
                    if (featuredEvent.getEventType().equals("HeadToHeadEvent") &&
                            featuredEvent.getParticipants() != null &&
                            featuredEvent.getParticipants().size() == 2) {
                        List<Participant> participants = featuredEvent.getParticipants();

                        // The home side goes after the "@". With [A marked home, B] the title is
                        // "B @ A". When participant 0 is not marked home, participant 0 goes first
                        // whatever participant 1 says.
                        if ("home".equalsIgnoreCase(participants.get(0).getHomeOrAway())) {
                            mFeaturedTitleText.setText(participants.get(1).getSchoolAbbreviation() + " @ " +
                                    participants.get(0).getSchoolAbbreviation() + "\n" +
                                    SLUIDateUtil.formatDateTimeToLocal(
                                            featuredEvent.getEventDate(),
                                            "MMM d, h:mm a"));
                        } else {
                            mFeaturedTitleText.setText(participants.get(0).getSchoolAbbreviation() + " @ " +
                                    participants.get(1).getSchoolAbbreviation() + "\n" +
                                    SLUIDateUtil.formatDateTimeToLocal(
                                            featuredEvent.getEventDate(),
                                            "MMM d, h:mm a"));
                        }
                    } else {
                        // The two patterns, "MMM d, " and "h:mm a", join to the same date line as
                        // the head-to-head title, with the event name in place of the matchup.
                        String eventName = featuredEvent.getName() + "\n" +
                                SLUIDateUtil.formatDateTimeToLocal(featuredEvent.getEventDate(),
                                        "MMM d, ") +
                                SLUIDateUtil.formatDateTimeToLocal(featuredEvent.getEventDate(),
                                        "h:mm a");
                        mFeaturedTitleText.setText(eventName);
                    }
                } else {
                    mFeaturedTitleText.setText(featuredEvent.getName());
                }
                mFeaturedTitleText.setVisibility(VISIBLE);
                // TODO - update visibility based on sport icon load
                setVisibility(VISIBLE);
            } else {
                // The title is hidden along with the banner, so a later update with a name starts
                // from a clean state.
                mFeaturedTitleText.setVisibility(GONE);
                // TODO - empty event?
                setVisibility(GONE);
            }
        }
    }

}
