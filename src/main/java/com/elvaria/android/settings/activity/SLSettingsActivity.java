/*
 * Sets a layout on creation and puts the settings fragment into its fragment_container view.
 * Subclasses can swap the layout and the fragment through the two protected factory methods, but
 * any layout they return must contain R.id.fragment_container.
 */
package com.elvaria.android.settings.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.elvaria.android.settings.R;
import com.elvaria.android.settings.fragment.SLSettingsFragment;

public class SLSettingsActivity
  extends ActionBarActivity
{
  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutResId());
    initFragments();
  }

  protected int getLayoutResId() {
    return(R.layout.activity_settings_list);
  }

  protected void initFragments() {
    FragmentManager     manager = getSupportFragmentManager();
    FragmentTransaction trans   = manager.beginTransaction();
    // Runs on every onCreate, including recreation, so a fresh fragment replaces any restored one.
    trans.replace(R.id.fragment_container, getSettingsListFragment());
    trans.commit();
  }

  protected SLSettingsFragment getSettingsListFragment() {
    return(new SLSettingsFragment());
  }
}
