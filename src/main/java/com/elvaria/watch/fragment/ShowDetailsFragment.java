/*
 * Shows one show's details and its episodes, grouped under sticky season headers, in a list filled
 * from a feed load. The show id travels in the arguments from newInstance to onActivityCreated.
 * That method hides the content behind the progress bar and starts the load. The loader handler
 * then passes the Show to onShowResponse, which sets the title, posts an ad request, fills the
 * adapter and side header, and reveals the content. The adapter maps list positions to a header
 * row, episode rows or an error row, and three binders kept as view tags redraw recycled rows.
 * Menu items reload or share the show, episode rows start playback, and the follow button opens
 * the show's user URL.
 */
package com.elvaria.watch.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.google.gson.GsonBuilder;
import com.elvaria.android.media.util.AssetUtils;
import com.elvaria.android.model.appconfig.Link;
import com.elvaria.android.model.gallery.ImageType;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.schedule.Episode;
import com.elvaria.android.model.schedule.ShowSeason;
import com.elvaria.android.model.social.User;
import com.elvaria.android.model.utils.LinkUtil;
import com.elvaria.android.networking.feed.SLFeedLoader;
import com.elvaria.android.networking.feed.SLFeedLoaderError;
import com.elvaria.android.networking.feed.SLFeedLoaderHandler;
import com.elvaria.watch.R;
import com.elvaria.watch.WatchApplication;
import com.elvaria.watch.activity.VideoPlayerActivity;
import com.elvaria.watch.analytics.TrackerUtil;
import com.elvaria.watch.events.BusProvider;
import com.elvaria.watch.events.RequestNewAdEvent;
import com.elvaria.watch.model.Show;
import com.elvaria.watch.refactor.androidui.fragment.SLDetailsFragment;
import com.elvaria.watch.utils.IntentUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShowDetailsFragment extends SLDetailsFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String SECTION_ID = "showDetail";
	private static final String TAG = ShowDetailsFragment.class.getSimpleName();
	/**
	 * Created in onActivityCreated and set to null in onDestroyView, so every use checks it for
	 * null first.
	 */
	private ShowDetailAdapter mAdapter;
	/**
	 * Kept from the last response so episode share text can include the show name at click time.
	 */
	private String mShowTitle;
	protected TextView mEmptyView;
	protected StickyListHeadersListView mListView;
	private ProgressBar mProgressBar;
	private ViewGroup mContentContainer;
	/**
	 * Read from a resource in onCreateView. When true, the show header sits beside the list
	 * instead of being list row 0, which shifts every position mapping in the adapter by one.
	 */
	private boolean mIsTwoColumn = false;
	/**
	 * Starts true so the first setContentShown(false, ...) in onActivityCreated passes the change
	 * check and actually hides the content.
	 */
	private boolean mContentShown = true;
	private ViewGroup mDetailsDescriptionContainer;
	/**
	 * Only set in two-column layouts; it carries a ShowHeaderViewBinder as its tag.
	 */
	private View mShowHeader;

	public ShowDetailsFragment() {
	}

	/**
	 * A null id leaves the fragment without arguments, so loadShow receives null, no load starts
	 * and the progress bar stays up.
	 */
	public static ShowDetailsFragment newInstance(String showId) {
		ShowDetailsFragment fragment = new ShowDetailsFragment();
		if (showId != null) {
			Bundle args = new Bundle();
			args.putString("extra_show_id", showId);
			fragment.setArguments(args);
			return fragment;
		}
		return fragment;
	}

	@Override
	public String getSectionId() {
		return SECTION_ID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.view_show_details_list, container, false);

		// check whether we should load side by side or list
		mIsTwoColumn = getResources().getBoolean(R.bool.is_two_column_show_details);

		mListView = (StickyListHeadersListView) layout.findViewById(R.id.sticky_list_view);
		mEmptyView = (TextView) layout.findViewById(android.R.id.empty);
		mContentContainer = (ViewGroup) layout.findViewById(R.id.content_container);
		mProgressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
		mDetailsDescriptionContainer = (ViewGroup) layout.findViewById(R.id.details_description_container);
		if (mListView != null){
			mListView.setOnItemClickListener(this);
		}
		
		if (mEmptyView != null){
			mEmptyView.setVisibility(View.GONE);
		}
		
		if (mIsTwoColumn && mDetailsDescriptionContainer != null){
			// With a non-null root, inflate attaches the layout and returns the root itself, so
			// mShowHeader is the container and the binder searches for its views inside it.
			mShowHeader = inflater.inflate(R.layout.view_show_header, mDetailsDescriptionContainer);
			mShowHeader.setTag(new ShowHeaderViewBinder(mShowHeader));
		}
		
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.grid_vertical_spacing));
        mListView.setDrawingListUnderStickyHeader(true);

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hidden without animation because nothing has been drawn yet; the fade is kept for the
		// later reveal.
		setContentShown(false, false);
		// The adapter must exist before the load, since onShowResponse fills it and skips
		// everything when it is null.
		initAdapters();
		String showId = null;
		if (getArguments() != null) {
			showId = getArguments().getString("extra_show_id");
		}

		loadShow(showId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics are sent only when the build's resource flag allows them, once per start.
		if (getResources().getBoolean(R.bool.send_analytics)) {
			TrackerUtil.sendAnalyticsEvent("Fragment View", getString(R.string.analytics_sportsapp_show_detail_fragment));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration lasts only while resumed and is undone in onPause, so each register has one
		// matching unregister.
		BusProvider.getInstance().register(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_show_details, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A refresh with a known id returns true at once; every other path, including share, lets
		// the superclass decide the result.
		boolean result = true;
		if (item.getItemId() == R.id.menu_refresh) {
			String showId = null;
			if (getArguments() != null) {
				showId = getArguments().getString("extra_show_id");
			}

			if (showId != null) {
				// Pending loads are cancelled and the cache cleared before the reload, so the new
				// request is the only one whose response reaches onShowResponse.
				cancelAllLoads();
				clearCache();
				setContentShown(false);
				loadShow(showId);
				return result;
			}
		} else if (item.getItemId() == R.id.menu_share) {
			if (mAdapter != null && mAdapter.getShow() != null) {
				Show show = mAdapter.getShow();
				Link shareLink = LinkUtil.getWebLink(show.getLinks());
				if (shareLink != null) {
					Intent shareIntent = IntentUtils.getShareIntent(
							getString(R.string.share_title, getString(R.string.share_content_type_show)),
							getString(R.string.share_show, show.getName(), shareLink.getUrl()));
					if (IntentUtils.isIntentAvailable(getActivity().getPackageManager(), shareIntent)) {
						startActivity(Intent.createChooser(shareIntent, "Share"));
					}
				}
			}
		}
		result = super.onOptionsItemSelected(item);
		return result;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.menu_share);
		// The share item is visible only when the loaded show has a web link; onShowResponse
		// invalidates the menu so this check runs again after each load.
		if (mAdapter != null && mAdapter.getShow() != null && mAdapter.getShow().getLinks() != null) {
			Link shareLink = LinkUtil.getWebLink(mAdapter.getShow().getLinks());
			if (shareLink != null) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
		} else {
			item.setVisible(false);
		}
	}

	@Override
	public String[] getAdditionalTemplateKeyValues() {
		String showId = null;
		if (getArguments() != null && getArguments().containsKey("extra_show_id")) {
			showId = getArguments().getString("extra_show_id");
		}
		return showId == null ? null : new String[] { "showId", showId };
	}

	private void initAdapters() {
		mAdapter = new ShowDetailAdapter();
		mListView.setAdapter(mAdapter);
	}

	protected void loadShow(final String showId) {
		// Nothing loads when the fragment is detached or the id is null or empty.
		if (isAdded() && !TextUtils.isEmpty(showId)) {
			SLFeedLoader.getInstance().loadFeedBySection(getAppState(), SECTION_ID, createShowLoaderHandler(showId));
		}
	}

	/**
	 * Precondition: show is non-null, since its name and slug are read before any null check.
	 */
	protected void onShowResponse(Show show) {
		if (isAdded()) {
			sendAdRequest(show);
			setTitle(show);
			mShowTitle = show.getName();
			if (mAdapter != null) {
				if (mListView != null){
					mListView.setVisibility(View.VISIBLE);
					if (mEmptyView != null){
						mEmptyView.setVisibility(View.GONE);
					}
				}
				// Position 0 is passed only to satisfy the interface; the header binder ignores
				// it.
				if (mShowHeader != null && mShowHeader.getTag() != null && mShowHeader.getTag() instanceof ShowHeaderViewBinder){
					((ShowHeaderViewBinder)mShowHeader.getTag()).update(show, 0);
				}
				mAdapter.setShow(show);
				mAdapter.notifyDataSetChanged();
				// The content is revealed only after the adapter has the new show, so the fade-in
				// shows the filled list.
				setContentShown(true);
				if (getActivity() != null) {
					getActivity().supportInvalidateOptionsMenu();
				}
			}
		}
	}

	/**
	 * The error text is put in the empty view and the content container is revealed so the message
	 * is visible instead of the progress bar.
	 */
	private void onShowError(SLFeedLoaderError error) {
		if (isAdded()) {
			setEmptyText(getString(R.string.error_loading_content_show_details));
			setContentShown(true);
		}
	}

	/**
	 * Each row layout keeps one binder in its tag; update redraws the recycled view for the given
	 * show and list position.
	 */
	private static interface ShowViewBinder{
		void update(Show show, int position);
	}

	private class ShowErrorViewBinder implements ShowViewBinder{
		private final TextView mMessage;

		public ShowErrorViewBinder(View convertView) {
			mMessage = (TextView) convertView.findViewById(R.id.error_message);
		}

		@Override
		public void update(Show show, int position) {
			if (mMessage != null){
				clearViews();
				hideViews();
				drawViews(show, position);
			}
		}

		private void clearViews() {
			// set the text
			mMessage.setText("");
		}

		private void hideViews() {
			mMessage.setVisibility(View.GONE);
		}

		private void drawViews(Show show, int position) {
			// set the text
			mMessage.setText("Sorry, no episodes are available for your device.");
			mMessage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds one episode row: thumbnail with play icon, title and a share button.
	 */
	private class EpisodeViewBinder implements ShowViewBinder{
		ImageView thumbnailView;
		ImageView playIcon;
		TextView titleView;
		TextView descriptionView;
		ViewGroup shareButton;
		
		protected EpisodeViewBinder(View view) {
			if (view != null){
				thumbnailView = (ImageView) view.findViewById(R.id.image_preview);
				playIcon = (ImageView) view.findViewById(R.id.image_play_icon);
				titleView = (TextView) view.findViewById(R.id.title_text);
				descriptionView = (TextView) view.findViewById(R.id.description_text);
				shareButton = (ViewGroup) view.findViewById(R.id.share_button_container);
			}
		}

		@Override
		public void update(Show show, int position) {
			clearViews();
			hideViews();

			if (show != null) {
				drawViews(show, position);
			}
		}

		private void clearViews() {
			// reset the views
			if (thumbnailView != null){
				thumbnailView.setImageResource(android.R.color.transparent);
			}
			if (titleView != null){
				titleView.setText("");
			}
			if (descriptionView != null){
				descriptionView.setText("");
			}
		}

		private void hideViews() {
			if (thumbnailView != null){
				thumbnailView.setVisibility(View.GONE);
			}
			if (playIcon != null){
				playIcon.setVisibility(View.GONE);
			}
			if (titleView != null){
				titleView.setVisibility(View.GONE);
			}
			if (descriptionView != null){
				descriptionView.setVisibility(View.GONE);
			}
			if (shareButton != null){
				shareButton.setVisibility(View.GONE);
			}
		}

		private void drawViews(Show show, int position) {
			if (mAdapter != null) {
				// draw views only when we have an episode
				final Episode episode = mAdapter.getEpisodeForPosition(show, position);
				if (episode != null) {
					buildThumbnail(show, episode);
					buildTitle(episode);
					buildShareButton(episode);
				}
			}
		}
		
		/**
		 * The image comes from the first source that has one: the episode image, then the primary
		 * media asset's thumbnail, then the show image. An audio asset skips the show image and
		 * falls back to the audio drawable instead.
		 */
		private void buildThumbnail(Show show, Episode episode){
			// Set the Preview image via its URL and with Picasso
			String imageUrl = null;
			boolean is_audio = false;
			
			if (episode != null && episode.getImage() != null) {
				imageUrl = episode.getImage().findThumbnail();
			}
			
			// if there is no image at the Episode level, check Assets
			if (TextUtils.isEmpty(imageUrl) && episode != null && episode.getAssets() != null){
				Media primaryAudioVisualAsset = AssetUtils.getPrimaryMediaAsset(episode.getAssets());
				if (primaryAudioVisualAsset != null){
					imageUrl = primaryAudioVisualAsset.getThumbnail();
					if (primaryAudioVisualAsset.getType() != null && primaryAudioVisualAsset.getType().toLowerCase().contains("audio")){
						// Audio falls back to the default audio image instead of the show's image
						is_audio = true;
					}
				}
			}
			
			// if no image at the Asset, use the Show's image
			if (!is_audio && TextUtils.isEmpty(imageUrl) && show != null && show.getImage() != null) {
				imageUrl = show.getImage().findThumbnail();
			}

			// Draw thumbnail
			if (TextUtils.isEmpty(imageUrl)) {
				// A load started for the row's previous episode would still land here.
				Picasso.with(thumbnailView.getContext()).cancelRequest(thumbnailView);
				// With no URL, audio rows get the audio drawable and all others the error image,
				// and the play icon is shown at once.
				if (is_audio){
					thumbnailView.setImageResource(R.drawable.audio_image);
				} else {
					thumbnailView.setImageResource(R.drawable.error_loading_image_show);
				}
				if (playIcon != null){
					playIcon.setVisibility(View.VISIBLE);
				}
			} else {
				// The play icon is shown whether the image loads or fails, so it never appears
				// before the thumbnail has settled.
				Picasso.with(thumbnailView.getContext()).load(imageUrl).error(R.drawable.error_loading_image_show).into(thumbnailView, new Callback() {
					@Override
					public void onSuccess() {
						if (playIcon != null){
							playIcon.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onError() {
						if (playIcon != null){
							playIcon.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			thumbnailView.setVisibility(View.VISIBLE);
		}
		
		private void buildTitle(Episode episode){
			// A null name leaves the title hidden after the reset in update.
			if (episode.getName() != null){
				titleView.setText(episode.getName());
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				titleView.setVisibility(View.VISIBLE);
			}
		}
		
		private void buildShareButton(final Episode episode){
			// The button is shown only when the episode has a web link, and its listener captures
			// that link and the episode.
			final Link shareLink = LinkUtil.getWebLink(episode.getLinks());
			if (shareLink != null){
				shareButton.setVisibility(View.VISIBLE);
				shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent shareIntent = IntentUtils.getShareIntent(
								getString(R.string.share_title, getString(R.string.share_content_type_show_episode)), 
								getString(R.string.share_show_episode, mShowTitle, episode.getName(), shareLink.getUrl()));
						if (IntentUtils.isIntentAvailable(getActivity().getPackageManager(), shareIntent)){
							startActivity(Intent.createChooser(shareIntent, "Share"));
						}
					}
				});
			} else {
				shareButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds the show's large image, description and follow button, either as list row 0 or as the
	 * side header in two-column layouts.
	 */
	private class ShowHeaderViewBinder implements ShowViewBinder{
		ImageView showImage;
		TextView showDescription;
		Button showTwitterButton;
		
		protected ShowHeaderViewBinder(View view) {
			if (view != null){
				showImage = (ImageView) view.findViewById(R.id.show_image);
				showDescription = (TextView) view.findViewById(R.id.show_description);
				showTwitterButton = (Button) view.findViewById(R.id.show_twitter_button);
			}
		}
		
		@Override
		public void update(Show show, int position) {
			clearViews();
			hideViews();

			if (show != null) {
				drawViews(show);
			}
		}

		private void clearViews() {
			// reset the views
			if (showImage != null){
				showImage.setImageResource(R.drawable.error_loading_image_show);
			}
			if (showDescription != null){
				showDescription.setText("");
			}
			if (showTwitterButton != null){
				showTwitterButton.setText("");
			}
		}

		private void hideViews() {
			if (showImage != null){
				showImage.setVisibility(View.GONE);
			}
			if (showDescription != null){
				showDescription.setVisibility(View.GONE);
			}
			if (showTwitterButton != null){
				showTwitterButton.setVisibility(View.GONE);
			}
		}

		private void drawViews(Show show) {
			if (show != null) {
				buildShowImage(show);
				buildShowDescription(show);
				buildShowTwitterButton(show);
			}
		}
		
		private void buildShowImage(Show show){
			String imageUrl = null;
			if (show != null && show.getImage() != null){
				// Medium and large image types are passed as the wanted sizes for this bigger
				// header image.
				imageUrl = show.getImage().findThumbnail(ImageType.MEDIUM, ImageType.LARGE);
			}
			if (!TextUtils.isEmpty(imageUrl)){
				// Picasso shows the error drawable if the download fails, matching the drawable
				// used when there is no URL.
				Picasso.with(showImage.getContext()).load(imageUrl).error(R.drawable.error_loading_image_large).into(showImage);
			} else {
				showImage.setImageResource(R.drawable.error_loading_image_large);
			}
			showImage.setVisibility(View.VISIBLE);
		}
		
		private void buildShowDescription(Show show){
			// An empty description leaves its view hidden.
			if (!TextUtils.isEmpty(show.getDescription())){
				showDescription.setText(show.getDescription());
				showDescription.setVisibility(View.VISIBLE);
			}
		}
		
		private void buildShowTwitterButton(Show show){
			if (show.getTwitter() != null){
				String twitterName = show.getTwitter().getName();
				if (!TextUtils.isEmpty(twitterName)){
					showTwitterButton.setText("Follow " + twitterName + " on twitter");
					showTwitterButton.setVisibility(View.VISIBLE);
					// The fragment is the click listener, and its onClick opens the show's user
					// URL.
					showTwitterButton.setOnClickListener(ShowDetailsFragment.this);
				}
			}
		}
	}

	/**
	 * Rows: in single column, position 0 is the header, then one row per episode across all
	 * seasons in order; when there are no episodes a single error row follows instead. With 5
	 * episodes, single column gives 6 rows; with none it gives 2, or 1 in two columns.
	 */
	private class ShowDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {
		private final String TAG = ShowDetailAdapter.class.getSimpleName();

		private final int VIEW_TYPE_HEADER = 0;
		private final int VIEW_TYPE_EPISODE = 1;
		private final int VIEW_TYPE_ERROR = 2;
		/**
		 * Returned by getViewTypeCount so the list recycles each row only into a view of the same
		 * type.
		 */
		private final int VIEW_TYPE_COUNT = 3;
		private Show mShow;

		public ShowDetailAdapter() {
			// Starts with an empty Show so getShow is non-null before any response arrives.
			mShow = new Show();
		}

		public Show getShow() {
			return mShow;
		}

		public void setShow(Show show) {
			mShow = show;
		}

		@Override
		public int getCount() {
			return getHeaderCount() + getEpisodeCount() + getErrorCount();
		}

		public int getHeaderCount() {
			return mIsTwoColumn ? 0 : 1;
		}
		
		public int getErrorCount() {
			return hasError() ? 1 : 0;
		}
		
		private boolean hasError() {
			// True for no show, no season list, or seasons holding no episodes.
			return mShow == null || mShow.getSeasons() == null || getEpisodeCount() <= 0;
		}

		public int getEpisodeCount() {
			int result = 0;
			// Null seasons and seasons with no episode list add nothing.
			if (mShow != null && mShow.getSeasons() != null) {
				for (ShowSeason season : mShow.getSeasons()) {
					if (season != null && season.getEpisodes() != null) {
						result += season.getEpisodes().size();
					}
				}
			}
			return result;
		}

		@Override
		public Object getItem(int position) {
			// For episode rows, the result is an Episode or null, which onItemClick relies on when
			// it casts.
			return position == 0 && !mIsTwoColumn ? mShow : getEpisodeForPosition(mShow, position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				if (viewType == VIEW_TYPE_EPISODE) {
					convertView = inflater.inflate(R.layout.view_show_or_video_list_item, parent, false);
					convertView.setTag(new EpisodeViewBinder(convertView));
				} else if (viewType == VIEW_TYPE_HEADER) {
					convertView = inflater.inflate(R.layout.view_show_header, parent, false);
					convertView.setTag(new ShowHeaderViewBinder(convertView));
				} else if (viewType == VIEW_TYPE_ERROR) {
					convertView = inflater.inflate(R.layout.view_show_error, parent, false);
					convertView.setTag(new ShowErrorViewBinder(convertView));
				}
			}

			// Each inflated view got a binder tag above, and a recycled convertView has the same
			// type, so the cast matches the row.
			ShowViewBinder binder = (ShowViewBinder) convertView.getTag();
			binder.update(mShow, position);

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// The single-column header row cannot be clicked; other rows use the default.
			return (position == 0 && !mIsTwoColumn) ? false : super.isEnabled(position);
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 is the header only in single column; every other row is an error row when
			// hasError is true, otherwise an episode row.
			return position == 0 && !mIsTwoColumn ? VIEW_TYPE_HEADER : hasError() ? VIEW_TYPE_ERROR : VIEW_TYPE_EPISODE;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_show_details_season_header, parent, false);
			}

			// A season name is drawn only when the header id is a valid, non-null season;
			// otherwise the name and divider are hidden.
			if (position > -1) {
				int seasonIndex = (int) getHeaderId(position);
				if (seasonIndex != -1 && mShow.getSeasons() != null && seasonIndex < mShow.getSeasons().size() && mShow.getSeasons().get(seasonIndex) != null) {
					String seasonName = mShow.getSeasons().get(seasonIndex).getName();

					((TextView) convertView.findViewById(R.id.show_season_name)).setText(seasonName);
					convertView.findViewById(R.id.show_season_name).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.show_season_divider).setVisibility(View.VISIBLE);
					return convertView;

				}
			}
			convertView.findViewById(R.id.show_season_name).setVisibility(View.GONE);
			convertView.findViewById(R.id.show_season_divider).setVisibility(View.GONE);

			return convertView;
		}

		/**
		 * The result is the season index for a row, taken from running episode totals: a position
		 * belongs to the first season whose total, plus the header row, is above it. With seasons of
		 * 3 and 2 episodes, positions 1 to 3 give 0 and positions 4 and 5 give 1 (in two columns,
		 * without the header row, 0 to 2 and 3 and 4). The single-column header and
		 * positions beyond all totals give -1. Seasons that are null or have no episode list add
		 * nothing to the totals.
		 */
		@Override
		public long getHeaderId(int position) {
			long result = -1;
			if (!(position == 0 && !mIsTwoColumn) && mShow != null && mShow.getSeasons() != null) {
				int seasonsSize = mShow.getSeasons().size();

				if (seasonsSize > 0) {
					int limit = 0;
					for (int i = 0; i < seasonsSize; i++) {
						ShowSeason season = mShow.getSeasons().get(i);
						// Null seasons are skipped but i still advances, so the result stays an
						// index usable with get.
						if (season != null && season.getEpisodes() != null) {
							limit += season.getEpisodes().size();
							if (position < limit + getHeaderCount()) {
								result = i;
								break;
							}
						}
					}
				}
			}

			return result;
		}

		public Episode getEpisodeForPosition(Show show, int position) {

			Episode result = null;
			
			// In single column the header takes row 0, so the episode index is one less than the
			// position.
			int positionWithoutHeader = position;
			if (!mIsTwoColumn){
				// subtract one because of the header
				positionWithoutHeader--;
			}
			
			if (hasError()){
				positionWithoutHeader = position - 1;
			}

			if (show != null && show.getSeasons() != null && positionWithoutHeader >= 0) {
				// Each season's size is subtracted until the index falls inside one. With seasons
				// of 3 and 2 episodes in single column, position 5 gives index 4, then 1 after the
				// first season, so the second episode of the second season is returned.
				int modPosition = positionWithoutHeader;
				List<ShowSeason> seasons = show.getSeasons();
				for (ShowSeason season : seasons) {
					if (season != null) {
						List<Episode> episodes = season.getEpisodes();
						if (episodes != null) {
							if (modPosition >= episodes.size()) {
								modPosition -= episodes.size();
							} else {
								result = episodes.get(modPosition);
								break;
							}
						}
					}
				}
			}

			return result;
		}

		/**
		 * Empties and detaches the show's season and episode lists, then drops the show; getShow
		 * returns null afterwards.
		 */
		public void clear() {
			if (mShow != null) {
				if (mShow.getSeasons() != null) {
					for (ShowSeason season : mShow.getSeasons()) {
						if (season != null && season.getEpisodes() != null) {
							season.getEpisodes().clear();
							season.setEpisodes(null);
						}
					}
					mShow.getSeasons().clear();
					mShow.setSeasons(null);
				}
				mShow = null;
			}
		}
	}

	private SLFeedLoaderHandler<Show> createShowLoaderHandler(final String showId) {
		return new SLFeedLoaderHandler<Show>() {

			@Override
			public void onFeedError(SLFeedLoaderError error) {
				onShowError(error);
			}

			@Override
			public void onFeedResponse(Show response) {
				// A response is ignored once the fragment is detached or has no activity or
				// application.
				if (isAdded() && getActivity() != null && getActivity().getApplication() != null) {
					onShowResponse(response);
				}
			}

			@Override
			public Class<Show> getResponseType() {
				return Show.class;
			}

			@Override
			public String[] getAdditionalTemplateKeyValues() {
				// The show id captured when the handler was made is sent as template values for
				// this request.
				return new String[] { "showId", showId };
			}

			@Override
			public GsonBuilder getGsonBuilder() {
				return null;
			}

		};
	}

	protected void sendAdRequest(Show show) {
		String urlTemplate = getString(R.string.ad_unit_id_shows_details);

		// The show slug replaces the {slug} placeholder in the ad unit string, or an empty string
		// when there is no slug, before the ad request is posted on the bus.
		urlTemplate = urlTemplate.replace("{slug}", show.getSlug() != null ? show.getSlug() : "");
		BusProvider.getInstance().post(new RequestNewAdEvent(urlTemplate));
	}

	/**
	 * Precondition: the host activity is an ActionBarActivity; an empty show name falls back to a
	 * default title string.
	 */
	public void setTitle(Show show) {
		if (isAdded()) {
			String title = show.getName();
			if (TextUtils.isEmpty(title)) {
				title = getString(R.string.activity_show_details_name);
			}

			((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);
		}
	}

	@Override
	public void onDestroyView() {
		// The adapter's data is cleared before the adapter is detached from the list.
		super.onDestroyView();
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		
		mListView.setAdapter(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows other than the single-column header are treated as episodes.
		if (mIsTwoColumn || position != 0){
		
			// Not the first item (the show item) so it is an episode
			if (mAdapter != null){
				Episode episode = (Episode) mAdapter.getItem(position);
				// Playback needs a primary media asset; episodes with no assets, and error rows
				// whose item is null, do nothing.
				if (episode != null && episode.getAssets() != null && !episode.getAssets().isEmpty()){
					Media asset = AssetUtils.getPrimaryMediaAsset(episode.getAssets());
					if (asset != null){
						// Require Ooyala configuration before allowing video playback
						if (!TextUtils.isEmpty(WatchApplication.OOYALA_DOMAIN) && !TextUtils.isEmpty(WatchApplication.OOYALA_ADSET_CODE) && !TextUtils.isEmpty(WatchApplication.OOYALA_PARTNER_CODE)){
							Intent intent = VideoPlayerActivity.getDefaultIntent(getActivity(), asset.getUid());
							// A null intent from the player activity is ignored.
							if (intent != null){
								startActivity(intent);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the follow button uses this fragment as a listener; a missing or empty user URL
		// leaves the click doing nothing.
		String urlString = createUrl();
		if (v != null && v.getContext() != null && urlString != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(urlString));
			v.getContext().startActivity(intent);
		}
	}

	private String createUrl() {
		String urlString = null;
		Show show = mAdapter.getShow();
		if (show != null) {
			User user = show.getTwitter();
			if (user != null && !TextUtils.isEmpty(user.getUrl())) {
				urlString = user.getUrl();
			}
		}
		return urlString;
	}
	
	/**
	 * Non-empty text shows the empty view and hides the list; onShowResponse reverses both when
	 * data arrives.
	 */
	public void setEmptyText(CharSequence emptyText) {
		TextView emptyView = findEmptyView();
		if (emptyView == null) {
			return;
		}

		if (TextUtils.isEmpty(emptyText)){
			emptyView.setText("");
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(emptyText);
			emptyView.setVisibility(View.VISIBLE);
			if (mListView != null){
				mListView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns the cached view or looks it up in the root view once attached, caching it for later
	 * calls.
	 */
	private TextView findEmptyView() {
		TextView emptyView = null;
		if (mEmptyView != null) {
			emptyView = mEmptyView;
			
		} else if (isAdded()) {
			View root = getView();
			if (root != null) {
				mEmptyView = (TextView) root.findViewById(android.R.id.empty);
				emptyView = mEmptyView;
			}
		}
		return emptyView;
	}
	
	/**
	 * The same as setContentShown(shown, true), so changes fade by default.
	 */
	public void setContentShown(boolean shown){
		setContentShown(shown, true);
	}
	
	public void setContentShown(boolean shown, boolean animate) {
		// A call that matches the current state does nothing, so repeated calls start no new
		// animation.
		if (mContentShown != shown){
			mContentShown = shown;
			
			if (shown){
				if (animate){
					// The progress bar fades out while the content fades in, and the visibility
					// changes below still apply at once.
					mProgressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
					mContentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				} else {
					mProgressBar.clearAnimation();
					mContentContainer.clearAnimation();
				}
				mProgressBar.setVisibility(View.GONE);
				mContentContainer.setVisibility(View.VISIBLE);
			} else {
				if (animate){
					mProgressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
					mContentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				} else {
					// Without animation, animations still running are cleared so neither view is
					// left in the middle of a fade.
					mProgressBar.clearAnimation();
					mContentContainer.clearAnimation();
				}
				mProgressBar.setVisibility(View.VISIBLE);
				mContentContainer.setVisibility(View.GONE);
			}
		}
	}
	

}
