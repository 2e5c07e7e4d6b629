/*
 * Accepts a media item when it has a media state other than FINISHED and, for the LIVE_VIDEO or
 * LIVE_AUDIO types, the device runs Ice Cream Sandwich or later. Other media types pass the device
 * check on any Android version.
 */
package com.elvaria.android.media.util.filter;

import android.os.Build;

import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaState;
import com.elvaria.android.model.media.MediaType;

public class LiveStreamVideoActivityFilter implements MediaFilter {

	@Override
	public boolean accept(Media media) {
		return isPlayable(media) && isCompatibleWithDevice(media);
	}

	@Override
	public boolean isPlayable(Media media) {
		// A null state rejects the item rather than counting as not finished.
		if (media == null || media.getMediaState() == null) {
			return false;
		}
		
		if (MediaState.FINISHED.equals(media.getMediaState())) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isCompatibleWithDevice(Media media) {
		if (media == null) {
			return false;
		}
		
		// Live video and audio are only supported on Ice Cream Sandwich and above
		boolean isHtml5Stream = MediaType.LIVE_VIDEO.equals(media.getMediaType()) || MediaType.LIVE_AUDIO.equals(media.getMediaType());
		
		if (isHtml5Stream && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return false;
		}
		
		return true;
	}
}
