package com.galsario.remote.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsario.remote.utils.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way the device's launcher does, with Robolectric as the device: not a test,
 * run by  mvn -Prun-app test  (see README). It registers the store stand-in, sends the
 * network's sticky connectivity broadcast, launches the
 * ACTION_MAIN/CATEGORY_LAUNCHER activity, follows the activity it hands on to, lets the app's
 * posted work run for a few seconds, prints the screen's visible text and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		com.galsario.standin.Store.register(app);
		// The device's network is up: its sticky connectivity broadcast reaches whoever registers.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// -Dwalkthrough.done=true starts as the device does once the walkthrough was completed on an
		// earlier start: with FIRSTRUN cleared.
		if (Boolean.getBoolean("walkthrough.done"))
			Common.getSharedPreferences(app).edit().putBoolean("FIRSTRUN", false).commit();

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty())
			throw new IllegalStateException("no launcher activity in the manifest");
		main.setClassName(app.getPackageName(), found.get(0).activityInfo.name);

		Activity activity = start(main);
		// An activity that hands on to another and finishes (the walkthrough once done) is followed.
		Intent next;
		while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null)
			activity = start(next);

		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}

		View decor = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		dumpText(decor, text);
		System.out.println("SCREEN TEXT:\n" + text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			StringBuilder dialogText = new StringBuilder();
			dumpText(dialog.getWindow().getDecorView(), dialogText);
			System.out.println("DIALOG TEXT:\n" + dialogText);
		}

		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File out = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("SCREENSHOT " + out + " " + bmp.getWidth() + "x" + bmp.getHeight());
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		String name = intent.getComponent().getClassName();
		System.out.println("LAUNCH " + name);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static void dumpText(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0)
				sb.append("  ").append(t).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				dumpText(g.getChildAt(i), sb);
		}
	}
}
