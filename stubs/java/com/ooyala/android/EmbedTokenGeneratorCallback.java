/*
 * Stand-in for the Ooyala Android SDK (com.ooyala.android), which no registry serves here:
 * the callback through which an EmbedTokenGenerator answers the player (null = no token).
 */
package com.ooyala.android;

public interface EmbedTokenGeneratorCallback {

	void setEmbedToken(String token);
}
