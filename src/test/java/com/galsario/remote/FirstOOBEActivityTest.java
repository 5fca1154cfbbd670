/*
 * Clicks the first-run walkthrough's single button through its welcome, install and complete
 * titles. The third click opens the list screen, finishes the walkthrough and stores `FIRSTRUN` as
 * false. A second launch, reading that stored flag, skips the pages and goes straight to the list
 * screen.
 */
package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstOOBEActivityTest {

	@Test
	public void walkthroughEndsOnTheListAndIsNotShownAgain() {
		FirstOOBEActivity oobe = Robolectric.buildActivity(FirstOOBEActivity.class).setup().get();
		TextView title = (TextView) oobe.findViewById(R.id.oobe_title);
		Button button = (Button) oobe.findViewById(R.id.oobe_btn);
		assertEquals(oobe.getString(R.string.oobe_welcome_title), title.getText().toString());
		assertEquals(oobe.getString(R.string.oobe_welcome_button), button.getText().toString());

		button.performClick();
		assertEquals(oobe.getString(R.string.oobe_install_title), title.getText().toString());
		button.performClick();
		assertEquals(oobe.getString(R.string.oobe_complete_title), title.getText().toString());
		// Reaching the complete page starts nothing yet; only the next click moves on.
		assertNull(shadowOf(oobe).getNextStartedActivity());
		button.performClick();

		Intent started = shadowOf(oobe).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(oobe.isFinishing());
		// The default of true means a missing key reads as a first run, so false here shows the
		// walkthrough wrote the key.
		assertFalse(Common.getSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("FIRSTRUN", true));

		// A second instance reads the stored flag and forwards at once instead of showing the
		// welcome page.
		FirstOOBEActivity again = Robolectric.buildActivity(FirstOOBEActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
