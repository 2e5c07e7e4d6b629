/*
 * Stand-in for the Ooyala Android SDK (com.ooyala.android), which no registry serves here:
 * the domain the partner's content is licensed for, handed to the stand-in OoyalaPlayer.
 */
package com.ooyala.android;

public class PlayerDomain {

	private final String mDomain;

	public PlayerDomain(String domain) {
		mDomain = domain;
	}

	@Override
	public String toString() {
		return mDomain;
	}
}
