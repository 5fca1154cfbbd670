package com.galsario.remote.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

import java.util.List;

/**
 * Settings screen whose headers come from preference_headers_nocrossfirewall: the settings page
 * (RemotePreference$SettingsFragment) and the experimental features page
 * (ExperimentalFeaturesFragment).
 */
public class RemotePreference extends PreferenceActivity {
	/**
	 * Whether the list holds a "dvmtest" computer, from the "bHasDvmtest" extra MainActivity passes.
	 * Static, because a header opened on a small screen starts this activity again without that
	 * extra; ExperimentalFeaturesFragment reads it to show its send log button.
	 */
	static boolean hasDvmTest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().hasExtra("bHasDvmtest")) {
			hasDvmTest = getIntent().getBooleanExtra("bHasDvmtest", false);
		}
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(getString(R.string.menu_settings));
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.preference_headers_nocrossfirewall, target);
	}

	/**
	 * Only the two pages of the headers may be shown here.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return RemotePreference$SettingsFragment.class.getName().equals(fragmentName)
				|| ExperimentalFeaturesFragment.class.getName().equals(fragmentName);
	}

	@Override
	public void onStart() {
		super.onStart();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		FlurryAgent.onStartSession(this, Common.getFlurryApiKey());
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return false;
	}
}
