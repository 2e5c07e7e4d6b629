/*
 * Image.getUrl returns null for any constant it has no case for.
 */
package com.elvaria.android.model.gallery;

/**
 * The sizes an Image holds, named after its JSON keys.
 */
public enum ImageType {
	SMALL,
	MEDIUM,
	LARGE
}
