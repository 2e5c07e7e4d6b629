/*
 * Wraps the settings list, which starts empty and has only a getter.
 */
package com.elvaria.android.model.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings feed: {"settings":[…]}.
 */
public class Settings {

	private List<Setting> settings = new ArrayList<Setting>();

	public List<Setting> getSettings() {
		return settings;
	}

}
