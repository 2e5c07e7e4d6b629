/*
 * Plays one video full screen and picks its engine in onCreate from the launching intent. A
 * non-empty direct URL goes to a VideoView; otherwise the embed code goes to an Ooyala player, and
 * with neither, an error dialog ends the activity. Both paths share the same controls, spinner and
 * error dialog. Every control method tries mPlayer first and mVideoView second, since only one of
 * them is ever set. onPause records whether to play again, onResume restarts, and a one-second
 * handler loop refreshes the seek bar between them. The activity also answers the player's token
 * requests over Volley.
 */
package com.elvaria.android.media.ooyala;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvaria.android.media.R;
import com.elvaria.android.networking.volley.OoyalaTokenRequest;
import com.elvaria.android.networking.volley.SLVolley;
import com.ooyala.android.EmbedTokenGenerator;
import com.ooyala.android.EmbedTokenGeneratorCallback;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.PlayerDomain;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Full-screen video player. Started with getIntent it plays an Ooyala asset (embed code) through
 * the Ooyala player with the partner code, domain and ad set code of the intent, observing the
 * player's states; started with getStandardIntent it plays a direct video URL in a VideoView.
 * Apps launch their own subclass, declared in their manifest.
 */
public abstract class OoyalaVideoActivity extends Activity implements Observer, EmbedTokenGenerator {

	private static final String EXTRA_EMBED_CODE = "extra_embed_code";
	private static final String EXTRA_PARTNER_CODE = "extra_partner_code";
	private static final String EXTRA_DOMAIN = "extra_domain";
	private static final String EXTRA_ADSET_CODE = "extra_adset_code";
	private static final String EXTRA_VIDEO_URL = "extra_video_url";
	private static final String EXTRA_IS_LIVE_CONTENT = "extra_is_live_content";
	/**
	 * Optional: the service that hands out embed tokens for protected assets, and the API key its
	 * requests are signed with. Without a URL the player is given no token.
	 */
	public static final String EXTRA_EMBED_TOKEN_URL = "extra_embed_token_url";
	public static final String EXTRA_EMBED_TOKEN_API_KEY = "extra_embed_token_api_key";

	private static final String STATE_POSITION = "state_position";
	/**
	 * Milliseconds, as postDelayed expects.
	 */
	private static final int PROGRESS_UPDATE_INTERVAL = 1000;

	private OoyalaPlayer mPlayer;
	private VideoView mVideoView;
	private boolean mIsLiveContent;
	/**
	 * Set once playback starts and recomputed in onPause from what was playing then, so a video
	 * the user paused stays paused on return.
	 */
	private boolean mPlayOnResume = false;
	/**
	 * Milliseconds to seek to once the VideoView is prepared; filled by onPause and by saved
	 * state, and only the direct URL path writes or uses it.
	 */
	private int mResumePosition = 0;
	/**
	 * The pending token request, kept so onDestroy can cancel it; cleared as soon as either
	 * listener answers.
	 */
	private OoyalaTokenRequest mTokenRequest;
	/**
	 * Non-null once an error has been shown, which also keeps showError from stacking a second
	 * dialog.
	 */
	private AlertDialog mErrorDialog;

	private ImageButton mPlayPauseButton;
	private View mSeekWrapper;
	private View mLiveWrapper;
	private View mProgressIndicator;
	private SeekBar mSeekBar;
	private TextView mCurrentTimeText;
	private TextView mDurationText;

	private final Handler mHandler = new Handler();
	/**
	 * onResume starts this loop and onPause and onDestroy remove it, so it reposts itself only
	 * between onResume and onPause.
	 */
	private final Runnable mProgressUpdater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
		}
	};

	/**
	 * An intent for an Ooyala asset.
	 *
	 * @param packageContext the context to launch from
	 * @param cls            the app's subclass to launch
	 * @param embedCode      the Ooyala asset id
	 * @param partnerCode    the Ooyala partner code (pcode)
	 * @param domain         the domain the asset is licensed for
	 * @param adSetCode      the ad set played with the asset
	 * @param isLiveContent  whether the asset is a live stream (no seek bar)
	 */
	public static Intent getIntent(Context packageContext, Class<? extends OoyalaVideoActivity> cls, String embedCode,
			String partnerCode, String domain, String adSetCode, boolean isLiveContent) {
		// No URL extra is set, so onCreate takes the Ooyala branch.
		Intent intent = new Intent(packageContext, cls);
		intent.putExtra(EXTRA_EMBED_CODE, embedCode);
		intent.putExtra(EXTRA_PARTNER_CODE, partnerCode);
		intent.putExtra(EXTRA_DOMAIN, domain);
		intent.putExtra(EXTRA_ADSET_CODE, adSetCode);
		intent.putExtra(EXTRA_IS_LIVE_CONTENT, isLiveContent);
		return intent;
	}

	/**
	 * An intent for a video played straight from its URL.
	 */
	public static Intent getStandardIntent(Context packageContext, Class<? extends OoyalaVideoActivity> cls,
			String videoUrl, boolean isLiveContent) {
		// A non-empty URL wins in onCreate, so this intent always plays through the VideoView.
		Intent intent = new Intent(packageContext, cls);
		intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
		intent.putExtra(EXTRA_IS_LIVE_CONTENT, isLiveContent);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (savedInstanceState != null) {
			// Restores the position that onSaveInstanceState wrote; it is applied only when the
			// VideoView reports it is prepared.
			mResumePosition = savedInstanceState.getInt(STATE_POSITION, 0);
		}

		Intent intent = getIntent();
		// Read before initControls, which uses it to choose between the seek bar and the live
		// label.
		mIsLiveContent = intent.getBooleanExtra(EXTRA_IS_LIVE_CONTENT, false);
		String videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
		String embedCode = intent.getStringExtra(EXTRA_EMBED_CODE);

		// If an intent carries both extras, the URL is played and the embed code is ignored.
		if (!TextUtils.isEmpty(videoUrl)) {
			setContentView(R.layout.activity_standard_video_player);
			initControls();
			initStandardPlayer(videoUrl);
		} else {
			setContentView(R.layout.activity_ooyala_video_player);
			initControls();
			if (TextUtils.isEmpty(embedCode)) {
				// The layout and controls are still set up; closing the dialog finishes the
				// activity.
				showError(R.string.no_playable_item);
			} else {
				initOoyalaPlayer(embedCode, intent.getStringExtra(EXTRA_PARTNER_CODE),
						intent.getStringExtra(EXTRA_DOMAIN), intent.getStringExtra(EXTRA_ADSET_CODE));
			}
		}
	}

	private void initStandardPlayer(String videoUrl) {
		mVideoView = (VideoView) findViewById(R.id.player);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				showProgressIndicator(false);
				// Skipped for live content and for position 0, so a fresh start plays from the
				// beginning.
				if (mResumePosition > 0 && !mIsLiveContent) {
					mVideoView.seekTo(mResumePosition);
				}
				updatePlayPauseButton();
				updateProgress();
			}
		});
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					showProgressIndicator(true);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					showProgressIndicator(false);
				}
				return false;
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showError(R.string.text_media_error_message);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener, whose finish() would close the dialog at once.
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setVideoURI(Uri.parse(videoUrl));
		// The onResume that follows onCreate calls start again because mPlayOnResume is now true.
		mVideoView.start();
		mPlayOnResume = true;
	}

	private void initOoyalaPlayer(String embedCode, String partnerCode, String domain, String adSetCode) {
		// The seek bar is the VideoView's only; the Ooyala player is driven by play/pause.
		mSeekWrapper.setVisibility(View.GONE);
		// The activity is passed as the EmbedTokenGenerator, whose getTokenForEmbedCodes is
		// implemented below.
		mPlayer = new OoyalaPlayer(partnerCode, new PlayerDomain(domain), this);
		// Routes the player's notifications to update(); onDestroy removes the observer.
		mPlayer.addObserver(this);
		// A refused asset puts the player in ERROR, which update() reports.
		if (mPlayer.setEmbedCodeWithAdSetCode(embedCode, adSetCode)) {
			mPlayer.play();
			// Set only when the asset was accepted, so onResume does not call play on a refused
			// one.
			mPlayOnResume = true;
		}
	}

	private void initControls() {
		mPlayPauseButton = (ImageButton) findViewById(R.id.button_play_pause);
		mSeekWrapper = findViewById(R.id.seek_wrapper);
		mLiveWrapper = findViewById(R.id.live_wrapper);
		mProgressIndicator = findViewById(R.id.progress_indicator);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar_progress);
		mCurrentTimeText = (TextView) findViewById(R.id.textview_current);
		mDurationText = (TextView) findViewById(R.id.textview_duration);

		// Live content has no position to seek to.
		mSeekWrapper.setVisibility(mIsLiveContent ? View.GONE : View.VISIBLE);
		mLiveWrapper.setVisibility(mIsLiveContent ? View.VISIBLE : View.GONE);

		mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayPause();
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// updateProgress's own setProgress arrives with fromUser false, so the refresh
				// loop never turns into seeks; mVideoView is null on the Ooyala path.
				if (fromUser && mVideoView != null) {
					mVideoView.seekTo(progress);
					updateProgress();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPlayer != null) {
			// The player is resumed first, because onPause suspended it, and play is then called
			// only if it was playing or loading at that pause.
			mPlayer.resume();
			if (mPlayOnResume) {
				mPlayer.play();
			}
		} else if (mVideoView != null && mPlayOnResume) {
			mVideoView.start();
		}
		// Starts the refresh loop, which the matching onPause removes.
		mHandler.post(mProgressUpdater);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the loop before playback is paused, so no refresh runs against a paused player.
		mHandler.removeCallbacks(mProgressUpdater);
		if (mPlayer != null) {
			// LOADING counts as playing, so an asset still loading when the activity left starts
			// once it comes back.
			mPlayOnResume = mPlayer.isPlaying() || mPlayer.getState() == OoyalaPlayer.State.LOADING;
			mPlayer.suspend();
		} else if (mVideoView != null) {
			mPlayOnResume = mVideoView.isPlaying();
			// This position is what onSaveInstanceState stores and onPrepared seeks to after a
			// re-creation.
			mResumePosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the VideoView path updates mResumePosition, so for the Ooyala player this saves 0
		// or the value restored earlier.
		outState.putInt(STATE_POSITION, mResumePosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mProgressUpdater);
		if (mTokenRequest != null) {
			// Cancelling keeps the Volley listeners from answering the player after the activity
			// is gone.
			mTokenRequest.cancel();
			mTokenRequest = null;
		}
		if (mPlayer != null) {
			mPlayer.deleteObserver(this);
		}
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		if (mErrorDialog != null) {
			// Closes a dialog still showing so it does not outlive the activity's window.
			mErrorDialog.dismiss();
		}
	}

	/**
	 * The Ooyala player of this activity; null when it plays a direct URL.
	 */
	public OoyalaPlayer getPlayer() {
		return mPlayer;
	}

	/**
	 * Follows the Ooyala player: the progress indicator while it loads, the play/pause button,
	 * the error dialog on an error and the end of the activity when the asset has played.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Only state changes from this activity's own player go through; every other notification
		// is ignored.
		if (observable != mPlayer || !OoyalaPlayer.STATE_CHANGED_NOTIFICATION.equals(data)) {
			return;
		}

		switch (mPlayer.getState()) {
			case INIT:
			case LOADING:
				showProgressIndicator(true);
				break;
			case ERROR:
				showProgressIndicator(false);
				showError(R.string.text_media_error_message);
				break;
			case COMPLETED:
				finish();
				break;
			default:
				showProgressIndicator(false);
				break;
		}
		// Runs for every state change, so the icon follows pauses and plays that the player itself
		// makes.
		updatePlayPauseButton();
	}

	/**
	 * Asks the token service named by the intent for the embed codes' token; without a service
	 * (or when it fails) the player gets no token.
	 */
	@Override
	public void getTokenForEmbedCodes(List<String> embedCodes, final EmbedTokenGeneratorCallback callback) {
		String url = getIntent().getStringExtra(EXTRA_EMBED_TOKEN_URL);
		// With no service or no codes the callback is answered at once, so the player never waits
		// on a request that was never sent.
		if (TextUtils.isEmpty(url) || embedCodes == null || embedCodes.isEmpty()) {
			callback.setEmbedToken(null);
			return;
		}

		// The API key extra may be absent and is then passed as null.
		mTokenRequest = new OoyalaTokenRequest(url, embedCodes.toArray(new String[embedCodes.size()]),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String token) {
						mTokenRequest = null;
						// An empty body counts as no token, the same as a failed request.
						callback.setEmbedToken(TextUtils.isEmpty(token) ? null : token);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mTokenRequest = null;
						callback.setEmbedToken(null);
					}
				}, getIntent().getStringExtra(EXTRA_EMBED_TOKEN_API_KEY));
		// From here the callback is answered only by one of the two listeners above.
		SLVolley.initRequest(mTokenRequest);
	}

	private boolean isPlaybackPlaying() {
		if (mPlayer != null) {
			return mPlayer.isPlaying();
		}
		// With neither player, as when the embed code was empty, this is false and the button
		// shows play.
		return mVideoView != null && mVideoView.isPlaying();
	}

	private void togglePlayPause() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.play();
			}
		} else if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			} else {
				mVideoView.start();
			}
		}
		updatePlayPauseButton();
	}

	private void updatePlayPauseButton() {
		mPlayPauseButton.setImageResource(isPlaybackPlaying() ? R.drawable.ic_media_player_controls_pause
				: R.drawable.ic_media_player_controls_play);
	}

	private void updateProgress() {
		// The Ooyala and live paths hide the seek bar, so there is nothing to refresh.
		if (mVideoView == null || mIsLiveContent) {
			return;
		}
		// Clamped at zero so that a negative duration or position, reported before the video is
		// prepared, never reaches the seek bar.
		int duration = Math.max(mVideoView.getDuration(), 0);
		int position = Math.max(mVideoView.getCurrentPosition(), 0);
		// Both values are in milliseconds, so a dragged progress value can go straight to seekTo
		// in onProgressChanged.
		mSeekBar.setMax(duration);
		mSeekBar.setProgress(position);
		mCurrentTimeText.setText(formatTime(position));
		mDurationText.setText(formatTime(duration));
		updatePlayPauseButton();
	}

	private void showProgressIndicator(boolean show) {
		mProgressIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The error dialog; closing it ends the activity. Shown once.
	 */
	private void showError(int messageResId) {
		// Also skipped while finishing, when a dialog could no longer be shown properly.
		if (mErrorDialog != null || isFinishing()) {
			return;
		}
		mErrorDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_media_dialog_alert)
				.setTitle(R.string.text_media_error_title)
				.setMessage(messageResId)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Any way of closing the dialog, whether the OK button or back, ends the
						// activity.
						finish();
					}
				})
				.create();
		mErrorDialog.show();
	}

	/** m:ss, or h:mm:ss from an hour on. */
	private static String formatTime(int millis) {
		// Example: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, so "1:02:05"; 65000 ms gives
		// "1:05".
		int totalSeconds = millis / 1000;
		int hours = totalSeconds / 3600;
		int minutes = (totalSeconds / 60) % 60;
		int seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}
}
