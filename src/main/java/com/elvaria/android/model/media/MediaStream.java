/*
 * Read-only pair; AssetUtils matches streamType ignoring case to pick a stream.
 */
package com.elvaria.android.model.media;

/**
 * One stream of a media item, e.g. {"streamType":"icecast","url":"http://…/a.mp3"}.
 */
public class MediaStream {

	private String streamType;
	private String url;

	public String getStreamType() {
		return streamType;
	}

	public String getUrl() {
		return url;
	}
}
