/*
 * Holds up to three image URLs and picks one by size; findThumbnail tries the sizes in the order
 * the caller gives, or in the default order.
 */
package com.elvaria.android.model.gallery;

import android.text.TextUtils;

/**
 * The image of a show, episode or featured item in up to three sizes:
 * {"small":"…","medium":"…","large":"…"}. Any size may be missing.
 */
public class Image {

	/**
	 * The order findThumbnail() tries: a thumbnail prefers the smallest image there is.
	 */
	private static final ImageType[] DEFAULT_THUMBNAIL_ORDER = { ImageType.SMALL, ImageType.MEDIUM, ImageType.LARGE };

	private String small;
	private String medium;
	private String large;

	public String getMedium() {
		return medium;
	}

	/**
	 * A null type returns null here, because a switch on a null enum would throw.
	 */
	public String getUrl(ImageType type) {
		if (type == null) {
			return null;
		}
		switch (type) {
			case SMALL:
				return small;
			case MEDIUM:
				return medium;
			case LARGE:
				return large;
			default:
				return null;
		}
	}

	public String findThumbnail() {
		return findThumbnail(DEFAULT_THUMBNAIL_ORDER);
	}

	/**
	 * Returns the first non-empty URL among the sizes in the given order, or null when none of
	 * them is set.
	 */
	public String findThumbnail(ImageType... order) {
		if (order != null) {
			for (ImageType type : order) {
				String url = getUrl(type);
				// TextUtils.isEmpty treats null and "" alike, so with small "" and medium "m.jpg"
				// the default order returns "m.jpg".
				if (!TextUtils.isEmpty(url)) {
					return url;
				}
			}
		}
		return null;
	}
}
