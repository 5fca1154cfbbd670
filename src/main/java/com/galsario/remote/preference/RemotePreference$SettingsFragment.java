package com.galsario.remote.preference;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.galsario.remote.xdisplay.R;

/**
 * The settings page: check boxes for the keys the rest of the app reads (HINTCHECK, AUTOCONNECT,
 * AUTOLOCK, SP_KEY_COMPATIBLE_MODE, SP_KEY_NETWORK_DEGRADATION). They are stored in the default
 * shared preferences, the ones Common.getSharedPreferences gives the app.
 */
public class RemotePreference$SettingsFragment extends PreferenceFragment
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.settings);
  }
}
