/*
 * Connects one AudioFocusable to the system audio focus of the music stream. Callers request focus
 * before playing and abandon it when done. This object is the registered listener in both calls.
 * Each focus change the system reports is turned into focusGained or into focusLost with its
 * transient and duck flags.
 */
package com.elvaria.android.media.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons the music stream's audio focus for an AudioFocusable, and passes the
 * focus changes on to it.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager mAudioManager;
    private final AudioFocusable mFocusable;

    public AudioFocusHelper(Context context, AudioFocusable focusable) {
        // The application context is used so the helper does not keep the given context, such as
        // an activity, alive.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /**
     * @return AudioManager.AUDIOFOCUS_REQUEST_GRANTED or AUDIOFOCUS_REQUEST_FAILED
     */
    @SuppressWarnings("deprecation")
    public int requestAudioFocus() {
        // Asks for lasting focus; the returned result tells the caller whether it may start
        // playing.
        return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @SuppressWarnings("deprecation")
    public int abandonAudioFocus() {
        return mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A helper built without a focusable still requests and abandons focus but ignores the
        // changes.
        if (mFocusable == null) {
            return;
        }

        // Example: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK gives focusLost(true, true), and a permanent
        // AUDIOFOCUS_LOSS gives focusLost(false, false); other codes are dropped.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.focusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                mFocusable.focusLost(false, false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mFocusable.focusLost(true, false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.focusLost(true, true);
                break;
            default:
                break;
        }
    }
}
