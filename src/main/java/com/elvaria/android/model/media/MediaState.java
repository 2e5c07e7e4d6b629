/*
 * AssetUtils.isBroadcastingMediaAsset compares against BROADCASTING, so renaming that constant
 * changes which media count as broadcasting.
 */
package com.elvaria.android.model.media;

/**
 * Broadcast state of a media item; the JSON carries the constant names.
 */
public enum MediaState {
	BROADCASTING,
	UPCOMING,
	FINISHED,
	UNKNOWN
}
