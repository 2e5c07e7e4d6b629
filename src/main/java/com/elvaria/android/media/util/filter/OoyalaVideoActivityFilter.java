/*
 * Applies the same state and Android-version rules as the live-stream filter, and also rejects
 * items whose uid is null, empty or whitespace only. accept runs the playability checks first and
 * the device check second.
 */
package com.elvaria.android.media.util.filter;

import android.os.Build;

import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaState;
import com.elvaria.android.model.media.MediaType;

public class OoyalaVideoActivityFilter implements MediaFilter {

	@Override
	public boolean accept(Media media) {
		return isPlayable(media) && isCompatibleWithDevice(media);
	}

	@Override
	public boolean isPlayable(Media media) {
		if (media == null || 
			media.getMediaState() == null) {
			return false;
		}
		
		if (MediaState.FINISHED.equals(media.getMediaState())) {
			return false;
		}
		
		String uid = media.getUid();
		// trim() makes a uid made only of spaces, such as "   ", count as missing.
		if (uid == null || "".equals(uid.trim())) {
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
		
		// Only live types are gated by version; an on-demand item passes on any SDK level.
		if (isHtml5Stream && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return false;
		}
		
		return true;
	}

}
