package com.elvaria.watch.settings;

import android.annotation.SuppressLint;
import android.preference.PreferenceFragment;

/**
 * A settings pane with no preferences, for headers that open a web page, a dialog or another
 * screen instead of a pane of their own.
 */
@SuppressLint("NewApi")
public class EmptyPreferenceFragment extends PreferenceFragment {
}
