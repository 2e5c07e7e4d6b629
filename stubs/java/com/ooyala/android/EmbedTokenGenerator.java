/*
 * Stand-in for the Ooyala Android SDK (com.ooyala.android), which no registry serves here:
 * the interface an app implements to hand the player an embed token for protected content.
 * Written from its callers (VideoPlayerActivity, OoyalaVideoActivity and the stand-in OoyalaPlayer).
 */
package com.ooyala.android;

import java.util.List;

public interface EmbedTokenGenerator {

	/**
	 * Asked by the player for the embed codes it is about to load; the answer goes to
	 * callback.setEmbedToken, now or later.
	 */
	void getTokenForEmbedCodes(List<String> embedCodes, EmbedTokenGeneratorCallback callback);
}
