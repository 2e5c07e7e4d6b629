/*
 * Finds media in an asset map by scanning an ordered list of section keys and returning the first
 * entry a MediaFilter accepts, or the very first entry when the filter is null. Every public
 * lookup goes through the private getPrimaryMediaAssetByFilter, which reads each section through
 * getMediaFromSection. That helper turns raw Gson maps into Media with a JSON round trip, and
 * stamps each one with the MediaType whose name equals the section key. The Gson instance and the
 * lazily created default filter are the only shared state.
 */
package com.elvaria.android.media.util;

import com.elvaria.android.media.util.filter.MediaFilter;
import com.elvaria.android.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaState;
import com.elvaria.android.model.media.MediaStream;
import com.elvaria.android.model.media.MediaType;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads the media of an asset map (an event's or episode's "assets"): sections keyed LIVE_VIDEO,
 * LIVE_AUDIO, OD_VIDEO and OD_AUDIO, each holding a list of media (raw Gson maps as parsed, or
 * Media). Every method accepts null maps and media and answers null (or false) for them.
 */
public final class AssetUtils {

	/**
	 * These strings must equal MediaType constant names, because getMediaType matches them by
	 * name() to tag each media with its section's type.
	 */
	private static final String SECTION_LIVE_VIDEO = "LIVE_VIDEO";
	private static final String SECTION_LIVE_AUDIO = "LIVE_AUDIO";
	private static final String SECTION_OD_VIDEO = "OD_VIDEO";
	private static final String SECTION_OD_AUDIO = "OD_AUDIO";

	/**
	 * The order inside each array is the search order: the helper returns from the first section
	 * that holds an accepted media and never looks further.
	 */
	private static final String[] LIVE_SECTIONS = { SECTION_LIVE_VIDEO, SECTION_LIVE_AUDIO };
	private static final String[] OD_SECTIONS = { SECTION_OD_VIDEO, SECTION_OD_AUDIO };
	private static final String[] AUDIO_SECTIONS = { SECTION_LIVE_AUDIO, SECTION_OD_AUDIO };
	private static final String[] VIDEO_SECTIONS = { SECTION_LIVE_VIDEO, SECTION_OD_VIDEO };
	/** Live before on-demand, video before audio. */
	private static final String[] ALL_SECTIONS = { SECTION_LIVE_VIDEO, SECTION_LIVE_AUDIO, SECTION_OD_VIDEO,
			SECTION_OD_AUDIO };

	private static final Gson GSON = new Gson();
	/**
	 * Created on the first call to getDefaultMediaFilter and reused by every later call.
	 */
	private static MediaFilter DEFAULT_MEDIA_FILTER;

	private AssetUtils() {
	}

	/**
	 * The filter used where a caller names none: media the Ooyala video activity can play.
	 */
	public static MediaFilter getDefaultMediaFilter() {
		if (DEFAULT_MEDIA_FILTER == null) {
			DEFAULT_MEDIA_FILTER = new OoyalaVideoActivityFilter();
		}
		return DEFAULT_MEDIA_FILTER;
	}

	/** The first live media (video before audio) that the filter accepts. */
	public static Media getPrimaryLiveMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter) {
		return getPrimaryMediaAssetByFilter(assets, filter, LIVE_SECTIONS);
	}

	/** The first on-demand media (video before audio) that the filter accepts. */
	public static Media getPrimaryODMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter) {
		return getPrimaryMediaAssetByFilter(assets, filter, OD_SECTIONS);
	}

	/** The first audio media (live before on-demand) that the filter accepts. */
	public static Media getPrimaryAudioMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter) {
		return getPrimaryMediaAssetByFilter(assets, filter, AUDIO_SECTIONS);
	}

	/** The first video media (live before on-demand) that the filter accepts. */
	public static Media getPrimaryVideoMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter) {
		return getPrimaryMediaAssetByFilter(assets, filter, VIDEO_SECTIONS);
	}

	/** The first media of any section (live before on-demand, video before audio) that the filter accepts. */
	public static Media getPrimaryMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter) {
		return getPrimaryMediaAssetByFilter(assets, filter, ALL_SECTIONS);
	}

	/** The first media of any section, unfiltered. */
	public static Media getPrimaryMediaAsset(Map<String, Object> assets) {
		return getPrimaryMediaAssetByFilter(assets, null, ALL_SECTIONS);
	}

	/**
	 * The first media of one section, tagged with the section's MediaType; null when the section
	 * is missing or empty.
	 */
	public static Media getPrimaryMediaFromSection(Map<String, Object> assets, String sectionKey) {
		// Converts the whole section even though only the head is used; a key that names no
		// MediaType gets no type stamp, because getMediaType returns null for it.
		List<Media> media = getMediaFromSection(assets, sectionKey);
		return media.isEmpty() ? null : media.get(0);
	}

	/**
	 * The constant is the receiver, so a null state gives false instead of throwing.
	 */
	public static boolean isBroadcastingMediaAsset(Media media) {
		return media != null && MediaState.BROADCASTING.equals(media.getMediaState());
	}

	/**
	 * The media's first stream of the given type ("icecast", …, ignoring case), or null.
	 */
	public static MediaStream getStreamByStreamType(Media media, String streamType) {
		if (media == null || media.getStreams() == null || streamType == null) {
			return null;
		}
		for (MediaStream stream : media.getStreams()) {
			// Null entries are skipped and case is ignored, so "ICECAST" finds a stream typed
			// "icecast"; when several streams share a type, the first one wins.
			if (stream != null && streamType.equalsIgnoreCase(stream.getStreamType())) {
				return stream;
			}
		}
		return null;
	}

	/**
	 * Example: with AUDIO_SECTIONS and a filter that rejects both LIVE_AUDIO entries, the first
	 * accepted OD_AUDIO entry is returned, and null comes back only when no section yields a
	 * match.
	 */
	private static Media getPrimaryMediaAssetByFilter(Map<String, Object> assets, MediaFilter filter,
			String[] sectionKeys) {
		for (String sectionKey : sectionKeys) {
			for (Media media : getMediaFromSection(assets, sectionKey)) {
				if (filter == null || filter.accept(media)) {
					return media;
				}
			}
		}
		return null;
	}

	/**
	 * The section's media in their order, each tagged with the section's MediaType. Entries that
	 * are not media objects are skipped.
	 */
	private static List<Media> getMediaFromSection(Map<String, Object> assets, String sectionKey) {
		// Always returns a list, empty for null input, so callers iterate it without checks.
		if (assets == null || sectionKey == null) {
			return Collections.emptyList();
		}
		Object section = assets.get(sectionKey);
		if (section == null) {
			return Collections.emptyList();
		}

		// A section that holds a single object instead of an array is treated as a one-item list.
		List<?> entries = section instanceof List ? (List<?>) section : Collections.singletonList(section);
		MediaType sectionType = getMediaType(sectionKey);
		List<Media> result = new ArrayList<Media>();
		for (Object entry : entries) {
			Media media = toMedia(entry);
			if (media != null) {
				// When the entry was already a Media, this sets the type on that same stored
				// object; maps are converted fresh on each call, so nothing is written back to
				// them.
				if (sectionType != null) {
					media.setMediaType(sectionType);
				}
				result.add(media);
			}
		}
		return result;
	}

	private static Media toMedia(Object entry) {
		if (entry instanceof Media) {
			return (Media) entry;
		}
		// Strings, numbers and other non-object entries are dropped here.
		if (!(entry instanceof Map)) {
			return null;
		}
		try {
			// Going through a JSON tree lets Gson apply Media's field mapping to a map that was
			// parsed without a target type; content that fails to parse yields null instead of an
			// exception.
			return GSON.fromJson(GSON.toJsonTree(entry), Media.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * Exact, case-sensitive match against the constant names.
	 */
	private static MediaType getMediaType(String sectionKey) {
		for (MediaType type : MediaType.values()) {
			if (type.name().equals(sectionKey)) {
				return type;
			}
		}
		return null;
	}
}
