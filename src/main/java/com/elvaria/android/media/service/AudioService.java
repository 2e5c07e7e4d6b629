/*
 * Streams audio from a URL through one MediaPlayer, driven by start intents (onStartCommand to
 * onHandleIntent) and by a binder interface. A play intent stores the stream metadata and calls
 * prepare(), which resets the player and calls prepareAsync; onPrepared then starts playback once
 * audio focus is not refused. Every state change goes through setState, which broadcasts
 * SERVICE_STATE_CHANGED, refreshes the lock-screen RemoteControlClient, and starts or stops a
 * one-second tick that reports listening time. A foreground notification built from RemoteViews
 * mirrors the state and carries toggle and stop buttons; its image is loaded with Picasso into a
 * Target that rebuilds the notification when the bitmap arrives. Phone calls and audio focus
 * callbacks pause playback or lower its volume, and subclasses supply the notification intent,
 * icons, media-button receiver and analytics hooks.
 */
package com.elvaria.android.media.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elvaria.android.media.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.IOException;

/**
 * Subclasses must provide getNotificationIntent, getNotificationStatusBarIcon and
 * getRemoteClientComponent; the service is itself the listener for its MediaPlayer and the
 * AudioFocusable callback given to AudioFocusHelper.
 */
public abstract class AudioService extends Service implements
        OnCompletionListener, OnPreparedListener, OnErrorListener,
        OnInfoListener, AudioFocusable {
    /**
     * Action of the broadcast that notifyChange sends on each real state change; the intent has no
     * extras, so receivers read the new state through the binder's getState.
     */
    public static final String SERVICE_STATE_CHANGED = "com.elvaria.android.media.service.AudioService.STATE_CHANGED";

    public static final String PLAYER_NAME = "SL Audio Player";

    /**
     * Actions handled in onHandleIntent; ACTION_PLAY needs EXTRA_STREAM_URL, while the others act
     * on the stream already set.
     */
    public static final String ACTION_PLAY = "com.elvaria.android.media.service.AudioService.PLAY";
    public static final String ACTION_PAUSE = "com.elvaria.android.media.service.AudioService.PAUSE";
    public static final String ACTION_STOP = "com.elvaria.android.media.service.AudioService.STOP";
    public static final String ACTION_RESUME = "com.elvaria.android.media.service.AudioService.RESUME";
    public static final String ACTION_TOGGLE_PLAYPAUSE = "com.elvaria.android.media.service.AudioService.TOGGLE_PLAYPAUSE";

    /**
     * Read only by ACTION_PLAY when it accepts a new URL; a missing title, description, image URL
     * or token leaves the matching field null.
     */
    public static final String EXTRA_STREAM_TITLE = "extra_stream_title";
    public static final String EXTRA_STREAM_URL = "extra_stream_url";
    public static final String EXTRA_STREAM_IMAGE_URL = "extra_stream_image_url";
    public static final String EXTRA_STREAM_DESCRIPTION = "extra_stream_description";
    public static final String EXTRA_STREAM_TOKEN = "extra_stream_token";
    /**
     * Read by ACTION_PAUSE and ACTION_TOGGLE_PLAYPAUSE and passed as isTransient to pause, so true
     * keeps audio focus instead of abandoning it.
     */
    public static final String EXTRA_KEEP_AUDIO_FOCUS = "extra_keep_audio_focus";

    /**
     * The notification flag is set on the button intents built in initRemoteViewActions; both
     * flags are only forwarded to the track*Clicked hooks.
     */
    protected static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";
    protected static final String EXTRA_FROM_LOCK_SCREEN = "extra_from_lockscreen";

    /*
     * Playback States
     */
    public final static int STATE_ERROR = -1;
    /**
     * mState starts at 0, so a new service counts as STATE_STOPPED before anything calls setState.
     */
    public final static int STATE_STOPPED = 0;
    public final static int STATE_PREPARING = 1;
    public final static int STATE_PLAYING = 2;
    public final static int STATE_PAUSED = 3;
    public final static int STATE_BUFFERING = 4;

    /*
     * Volume we set the media player to when we lose audio focus, but are
     * allowed to reduce the volume instead of stopping playback.
     */
    public final static float DUCK_VOLUME = 0.1f;

    /**
     * Holds one of the STATE_* values; changes go through setState so that the broadcast, the
     * remote control client and the listening timer follow them.
     */
    protected int mState;

    /**
     * Metadata of the current stream, replaced together when ACTION_PLAY accepts a new URL and
     * returned as-is by the binder getters.
     */
    protected String mStreamUrl = null;
    protected String mStreamTitle = null;
    protected String mStreamDescription = null;
    protected String mStreamImageUrl = null;
    protected String mStreamToken = null;

    /**
     * True from onPrepared until stop, a non-duckable focus loss, or a resume that re-prepares;
     * play() does nothing while it is false, and stop and pause only touch the player when it is
     * true.
     */
    protected boolean mIsPrepared = false;
    protected MediaPlayer mMediaPlayer;
    /*
     * Whether the media player has been started at least once; only then is
     * it released in onDestroy() with its listeners still set.
     */
    protected boolean mMediaPlayerHasStarted = false;

    private boolean mIsPausedInCall = false;

    protected AudioManager mAudioManager;
    protected NotificationManager mNotificationManager;
    protected TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    /**
     * Built in initialize with this service as the callback, so focus changes arrive in
     * focusGained and focusLost.
     */
    protected AudioFocusHelper mFocusHelper;

    /**
     * Separate bitmaps for the notification and the lock-screen artwork; they are only used while
     * mStreamImageLoaded says they belong to the current stream.
     */
    protected Bitmap mStreamImageBitmap;
    private boolean mStreamImageLoaded = false;

    protected Bitmap mRemoteClientBitmap;

    /**
     * One fixed id, so each showNotification call replaces the previous foreground notification
     * rather than adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private ComponentName mMediaButtonReceiverComponent;
    private RemoteControlClient mRemoteControlClient;

    private static final String TAG = AudioService.class.getSimpleName();

    /**
     * Returned from onBind; binder resume maps to play(), which only starts an already prepared
     * player, whereas the ACTION_RESUME intent prepares the stream again, and binder pause always
     * abandons audio focus.
     */
    private final IAudioService.Stub mBinder = new IAudioService.Stub() {
        @Override
        public int getState() throws RemoteException {
            return mState;
        }

        @Override
        public void play() throws RemoteException {
            AudioService.this.play();
        }

        @Override
        public void pause() throws RemoteException {
            AudioService.this.pause(false);
        }

        @Override
        public void resume() throws RemoteException {
            AudioService.this.play();
        }

        @Override
        public void stop() throws RemoteException {
            AudioService.this.stop();
        }

        @Override
        public String getStreamUrl() throws RemoteException {
            return mStreamUrl;
        }

        @Override
        public String getStreamTitle() throws RemoteException {
            return mStreamTitle;
        }

        @Override
        public String getStreamDescription() throws RemoteException {
            return mStreamDescription;
        }

        @Override
        public String getStreamImageUrl() throws RemoteException {
            return mStreamImageUrl;
        }

        @Override
        public String getStreamToken() throws RemoteException {
            return mStreamToken;
        }
    };

    // Receives the stream image and keeps copies for the notification and
    // the remote control client
    private Target target = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {
            mStreamImageLoaded = true;
            // mStreamImageLoaded is set before showNotification runs, so initRemoteViewActions
            // uses the new bitmap instead of calling loadImage again.
            mStreamImageBitmap = Bitmap.createBitmap(bitmap);
            mRemoteClientBitmap = Bitmap.createBitmap(bitmap);

            // initRemoteControlClient ends in updateRemoteControlClient, which now adds the
            // artwork to the lock-screen metadata.
            showNotification();
            initRemoteControlClient();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // The flag stays false, so the next notification rebuild calls loadImage and tries the
            // image again.
            trackException("Bitmap Failed to load", null, false);
        }
    };

    /**
     * Tracking how long we have been playing in seconds so we can fire a
     * progress updated event at regular intervals
     */
    private int mTotalTimePlayed = 0;
    /**
     * Message id for the tick; stopTimeListenedHandler cancels the pending tick by this id.
     */
    private static final int MESSAGE_UPDATE_TIME_LISTENED = 99;

    /**
     * Self-rescheduling tick bound to the looper of the thread that builds the service: each
     * message adds one second and posts the next, so it runs until the pending message is removed.
     * Example: after 30 ticks onProgressUpdated has been called with 10, 20 and 30.
     */
    private Handler mTimeListenedHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_UPDATE_TIME_LISTENED) {
                mTotalTimePlayed++;
                // Tell every 10 seconds
                if (mTotalTimePlayed % 10 == 0) {
                    onProgressUpdated(mTotalTimePlayed);
                }
                sendMessageDelayed(obtainMessage(MESSAGE_UPDATE_TIME_LISTENED),
                        1000);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Every manager, listener and the first MediaPlayer exist before any start intent or
        // binder call is handled.
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel the tick, give up focus and remove the foreground notification before the player
        // and managers are torn down.
        stopTimeListenedHandler();
        mFocusHelper.abandonAudioFocus();
        stopForeground(true);

        if (mMediaPlayer != null) {
            // A player that has never been started has its listeners
            // detached before it is released
            if (mMediaPlayerHasStarted) {
                mMediaPlayer.release();
            } else {
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnBufferingUpdateListener(null);
                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        }
        if (mAudioManager != null) {
            // destroyAudioManager unregisters the remote control client and media button receiver
            // and clears mAudioManager.
            destroyAudioManager();
        }
        // Stops call-state callbacks, since otherwise a later call would reach focusLost or
        // focusGained after mMediaPlayer has been set to null.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        mStreamImageBitmap = null;
    }

    /**
     * The remote client is unregistered while mAudioManager is still set, because
     * destroyRemoteClient needs it; once the reference is null, initRemoteControlClient does
     * nothing.
     */
    private void destroyAudioManager() {
        if (mAudioManager != null) {
            destroyRemoteClient();
        }
        mAudioManager = null;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void destroyRemoteClient() {
        // Below Ice Cream Sandwich initRemoteControlClient registers nothing, so there is nothing
        // to undo.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mRemoteControlClient != null && mAudioManager != null) {
                mAudioManager.unregisterRemoteControlClient(mRemoteControlClient);
            }
            mRemoteControlClient = null;

            if (mMediaButtonReceiverComponent != null && mAudioManager != null) {
                mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiverComponent);
            }
            mMediaButtonReceiverComponent = null;
        }
    }

    private void initialize() {
        // Order matters: the media-button component must come from the subclass before
        // initRemoteControlClient registers it, and the audio manager must exist for that
        // registration.
        initializeFocusHelper();
        initializeNotification();
        initializeAudioManager();
        initializeTelephonyManager();
        initializeMediaPlayer();

        initializeRemoteClientComponent();
        initRemoteControlClient();
    }

    private void initializeFocusHelper() {
        mFocusHelper = new AudioFocusHelper(this, this);
    }

    private void initializeNotification() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private void initializeAudioManager() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /*
     * Pause playback whilst there is a phone call unless we're stopped, and
     * restore the volume when the call ends
     */
    private void initializeTelephonyManager() {
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is kept in a field so onDestroy can unregister the same instance.
        mTelephonyManager.listen(mPhoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_OFFHOOK
                        || state == TelephonyManager.CALL_STATE_RINGING) {
                    // A stopped service has nothing to pause; otherwise a call counts as a
                    // non-duckable focus loss, which pauses, abandons focus and clears
                    // mIsPrepared.
                    if (mState != STATE_STOPPED) {
                        mIsPausedInCall = true;
                        focusLost(true, false);
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    mIsPausedInCall = false;
                    // focusGained only restores full volume when still playing; a stream paused by
                    // the call stays paused until resumed.
                    focusGained();
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initializeMediaPlayer() {
        // A new player starts idle and reports prepared, completion, error and info events back to
        // this service.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
    }

    private void initializeRemoteClientComponent() {
        mMediaButtonReceiverComponent = getRemoteClientComponent();
    }

    /*
     * Handle stuff to do with the system here
     */

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        onHandleIntent(intent);
        // START_STICKY lets the system restart the service with a null intent, which
        // onHandleIntent reports through trackException and otherwise ignores.
        return START_STICKY;
    }

    protected void onHandleIntent(Intent intent) {
        // Called from onStartCommand
        if (intent == null || intent.getAction() == null) {
            trackException("Audio service intent or intent action is null", null, false);
        } else {
            String action = intent.getAction();
            boolean fromNotification = intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false);
            boolean fromLockScreen = intent.getBooleanExtra(EXTRA_FROM_LOCK_SCREEN, false);
            if (action.equals(ACTION_PLAY)) {
                // The counter is reset for every play intent, including one whose URL is then
                // ignored.
                resetTimePlayed();
                if (intent.hasExtra(EXTRA_STREAM_URL)) {
                    // Example: the same URL while STATE_PAUSED passes the check and prepares the
                    // stream from scratch, while the same URL while STATE_PLAYING is ignored, and
                    // an empty URL is always ignored.
                    String url = intent.getStringExtra(EXTRA_STREAM_URL);
                    // Metadata is replaced only when this check passes. Otherwise the intent
                    // leaves the stream that is playing untouched.
                    if (!TextUtils.isEmpty(url) && !(url.equals(mStreamUrl) && mState == STATE_PLAYING)) {
                        // Clear the bitmap so we don't show the last stream
                        // bitmap
                        mStreamImageBitmap = null;

                        // Stored before prepare() because prepare reads the URL from this field.
                        mStreamUrl = url;

                        // Metadata absent from the intent becomes null instead of keeping the
                        // previous stream's values.
                        mStreamTitle = null;
                        mStreamDescription = null;
                        mStreamImageUrl = null;

                        if (intent.hasExtra(EXTRA_STREAM_TITLE)) {
                            mStreamTitle = intent.getStringExtra(EXTRA_STREAM_TITLE);
                        }

                        if (intent.hasExtra(EXTRA_STREAM_DESCRIPTION)) {
                            mStreamDescription = intent
                                    .getStringExtra(EXTRA_STREAM_DESCRIPTION);
                        }

                        if (intent.hasExtra(EXTRA_STREAM_IMAGE_URL)) {
                            mStreamImageUrl = intent.getStringExtra(EXTRA_STREAM_IMAGE_URL);
                        }

                        mStreamToken = null;
                        if (intent.hasExtra(EXTRA_STREAM_TOKEN)) {
                            mStreamToken = intent.getStringExtra(EXTRA_STREAM_TOKEN);
                        }

                        // Reset this flag since we are getting a new image
                        mStreamImageLoaded = false;

                        try {
                            // setDataSource can throw IOException; that path moves to STATE_ERROR,
                            // removes the notification, abandons focus and stops the service.
                            prepare();
                        } catch (IOException e) {
                            handleConnectionError();
                            trackException("Error playing new stream", e, true);
                        }

                        // Reached whether or not prepare() threw.
                        trackPlayButtonClicked(fromNotification, fromLockScreen);
                    }
                }
            } else if (action.equals(ACTION_PAUSE)) {
                // Only a playing stream is paused; pause intents while preparing, buffering,
                // paused or stopped are ignored.
                if (mState == STATE_PLAYING) {
                    boolean keepFocus = intent.getBooleanExtra(
                            EXTRA_KEEP_AUDIO_FOCUS, false);
                    pause(keepFocus);
                    trackPauseButtonClicked(fromNotification, fromLockScreen);
                    resetTimePlayed();
                }

            } else if (action.equals(ACTION_STOP)) {
                // Unconditional: stop() also calls stopSelf, so the service ends once no client is
                // bound.
                stop();
                trackStopButtonClicked(fromNotification, fromLockScreen);
                resetTimePlayed();
            } else if (action.equals(ACTION_RESUME)) {
                // If we are in a paused state then try and resume if silently
                // if possible
                if (mState == AudioService.STATE_PAUSED) {
                    // Clearing the flag means play() cannot start the old session; the stream is
                    // loaded again from its URL, and playback starts from the onPrepared callback.
                    mIsPrepared = false;
                    try {
                        prepare();
                        trackPlayButtonClicked(fromNotification, fromLockScreen);
                    } catch (IOException e) {
                        // A failed resume ends in STATE_STOPPED rather than STATE_ERROR, with the
                        // service stopped.
                        setState(AudioService.STATE_STOPPED);
                        stopSelf();
                        trackException("Error during resume from paused state", e, true);
                    }
                }
            } else if (action.equals(ACTION_TOGGLE_PLAYPAUSE)) {
                // If we are in a paused state then try and resume if silently
                // if possible
                if (mState == AudioService.STATE_PAUSED) {
                    // Same re-prepare path as ACTION_RESUME; a playing stream is paused instead,
                    // and any other state is ignored.
                    mIsPrepared = false;
                    try {
                        prepare();
                        trackPlayButtonClicked(fromNotification, fromLockScreen);
                    } catch (IOException e) {
                        setState(AudioService.STATE_STOPPED);
                        stopSelf();
                        trackException("Error during toggle play/pause from paused state", e, true);
                    }
                } else if (mState == STATE_PLAYING) {
                    boolean keepFocus = intent.getBooleanExtra(
                            EXTRA_KEEP_AUDIO_FOCUS, false);
                    pause(keepFocus);
                    trackPauseButtonClicked(fromNotification, fromLockScreen);
                    resetTimePlayed();
                }
            }
            // Runs after every non-null action, registering the media button receiver again and
            // pushing the current metadata and state to the lock screen.
            initRemoteControlClient();
        }
    }

    /*
     * Audio service functions
     */
    /**
     * Prepares the current stream asynchronously; playback starts once the
     * media player reports it is prepared.
     */
    protected void prepare() throws IOException {
        // An empty URL is only reported; state, player and notification stay as they were.
        if (TextUtils.isEmpty(mStreamUrl)) {
            trackException("Tried to play emtpy stream url", null, false);
        } else {
            resetTimePlayed();
            // PREPARING is set first so the notification built at the end shows the progress bar
            // instead of the button.
            setState(STATE_PREPARING);
            // A player that is still playing is replaced by a fresh one from
            // initializeMediaPlayer; otherwise the existing player is reused.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();

                mMediaPlayer.release();

                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnBufferingUpdateListener(null);
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer = null;

                initializeMediaPlayer();
            }
            // reset returns the player to the idle state, from which setDataSource is allowed.
            mMediaPlayer.reset();

            // A partial wake lock keeps the CPU running while the player plays with the screen
            // off.
            mMediaPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);
            mMediaPlayer.setDataSource(mStreamUrl);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Returns at once; the flow continues in onPrepared on success or in onError on
            // failure.
            mMediaPlayer.prepareAsync();

            // showNotification also calls startForeground, so the service is in the foreground
            // while the stream loads.
            showNotification();
        }
    }

    /**
     * onPrepared goes through this method rather than play(), so a subclass override changes only
     * the start after preparation, not binder play calls.
     */
    protected void startPlaying() {
        play();
    }

    protected void play() {
        if (mIsPrepared) {
            // Focus is requested only for a prepared player; any result other than
            // AUDIOFOCUS_REQUEST_FAILED goes ahead with playback.
            int focusResult = mFocusHelper.requestAudioFocus();

            if (focusResult != AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                // State is set before start, so the broadcast goes out and the listening tick
                // begins as playback starts.
                setState(STATE_PLAYING);

                mMediaPlayer.start();
                mMediaPlayerHasStarted = true;
                showNotification();
            }
        }
    }

    protected void stop() {
        // State goes to STOPPED first so the broadcast and lock screen update, then focus and the
        // notification are released.
        setState(STATE_STOPPED);
        mFocusHelper.abandonAudioFocus();
        clearNotification();

        // The player is stopped only when prepared, and the flag is cleared so play() will not
        // start it until it is prepared again.
        if (mIsPrepared) {
            mIsPrepared = false;
            mMediaPlayer.stop();
        }

        stopSelf();
    }

    protected void pause(boolean isTransient) {
        // isTransient true keeps audio focus; false abandons it. The notification is rebuilt to
        // show the play icon.
        setState(STATE_PAUSED);
        if (mIsPrepared) {
            mMediaPlayer.pause();
        }

        if (!isTransient) {
            mFocusHelper.abandonAudioFocus();
        }

        showNotification();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion from a player that has since been replaced is ignored.
        if (mp == mMediaPlayer) {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(STATE_ERROR);
        clearNotification();

        if (mFocusHelper != null) {
            mFocusHelper.abandonAudioFocus();
        }

        stopSelf();

        Toast.makeText(this, "Content not available.", Toast.LENGTH_SHORT).show();

        trackException("Media Player Error - what: " + what + " : extra: " + extra, null, true);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsPrepared = true;
        startPlaying();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end from the player move the state to BUFFERING and back; returning
        // false leaves the info marked unhandled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Example: a pause during buffering leaves the player not playing, so the state stays
            // PAUSED when buffering ends.
            if (mMediaPlayer.isPlaying()) {
                setState(STATE_PLAYING);
            }
        }

        return false;
    }

    /*
     * Binding stuff
     */

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /*
     * AudioFocusable implementation
     */
    @Override
    public void focusGained() {
        // Undoes ducking only; a paused stream is not restarted here.
        if (mState == STATE_PLAYING) {
            mMediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    @Override
    public void focusLost(boolean isTransient, boolean canDuck) {
        // Stopped or paused playback has nothing to duck or pause; preparing, buffering and
        // playing states continue.
        if (mState == STATE_STOPPED || mState == STATE_PAUSED) {
            return;
        }
        if (canDuck) {
            /*
             * If we allow ducking, reduce the volume
             */
            try {
                // Ducking keeps playing at DUCK_VOLUME until focusGained sets the volume back to
                // 1.0.
                mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            } catch (Exception e) {
                trackException("Error while ducking audio", e, true);
            }
        } else {
            // Focus is abandoned even for a transient loss, and with mIsPrepared cleared, binder
            // play and resume do nothing until ACTION_RESUME or ACTION_TOGGLE_PLAYPAUSE prepares
            // the stream again.
            pause(false);
            mIsPrepared = false;
        }
    }

    /**
     * Helper functions to create our notification and keep it up to date
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification() {
        // Each call builds a fresh notification and posts it with startForeground under
        // NOTIFICATION_ID, so the same method both shows and updates it; FLAG_NO_CLEAR keeps it
        // from being cleared by the user.
        Notification notification = new Notification();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.icon = getNotificationStatusBarIcon();

        notification.contentView = initNotificationRemoteView();
        // bigContentView only exists from Jelly Bean on; older versions get just the compact
        // layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = initNotificationBigContentView();
        }

        notification.contentIntent = getNotificationIntent();

        startForeground(NOTIFICATION_ID, notification);
    }

    protected abstract PendingIntent getNotificationIntent();

    protected abstract int getNotificationStatusBarIcon();

    protected void initRemoteViewActions(RemoteViews remoteView) {
        // Explicit intents target this.getClass(), so the concrete subclass service receives the
        // button presses.
        Intent playPauseIntent = new Intent(ACTION_TOGGLE_PLAYPAUSE).setClass(this, this.getClass());
        playPauseIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);

        Intent stopIntent = new Intent(ACTION_STOP).setClass(this, this.getClass());
        stopIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);

        // Both PendingIntents use request code 0 but different actions, so they remain two
        // separate intents.
        remoteView
                .setOnClickPendingIntent(R.id.playpause_button,
                        PendingIntent.getService(this, 0, playPauseIntent, 0));
        remoteView.setOnClickPendingIntent(R.id.cancel_button,
                PendingIntent.getService(this, 0, stopIntent, 0));

        // An empty title or description leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mStreamTitle)) {
            remoteView.setTextViewText(R.id.title, mStreamTitle);
        }

        if (!TextUtils.isEmpty(mStreamDescription)) {
            remoteView.setTextViewText(R.id.description, mStreamDescription);
        }

        // The image is hidden unless a bitmap for the current stream is loaded and not recycled.
        remoteView.setViewVisibility(R.id.image, View.GONE);
        if (mStreamImageLoaded && mStreamImageBitmap != null && !mStreamImageBitmap.isRecycled()) {
            remoteView.setViewVisibility(R.id.image, View.VISIBLE);
            remoteView.setImageViewBitmap(R.id.image, mStreamImageBitmap);
        } else {
            // Otherwise the image is requested; the Target calls showNotification again when it
            // arrives, which then takes the branch above. With no image URL and no default id,
            // loadImage does nothing and the image stays hidden.
            mStreamImageLoaded = false;
            mStreamImageBitmap = null;
            loadImage();
        }

        // Below Honeycomb, and in the stopped and error states, the button and progress bar keep
        // their layout defaults.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Example: STATE_PLAYING shows the stop icon, STATE_PAUSED the play icon, and
            // PREPARING or BUFFERING hide the button behind the progress bar.
            if (mState == STATE_PLAYING) {
                remoteView.setImageViewResource(R.id.playpause_button, getStopIcon());
                remoteView.setViewVisibility(R.id.playpause_button, View.VISIBLE);
                remoteView.setViewVisibility(R.id.progress_bar, View.GONE);
            } else if (mState == STATE_PAUSED) {
                remoteView.setImageViewResource(R.id.playpause_button, getPlayIcon());
                remoteView.setViewVisibility(R.id.playpause_button, View.VISIBLE);
                remoteView.setViewVisibility(R.id.progress_bar, View.GONE);
            } else if (mState == STATE_PREPARING) {
                remoteView.setViewVisibility(R.id.playpause_button, View.GONE);
                remoteView.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            } else if (mState == STATE_BUFFERING) {
                remoteView.setViewVisibility(R.id.playpause_button, View.GONE);
                remoteView.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            }
        }
    }

    protected RemoteViews initNotificationRemoteView() {
        RemoteViews remoteView = new RemoteViews(getPackageName(),
                R.layout.view_media_notification);
        // The compact and expanded layouts share the same ids, so one method fills both.
        initRemoteViewActions(remoteView);
        return remoteView;
    }

    protected RemoteViews initNotificationBigContentView() {
        RemoteViews bigContentRemoteView = new RemoteViews(getPackageName(),
                R.layout.view_media_notification_expanded);
        initRemoteViewActions(bigContentRemoteView);
        return bigContentRemoteView;
    }

    private void clearNotification() {
        // Removes the notification that startForeground posted and leaves the foreground state.
        stopForeground(true);
    }

    protected int getPlayIcon() {
        return R.drawable.ic_media_controls_play;
    }

    protected int getStopIcon() {
        return R.drawable.ic_media_controls_stop;
    }

    protected int getDefaultImageResId() {
        // 0 means no fallback image; a subclass returns a drawable id above 0 to have it loaded
        // when the stream has no image URL.
        return 0;
    }

    private void loadImage() {
        if (!TextUtils.isEmpty(mStreamImageUrl)) {
            // Append a timestamp so the image isn't served from a cache
            Uri.Builder imageUriBuilder = Uri.parse(mStreamImageUrl).buildUpon();
            // Example: an image URL with query a=1 becomes the same URL with a=1&t= followed by
            // the current time in milliseconds.
            imageUriBuilder.appendQueryParameter("t", "" + System.currentTimeMillis());
            Uri imageUri = imageUriBuilder.build();
            // target is a field so it stays strongly reachable while loading, since Picasso holds
            // Target references weakly.
            Picasso.with(getApplicationContext()).load(imageUri).into(target);
        } else if (getDefaultImageResId() > 0) {
            Picasso.with(getApplicationContext()).load(getDefaultImageResId()).into(target);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void initRemoteControlClient() {
        // RemoteControlClient exists from Ice Cream Sandwich on, and nothing happens once
        // destroyAudioManager has cleared mAudioManager.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mAudioManager != null) {
                // The media button receiver is registered on each call, while the client is
                // created and registered only once.
                mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);

                if (mRemoteControlClient == null) {
                    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    mediaButtonIntent.setComponent(mMediaButtonReceiverComponent);

                    // Media buttons pressed on the lock screen are broadcast to the subclass's
                    // receiver component.
                    PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(
                            getApplicationContext(), 0, mediaButtonIntent, 0);
                    mRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
                    mAudioManager.registerRemoteControlClient(mRemoteControlClient);

                    // Only play, pause and stop buttons are offered on the lock screen.
                    mRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                            | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                            | RemoteControlClient.FLAG_KEY_MEDIA_STOP);
                }

                updateRemoteControlClient();
            }
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void updateRemoteControlClient() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && mRemoteControlClient != null) {
            // editMetadata(true) starts from empty metadata, so artwork from a previous stream is
            // dropped when the new image is not loaded yet.
            if (mStreamImageLoaded && mRemoteClientBitmap != null
                    && !mRemoteClientBitmap.isRecycled()) {
                mRemoteControlClient
                        .editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, mStreamDescription)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                                mStreamDescription)
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, mStreamTitle)
                        .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                                mRemoteClientBitmap).apply();
            } else {
                mRemoteControlClient
                        .editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, mStreamDescription)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                                mStreamDescription)
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, mStreamTitle).apply();
            }

            // STATE_ERROR has no mapping, so the lock screen keeps the last playback state it was
            // given.
            if (mState == STATE_PLAYING) {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            } else if (mState == STATE_PAUSED) {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            } else if (mState == STATE_STOPPED) {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
            } else if (mState == STATE_BUFFERING || mState == STATE_PREPARING) {
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_BUFFERING);
            }
        }
    }

    protected abstract ComponentName getRemoteClientComponent();

    /*****************************************************************
     * 
     * Helper functions to manage the audio service internally
     */
    private void handleConnectionError() {
        // The same teardown as onError, without the toast.
        setState(STATE_ERROR);
        clearNotification();

        if (mFocusHelper != null) {
            mFocusHelper.abandonAudioFocus();
        }

        stopSelf();
    }

    protected void setState(int state) {
        // Repeats of the current state are ignored, so the broadcast, remote update and timer
        // react only to real transitions. Example: PREPARING to PLAYING starts the tick, and
        // PLAYING to BUFFERING stops it, so buffering time is not counted.
        if (state != mState) {
            mState = state;
            notifyChange(SERVICE_STATE_CHANGED);
            initRemoteControlClient();

            if (mState == STATE_PLAYING) {
                // Entered only on a transition into PLAYING, and every transition out removes the
                // pending tick, so at most one tick chain runs at a time.
                startTimeListenedHandler();
            } else {
                stopTimeListenedHandler();
            }
        }
    }

    /**
     * Sends out a broadcast with the given action, such as
     * AudioService.SERVICE_STATE_CHANGED. The intent carries no extras; listen
     * for it by registering a BroadcastReceiver for that action.
     * 
     * @param what
     */
    private void notifyChange(String what) {
        sendBroadcast(new Intent(what));
    }

    /**
     * Handler used to get the time played and fire it off to the
     * onProgressUpdated event
     */
    private void startTimeListenedHandler() {
        Message msg = mTimeListenedHandler
                .obtainMessage(MESSAGE_UPDATE_TIME_LISTENED);
        // The first tick comes one second after playback starts.
        mTimeListenedHandler.sendMessageDelayed(msg, 1000);
    }

    private void stopTimeListenedHandler() {
        mTimeListenedHandler.removeMessages(MESSAGE_UPDATE_TIME_LISTENED);
    }

    private void resetTimePlayed() {
        // Only zeroes the counter; a running tick keeps counting from the new value.
        mTotalTimePlayed = 0;
    }

    /*****************************************************************
     * 
     * Stubs for analytics callbacks. Can be overridden to provide your own
     * implementation.
     * 
     */
    protected void onProgressUpdated(int timeInSeconds) {
        // To be implemented for analytics callbacks
    }

    /**
     * The play button was pressed
     * @param fromNotification - Whether this was from the notification
     * @param fromLockScreen - Whether this was from the lock screen
     */
    protected void trackPlayButtonClicked(boolean fromNotification, boolean fromLockScreen) {
        // To be implemented for analytics callbacks
    }

    /**
     * The pause button was pressed
     * @param fromNotification - Whether this was from the notification
     * @param fromLockScreen - Whether this was from the lock screen
     */
    protected void trackPauseButtonClicked(boolean fromNotification, boolean fromLockScreen) {
        // To be implemented for analytics callbacks
    }

    /**
     * The stop button was pressed
     * @param fromNotification - Whether this was from the notification
     * @param fromLockScreen - Whether this was from the lock screen
     */
    protected void trackStopButtonClicked(boolean fromNotification, boolean fromLockScreen) {
        // To be implemented for analytics callbacks
    }

    /**
     * isFatal is true for player, prepare, resume and ducking errors and false for a null intent,
     * an empty URL and a failed image load.
     */
    protected void trackException(String message, Exception ex, boolean isFatal) {
        // To be implemented for analytics callbacks
    }

}
