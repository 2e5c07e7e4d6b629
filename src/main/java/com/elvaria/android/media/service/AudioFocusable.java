package com.elvaria.android.media.service;

/**
 * Something that plays audio and reacts when it gains or loses the audio focus.
 */
public interface AudioFocusable {

    /** The focus came back: play at full volume again. */
    public void focusGained();

    /**
     * The focus went away.
     *
     * @param isTransient the loss is expected to end soon (a call, a notification sound)
     * @param canDuck     playback may go on at a lowered volume
     */
    public void focusLost(boolean isTransient, boolean canDuck);
}
