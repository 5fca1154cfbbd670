/*
 * Preference-header activity that lists the about pages from R.xml.preference_about_headers and
 * opens each as one of the four fragments that isValidFragment allows. onCreate stores the app's
 * PackageInfo in a static field that the about fragment reads. A FlurryAgent session runs from
 * onStart to onStop. The home button simply finishes the activity.
 */
package com.galsario.remote.preference;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

import java.util.List;

public class RemoteAbout extends PreferenceActivity{
	/**
	 * This is static so RemoteAbout$AboutFragment can read it, and it stays unchanged if the
	 * lookup fails.
	 */
	static PackageInfo packageInfo;
	private static final String LOG_TAG = "IRISView";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list's help area asks for the help page itself, in place of the headers.
        if ("help".equals(getIntent().getStringExtra("data")))
            getIntent().putExtra(EXTRA_SHOW_FRAGMENT, RemoteAbout$HelpFragment.class.getName());
        // The extra has to be set before this call, because super.onCreate reads
        // EXTRA_SHOW_FRAGMENT to choose the first screen.
        super.onCreate(savedInstanceState);
        try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "MoreDetailActivity::onCreate", e);
		}        
        getActionBar().setTitle(getString(R.string.menu_more));
    }
	
	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.preference_about_headers, target);
	}

	/**
	 * Only the four about pages of the headers may be shown here.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return RemoteAbout$AboutFragment.class.getName().equals(fragmentName)
				|| RemoteAbout$HelpFragment.class.getName().equals(fragmentName)
				|| RemoteAbout$EulaFragment.class.getName().equals(fragmentName)
				|| RemoteAbout$AcknowledgementFragment.class.getName().equals(fragmentName);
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
		// Returning false leaves any other menu item to default handling.
		return false;
	}
}
