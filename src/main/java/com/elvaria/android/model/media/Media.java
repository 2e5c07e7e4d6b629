/*
 * Gson bean for one media item; mediaType is the only field with a setter, so every other value
 * comes from the JSON.
 */
package com.elvaria.android.model.media;

import com.elvaria.android.model.appconfig.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * A video or audio item, from the videos feed or from an event's or episode's assets.
 */
public class Media {

	private String uid;
	private String title;
	private String thumbnail;
	/**
	 * "yyyy-MM-dd'T'HH:mm:ss"
	 */
	private String date;
	/**
	 * "audio" or "video".
	 */
	private String type;
	/**
	 * AssetUtils sets this from the asset section key, which overrides any value the JSON gave.
	 */
	private MediaType mediaType;
	private MediaState mediaState;
	/**
	 * "ooyala" or "livestream".
	 */
	private String source;
	private String url;
	/**
	 * Starts empty, so a missing key gives an empty list, but an explicit JSON null still leaves
	 * it null.
	 */
	private List<Link> links = new ArrayList<Link>();
	/**
	 * AssetUtils.getStreamByStreamType reads this list and still checks it for null.
	 */
	private List<MediaStream> streams = new ArrayList<MediaStream>();

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * The media type's constant name ("VIDEO", "LIVE_AUDIO", …), or null when it is not known.
	 */
	public String getMediaTypeString() {
		return mediaType == null ? null : mediaType.toString();
	}

	public MediaState getMediaState() {
		return mediaState;
	}

	public String getSource() {
		return source;
	}

	public String getUrl() {
		return url;
	}

	public List<Link> getLinks() {
		return links;
	}

	public List<MediaStream> getStreams() {
		return streams;
	}

}
