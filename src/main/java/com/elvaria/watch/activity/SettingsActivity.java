/*
 * Supplies the shared settings screen with SettingsListFragment as its list and builds an explicit
 * launch intent for it.
 */
package com.elvaria.watch.activity;

import android.content.Context;
import android.content.Intent;

import com.elvaria.android.settings.activity.SLSettingsActivity;
import com.elvaria.android.settings.fragment.SLSettingsFragment;
import com.elvaria.watch.fragment.SettingsListFragment;

public class SettingsActivity extends SLSettingsActivity {

    @Override
    protected SLSettingsFragment getSettingsListFragment() {

        return new SettingsListFragment();
    }

    public static Intent getDefaultIntent(Context packageContext) {

        return new Intent(packageContext, SettingsActivity.class);
    }
}
