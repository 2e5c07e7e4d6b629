/*
 * Accepts a media item only when it is non-null, has a non-empty stream list, and AssetUtils finds
 * a stream of type "icecast" in it; the device check only requires a non-null item.
 */
package com.elvaria.android.media.util.filter;

import com.elvaria.android.media.util.AssetUtils;
import com.elvaria.android.model.media.Media;

public class AudioServiceFilter implements MediaFilter {

	private static final String STREAM_TYPE_ICECAST = "icecast";
	
	@Override
	public boolean accept(Media media) {
		return isPlayable(media) && isCompatibleWithDevice(media);
	}

	@Override
	public boolean isPlayable(Media media) {
		if (media == null || 
			media.getStreams() == null || 
			media.getStreams().size() == 0 ||
			AssetUtils.getStreamByStreamType(media, STREAM_TYPE_ICECAST) == null) {
			return false;
		}
		
		return true;
	}

	@Override
	public boolean isCompatibleWithDevice(Media media) {
		return media != null;
	}
}
