/*
 * Shows a feed of featured items in a grid and opens a screen for the item tapped. When a feed
 * response arrives, onAcceptedFeedResponse fills an adapter from createAdapter with the items, or
 * sets the empty text when there are none, then installs the adapter and shows the grid. A tap
 * reads the item's type string, matches it case-insensitively against FeaturedType values, and
 * asks the matching getIntentFor hook for an Intent. Every hook here returns null, so a screen
 * opens only when a subclass supplies an intent.
 */
package com.elvaria.android.featured.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.elvaria.android.application.SLFeedGridFragment;
import com.elvaria.android.featured.R;
import com.elvaria.android.featured.adapter.SLFeaturedListAdapter;
import com.elvaria.android.featured.model.Featured;
import com.elvaria.android.featured.model.FeaturedList;
import com.elvaria.android.featured.model.FeaturedType;

/**
 * Generic Fragment to show Featured list in a grid.
 *
 */
abstract public class SLFeaturedGridFragment extends SLFeedGridFragment<FeaturedList> {

	protected static final String SECTION_ID = "featured";

	@Override
	protected int getResIdGridView() {
		return R.layout.fragment_featured_grid;
	}

	@Override
	protected int getNumberOfColumns() {
		return R.integer.featured_num_of_columns;
	}

	@Override
	public String getSectionId() {
		return SECTION_ID;
	}

	@Override
	public Class getResponseType() {
		return FeaturedList.class;
	}

	@Override
	protected ListAdapter createAdapter() {
		return new SLFeaturedListAdapter(getActivity());
	}

	@Override
	protected void trackPageView() {

	}

	@Override
	protected String getAnalyticsScreenName() {
		return null;
	}

	@Override
	protected void onAcceptedFeedResponse(FeaturedList data) {
		SLFeaturedListAdapter featuredAdapter = (SLFeaturedListAdapter) createAdapter();

        // do not notify for each item
        featuredAdapter.setNotifyOnChange(false);

        // Clear in case some old adapter remain here
        featuredAdapter.clear();

		// A null response, a null featured list and an empty list all take the empty-text branch,
		// and the adapter is still installed, just with no items.
		if (data != null && data.getFeatured() != null && data.getFeatured().size() > 0) {

			for (Featured featured : data.getFeatured()) {
				featuredAdapter.add(featured);
			}

		} else {
			setEmptyText(getActivity().getString(getResIdEmptyText()));
		}

        // notify that data changed and turn back notification for item by item
        featuredAdapter.setNotifyOnChange(true);
        featuredAdapter.notifyDataSetChanged();
		// setAdapter runs after notifyDataSetChanged, so the grid receives the adapter already
		// filled.
		setAdapter(featuredAdapter);
		setGridShown(true);
	}

	@Override
	public void clearAdapter() {
		((SLFeaturedListAdapter)getAdapter()).clear();
	}

	@Override
	protected void onDestroyFeedResponse(FeaturedList data) {
		super.onDestroyFeedResponse(data);
		// clear list of featured items
		if (data != null && data.getFeatured() != null) {
			// The list is emptied before it is detached from the response, so its items are
			// dropped even if another holder still references the same list.
			data.getFeatured().clear();
			data.setFeatured(null);
		}
	}

	@Override
	public void onGridItemClick(GridView g, View v, int position, long id) {

		super.onGridItemClick(g, v, position, id);

		// The position indexes the adapter installed by the last accepted response. A null item or
		// a blank type ends the click with nothing started.
		Featured featured = (Featured) getAdapter().getItem(position);
		if (featured == null) return;

		String type = featured.getFeatureType();
		if (TextUtils.isEmpty(type)) return;

		// The checks run in this order and the first match wins. Types that match none of them,
		// such as mediaevent or audio, leave the intent null.
		Intent intent = null;
		if (isShowFeaturedType(type)) {
			intent = getIntentForShow(featured);
		} else if (isExternalLinkFeaturedType(type)) {
			intent = getIntentForExternalLink(featured);
		} else if (isVideoFeaturedType(type)) {
			intent = getIntentForVideo(featured);
		} else if (isEventFeaturedType(type)) {
			intent = getIntentForEvent(featured);
		} else if (isNewsFeaturedType(type)) {
			intent = getIntentForNews(featured);
		} else if (isGalleryFeaturedType(type)) {
			intent = getIntentForGallery(featured);
		} else if (isRosterFeaturedType(type)) {
			intent = getIntentForRoster(featured);
		}

		startActivityForFeaturedIntent(intent);
	}

	/**
	 * A null intent means the item has no screen, so it is skipped instead of being passed to
	 * startActivity.
	 */
	protected void startActivityForFeaturedIntent(Intent intent) {
		if (intent != null) {
			startActivity(intent);
		}
	}

	protected boolean isShowFeaturedType(String type) {
		return FeaturedType.SHOW.getValue().equalsIgnoreCase(type);
	}

	protected boolean isExternalLinkFeaturedType(String type) {
		return FeaturedType.EXTERNAL_LINK.getValue().equalsIgnoreCase(type);
	}

	protected boolean isVideoFeaturedType(String type) {
		return FeaturedType.VIDEO.getValue().equalsIgnoreCase(type);
	}

	/**
	 * Four type strings count as an event; for example "HeadToHeadEvent" matches because the
	 * comparison ignores case.
	 */
	protected boolean isEventFeaturedType(String type) {
		return FeaturedType.EVENT.getValue().toLowerCase().equalsIgnoreCase(type)
				|| FeaturedType.HEAD_TO_HEAD_EVENT.getValue().toLowerCase().equalsIgnoreCase(type)
				|| FeaturedType.AD_HOC_MEDIA_EVENT.getValue().toLowerCase().equalsIgnoreCase(type)
				|| FeaturedType.EPISODE_MEDIA_EVENT.getValue().toLowerCase().equalsIgnoreCase(type);
	}

	protected boolean isNewsFeaturedType(String type) {
		return FeaturedType.NEWS.getValue().equalsIgnoreCase(type);
	}

	protected boolean isGalleryFeaturedType(String type) {
		return FeaturedType.GALLERY.getValue().equalsIgnoreCase(type);
	}

	protected boolean isRosterFeaturedType(String type) {
		return FeaturedType.ROSTER.getValue().equalsIgnoreCase(type);
	}

	/**
	 * The click handler treats the null returned here as nothing to open, so a subclass overrides
	 * only the hooks its screens support.
	 */
	protected Intent getIntentForShow(Featured featured){return null;}

	protected Intent getIntentForExternalLink(Featured featured){return null;}

	protected Intent getIntentForVideo(Featured featured){return null;}

	protected Intent getIntentForEvent(Featured featured){return null;}

	protected Intent getIntentForNews(Featured featured){return null;}

	protected Intent getIntentForGallery(Featured featured){return null;}

	protected Intent getIntentForRoster(Featured featured){return null;}

}
