package com.elvaria.android.media.util.filter;

import com.elvaria.android.model.media.Media;

/**
 * Decides whether a media asset can be played by one player on this device.
 */
public interface MediaFilter {

	/** True when the media is both playable and compatible with this device. */
	public boolean accept(Media media);

	/** True when the media itself can be played by this filter's player (state, ids, streams). */
	public boolean isPlayable(Media media);

	/** True when this device can play the media's kind. */
	public boolean isCompatibleWithDevice(Media media);
}
