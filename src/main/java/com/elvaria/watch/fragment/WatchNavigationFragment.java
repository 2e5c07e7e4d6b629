/*
 * Extends the shared navigation menu with a sponsor image, a sports spinner and a click-absorbing
 * root view. The sponsor image loads on resume, and again whenever a SponsorLoadedEvent arrives on
 * the Otto bus, which only happens between onResume and onPause. The image becomes visible only
 * after Picasso succeeds, and that visibility is saved so a restored fragment reloads it early.
 * The spinner is built once from the sports that have a non-empty name; with one sport or none it
 * gives way to a single text label or to nothing.
 */
package com.elvaria.watch.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.elvaria.android.application.state.event.NavigationBus;
import com.elvaria.android.application.state.event.WebSectionClickEvent;
import com.elvaria.android.model.appconfig.Feed;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.navigation.fragment.NavigationFragment;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.adapter.SportsAdapter;
import com.elvaria.watch.adapter.WatchNavigationAdapter;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.SponsorLoadedEvent;
import com.elvaria.watch.model.SponsorItem;
import com.elvaria.watch.utils.IntentUtils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WatchNavigationFragment extends NavigationFragment {

    /**
     * Saved-state key that records whether the sponsor image was showing when state was saved.
     */
    private static final String EXTRA_HAS_SPONSOR = "extra_has_sponsor";
    private ImageView mSponsorImageView;

    /**
     * Makes initSpinner one-shot, so later calls are ignored even if they bring a different sports
     * list.
     */
    private boolean mSpinnerHasBeenInitialized = false;

    @Override
    protected WatchNavigationAdapter createNavigationAdapter(List<Section> sections) {
        return new WatchNavigationAdapter(sections, getListItemLayoutId());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The image is reloaded here only if it was visible before, so a sponsor that had failed
        // or was absent stays hidden until onResume tries again.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(EXTRA_HAS_SPONSOR)
                && savedInstanceState.getBoolean(EXTRA_HAS_SPONSOR)) {
            loadSponsorImage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only VISIBLE, meaning the last Picasso load succeeded while the fragment was added,
        // saves true; GONE or INVISIBLE saves false.
        outState.putBoolean(EXTRA_HAS_SPONSOR, mSponsorImageView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits sponsor events to the resumed
        // state, and the direct load right after catches a sponsor list that arrived while the
        // fragment was paused.
        BusProvider.getInstance().register(this);
        loadSponsorImage();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // This is null when the inflated layout has no sponsor_item view, and in that case no
        // sponsor click handling is attached.
        mSponsorImageView = (ImageView) v.findViewById(R.id.sponsor_item);

        if (mSponsorImageView != null) {
            mSponsorImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WatchApplication application = (WatchApplication) getActivity().getApplication();
                    SponsorItem sponsor = null;
                    // The sponsor is looked up again at click time, not taken from the last image
                    // load, so the current sponsor list decides where the click goes.
                    if (application.getSponsorsList() != null) {
                        sponsor = application.getSponsorsList().getSponsorByType(getString(R.string.sponsor_type_drawer));
                    }
                    //We return if there is no drawer sponsor or it has no click url
                    if (sponsor == null
                            || TextUtils.isEmpty(sponsor.getClickUrl())) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(sponsor.getClickUrl()));
                    // The view intent is started and reported only when some activity can handle
                    // the URL; otherwise the click has no effect.
                    if (IntentUtils.isIntentAvailable(application.getPackageManager(), intent)) {
                        startActivity(intent);

                        //Report the sponsor click on the navigation bus
                        NavigationBus.getInstance().post(new WebSectionClickEvent(sponsor.getClickUrl(), ""));
                        if (sponsor.getSponsorName() == null) {
                            sponsor.setSponsorName("");
                        }
                    }
                }

            });
        }

        //This onClick() prevents the click event from taking effect behind the navigation fragment
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Consume the click
            }
        });
        return v;
    }

    /**
     * Uses the sponsor list held by the application object, and needs getActivity to be non-null.
     * If there is no list or no drawer sponsor, the image is hidden. If there is a sponsor with an
     * empty image URL, visibility is left unchanged. Otherwise the image URL goes through the
     * config manager and Picasso, whose callback sets the final visibility.
     */
    private void loadSponsorImage() {
        final WatchApplication application = (WatchApplication) getActivity().getApplication();

        if (application.getSponsorsList() != null) {
            SponsorItem sponsor = application.getSponsorsList().getSponsorByType(getString(R.string.sponsor_type_drawer));

            if (sponsor == null) {
                mSponsorImageView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(sponsor.getImgUrl())) {
                // The temporary Feed only carries the raw image URL so that getPopulatedFeedUrl
                // can produce the URL that is actually loaded.
                Feed feed = new Feed();
                feed.setUrl(sponsor.getImgUrl());
                String url = application.getAppState().getAppConfigManager().getPopulatedFeedUrl(feed);
                Picasso.with(getActivity())
                        .load(url)
                        .into(mSponsorImageView, new Callback() {

                            @Override
                            public void onSuccess() {
                                // Picasso can call back after the fragment is detached, so
                                // visibility is touched only while it is still added.
                                if (isAdded()) {
                                    mSponsorImageView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError() {
                                if (isAdded()) {
                                    mSponsorImageView.setVisibility(View.GONE);
                                }
                            }

                        });
            }
        } else {
            mSponsorImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initSpinner(List<Sport> sports) {
        // A null list returns before the flag is set, so a later non-null list can still build the
        // spinner.
        if (sports == null || mSpinnerHasBeenInitialized) return;
        mSpinnerHasBeenInitialized = true;
        mSports = new ArrayList<>();
        SportsAdapter adapter = new SportsAdapter(getActivity());
        // Sports with an empty best name are left out of both mSports and the adapter, which keeps
        // their positions matched; for example, [A, unnamed, B] gives two entries, A and B, and
        // the spinner stays shown.
        for (Sport sport : sports) {
            if (!TextUtils.isEmpty(sport.getBestName())) {
                mSports.add(sport);
                adapter.add(sport);
            }
        }
        adapter.setDropDownViewResource(mSpinnerDropDownLayoutId);
        mSportsSpinner.setAdapter(adapter);

        // The single-sport label is hidden first and only shown again below when exactly one sport
        // remains.
        if (mSingleSportTextView != null) {
            mSingleSportTextView.setVisibility(View.GONE);
        }

        // With a count of 0, both the spinner and the label stay hidden. With a count of 1, the
        // spinner is hidden and the label shows that sport's name. With 2 or more, the spinner
        // remains.
        if (adapter.getCount() <= 1) {
            mSportsSpinner.setVisibility(View.GONE);

            if (adapter.getCount() == 1 && mSingleSportTextView != null) {
                mSingleSportTextView.setText(adapter.getItem(0).getBestName());
                mSingleSportTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The list adapter is refreshed after the base class handles the click so its rows redraw
        // to reflect the selection.
        getListAdapter().notifyDataSetChanged();
    }

    @Override
    protected int getSpinnerDropDownLayoutResId() {
        return R.layout.view_navigation_spinner_list_item;
    }

    @Override
    protected void initListAdapter(List<Section> sections) {
        super.initListAdapter(sections);
        getListAdapter().notifyDataSetChanged();
    }

    /**
     * Otto delivers this only while the fragment is registered, that is, between onResume and
     * onPause.
     */
    @Subscribe
    public void onSponsorLoadedEvent(SponsorLoadedEvent event) {
        loadSponsorImage();
    }
}
