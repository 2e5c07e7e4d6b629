/*
 * Builds its view tree in code: a black frame holding a centred VideoView with a spinner over it.
 * Playback follows the activity lifecycle: onCreate sets the URI, onResume starts playback,
 * onPause records the position and pauses, and onDestroy stops. The player callbacks hide or show
 * the spinner while the stream buffers, and finish the activity on an error or at the end of the
 * stream. The saved position survives recreation through the instance-state bundle and is applied
 * once the player is prepared.
 */
package com.elvaria.watch.exoplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.elvaria.watch.R;

/**
 * Full-screen player for a live stream (HLS) given as the intent's data URL, as the game center
 * starts it for "livestream" media. The stream plays in the framework's VideoView.
 */
public class PlayerActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    /**
     * Bundle key for the playback position, in milliseconds.
     */
    private static final String STATE_POSITION = "state_position";

    private VideoView mVideoView;
    private ProgressBar mProgressBar;
    private Uri mContentUri;
    /**
     * Milliseconds into the stream; 0 means start from the beginning, and onPrepared seeks only
     * when the value is above 0.
     */
    private int mResumePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity is visible, since watching a video involves no
        // touches that would keep it awake.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        mContentUri = intent.getData();

        if (savedInstanceState != null) {
            mResumePosition = savedInstanceState.getInt(STATE_POSITION, 0);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mProgressBar = new ProgressBar(this);
        root.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setContentView(root);

        // With no URL, this takes the same path as a player failure: it shows the toast and
        // finishes. The listeners are never attached, which is why onResume and onPause check
        // mContentUri.
        if (mContentUri == null) {
            onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }

        // The controller's play, pause and seek bar are anchored to the video view.
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setVideoURI(mContentUri);
        mVideoView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mContentUri != null) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mContentUri != null) {
            // Recorded on every pause so that the value written in onSaveInstanceState is current.
            mResumePosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mResumePosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.stopPlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mProgressBar.setVisibility(ProgressBar.GONE);
        // A live stream has no duration to seek in; a recorded one goes back where it was.
        if (mResumePosition > 0 && mVideoView.canSeekBackward()) {
            mVideoView.seekTo(mResumePosition);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mProgressBar.setVisibility(ProgressBar.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mProgressBar.setVisibility(ProgressBar.GONE);
        }
        // False means the info was not fully handled here, so any other handling of it still runs.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, R.string.text_media_error_message, Toast.LENGTH_LONG).show();
        finish();
        // Returning true tells the MediaPlayer the error was handled, so it does not go on to call
        // onCompletion as well.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Closes the player when a finite stream reaches its end.
        finish();
    }
}
