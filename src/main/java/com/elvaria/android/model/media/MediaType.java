/*
 * AssetUtils also matches LIVE_AUDIO, LIVE_VIDEO, OD_AUDIO and OD_VIDEO by name against asset
 * section keys, so those names must stay as they are.
 */
package com.elvaria.android.model.media;

/**
 * Kind of a media item. MediaIconEventView reads the mediaType attribute with values()[attr], so
 * this declaration order must match the order of the mediaType enum values in attrs.xml
 * (audio, live_audio, live_video, od_audio, od_video, video = 0..5).
 */
public enum MediaType {
	AUDIO,
	LIVE_AUDIO,
	LIVE_VIDEO,
	OD_AUDIO,
	OD_VIDEO,
	VIDEO
}
