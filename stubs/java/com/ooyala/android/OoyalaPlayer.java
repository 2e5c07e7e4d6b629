/*
 * Stand-in for the Ooyala Android SDK's player (com.ooyala.android.OoyalaPlayer), which no registry
 * serves here. It plays nothing and reaches no Ooyala host: it keeps what the app hands it (partner
 * code, domain, embed code, ad set code and the token from the EmbedTokenGenerator) and reports the
 * player states the app observes. Observers get STATE_CHANGED_NOTIFICATION after each state change;
 * getState() tells the new state.
 * Written from the calls of com.elvaria.android.media.ooyala.OoyalaVideoActivity.
 */
package com.ooyala.android;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Observable;

public class OoyalaPlayer extends Observable {

	public static final String STATE_CHANGED_NOTIFICATION = "stateChanged";

	public enum State {
		INIT, LOADING, READY, PLAYING, PAUSED, COMPLETED, SUSPENDED, ERROR
	}

	private final String mPcode;
	private final PlayerDomain mDomain;
	private final EmbedTokenGenerator mTokenGenerator;

	private State mState = State.INIT;
	private String mEmbedCode;
	private String mAdSetCode;
	private String mEmbedToken;
	private boolean mPlayWhenReady = false;

	public OoyalaPlayer(String pcode, PlayerDomain domain, EmbedTokenGenerator tokenGenerator) {
		mPcode = pcode;
		mDomain = domain;
		mTokenGenerator = tokenGenerator;
	}

	/**
	 * Loads an asset: false (and ERROR) without an embed code, partner code or domain. Otherwise the
	 * player is LOADING until the token generator answers, then READY (PLAYING if play() came first).
	 */
	public boolean setEmbedCodeWithAdSetCode(String embedCode, String adSetCode) {
		mEmbedCode = embedCode;
		mAdSetCode = adSetCode;
		mEmbedToken = null;
		if (TextUtils.isEmpty(embedCode) || TextUtils.isEmpty(mPcode) || mDomain == null
				|| TextUtils.isEmpty(mDomain.toString())) {
			setState(State.ERROR);
			return false;
		}
		setState(State.LOADING);
		final String requested = embedCode;
		EmbedTokenGeneratorCallback callback = new EmbedTokenGeneratorCallback() {
			@Override
			public void setEmbedToken(String token) {
				// An answer for an asset that has since been replaced is dropped.
				if (requested.equals(mEmbedCode) && mState == State.LOADING) {
					mEmbedToken = token;
					setState(mPlayWhenReady ? State.PLAYING : State.READY);
				}
			}
		};
		if (mTokenGenerator != null) {
			mTokenGenerator.getTokenForEmbedCodes(Collections.singletonList(embedCode), callback);
		} else {
			callback.setEmbedToken(null);
		}
		return true;
	}

	public void play() {
		if (mState == State.LOADING) {
			mPlayWhenReady = true;
		} else if (mState == State.READY || mState == State.PAUSED || mState == State.SUSPENDED
				|| mState == State.COMPLETED) {
			setState(State.PLAYING);
		}
	}

	public void pause() {
		mPlayWhenReady = false;
		if (mState == State.PLAYING) {
			setState(State.PAUSED);
		}
	}

	/** Releases the (absent) renderer of a loaded asset; resume() comes back paused. */
	public void suspend() {
		if (mState == State.READY || mState == State.PLAYING || mState == State.PAUSED) {
			setState(State.SUSPENDED);
		}
	}

	public void resume() {
		if (mState == State.SUSPENDED) {
			setState(State.PAUSED);
		}
	}

	public boolean isPlaying() {
		return mState == State.PLAYING;
	}

	public State getState() {
		return mState;
	}

	public String getPcode() {
		return mPcode;
	}

	public PlayerDomain getDomain() {
		return mDomain;
	}

	public String getEmbedCode() {
		return mEmbedCode;
	}

	public String getAdSetCode() {
		return mAdSetCode;
	}

	public String getEmbedToken() {
		return mEmbedToken;
	}

	private void setState(State state) {
		if (state != mState) {
			mState = state;
			setChanged();
			notifyObservers(STATE_CHANGED_NOTIFICATION);
		}
	}
}
