/*
 * Names the logo variants; the wrapper lowercases the chosen one to fill the school logo feed URL.
 */
package com.elvaria.android.event.view.state;

/**
 * The variant of a team logo a view prefers. Layouts pick one with the preferredIconType
 * attribute, whose values are these ordinals (normal, light, dark).
 */
public enum IconType {
	NORMAL,
	LIGHT,
	DARK
}
