package com.elvaria.android.media.util.filter;

/**
 * The media filters a view can be told to use (attr mediaFilterType, read by ordinal:
 * ooyala_video_player = 0, audio_service = 1).
 */
public enum MediaFilterType {
	/** OoyalaVideoActivityFilter: media the video player activity can play. */
	OOYALA_VIDEO_ACTIVITY,
	/** AudioServiceFilter: media with an icecast stream for the audio service. */
	AUDIO_SERVICE
}
