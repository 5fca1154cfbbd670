/*
 * Checks the menu paths that start from MainActivity's list: the driver help alert on first start,
 * the RemoteAbout screen with its four header pages, and the share and contact intents. setUp
 * resets the host and clears every preference, so each test sees a first start. Page checks run
 * pending fragment transactions, find a header's fragment by its class name, and then assertPage
 * compares the WebView's last loaded URL and reads the asset to confirm it holds an HTML body.
 */
package com.galsario.remote.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceActivity;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsario.remote.MainActivity;
import com.galsario.remote.TestSupport;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The list's other menu items and help: the Mac driver help on the first start, "more" with its
 * four pages, share and contact.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutShareTest {
	private Application app;

	@Before
	public void setUp() {
		app = TestSupport.freshHost();
		// Clearing the preferences is what makes the driver help count as a first start.
		Common.getSharedPreferences(app).edit().clear().commit();
	}

	private MainActivity startList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idles so that dialogs posted during setup are showing before the test looks.
		ShadowLooper.idleMainLooper();
		return main;
	}

	@Test
	public void macDriverHelpShowsOnTheFirstStartOnly() {
		startList();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(app.getString(R.string.xdisplay_help_mac_driver_title), shadowOf(help).getTitle().toString());
		help.dismiss();

		startList();
		// The second start adds no new alert, so the latest one is still the dismissed help.
		assertSame(help, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void moreListsAboutHelpEulaAndAcknowledgementsAndEachOpens() throws Exception {
		MainActivity main = startList();
		shadowOf(main).clickMenuItem(R.id.menu_more);
		// The intent is taken out now, so the help area's start later is read on its own.
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(RemoteAbout.class.getName(), more.getComponent().getClassName());
		// The list's help area opens the same screen on its help page; Back leaves it.
		main.findViewById(R.id.help_layout_area).performClick();
		// Built from the intent that the help area started, which must open on the help fragment.
		RemoteAbout help = Robolectric.buildActivity(RemoteAbout.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertPage(page(help, RemoteAbout$HelpFragment.class.getName()), R.id.help, "help.html",
				"file:///android_asset/help.html");
		help.onBackPressed();
		assertTrue(help.isFinishing());

		RemoteAbout about = Robolectric.buildActivity(RemoteAbout.class, more).setup().get();
		ListAdapter headers = about.getListAdapter();
		String[] titles = { app.getString(R.string.about), app.getString(R.string.help), app.getString(R.string.eula),
				app.getString(R.string.acknowledge) };
		// There must be exactly four headers, in the order About, Help, EULA and Acknowledgements.
		assertEquals(titles.length, headers.getCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((PreferenceActivity.Header) headers.getItem(i)).getTitle(app.getResources()));

		String version = app.getString(R.string.version_info, "1.0", 1);
		assertEquals(version, ((TextView) open(about, 0).getView().findViewById(R.id.version_info)).getText());
		assertPage(open(about, 1), R.id.help, "help.html", "file:///android_asset/help.html");
		String eulaUrl = "file:///android_asset/V11_EULA_110503.html";
		WebView eula = assertPage(open(about, 2), R.id.eula, "V11_EULA_110503.html", eulaUrl);
		// JavaScript must be on, because colorflag is set through a javascript: URL.
		assertTrue(eula.getSettings().getJavaScriptEnabled());
		// colorflag is set in the EULA page once it has loaded, not in the document before it
		shadowOf(eula).getWebViewClient().onPageFinished(eula, eulaUrl);
		assertEquals("javascript:colorflag=true;", shadowOf(eula).getLastLoadedUrl());
		assertPage(open(about, 3), R.id.acknowledgement, "Acknowledgements.htm",
				"file:///android_asset/Acknowledgements.htm");
	}

	/** A tap on a header: the page shows in place of the headers. */
	private static Fragment open(RemoteAbout about, int position) {
		String page = ((PreferenceActivity.Header) about.getListAdapter().getItem(position)).fragment;
		// The header's fragment name is read before the click, since the click replaces the
		// headers with the page.
		shadowOf(about.getListView()).performItemClick(position);
		return page(about, page);
	}

	private static Fragment page(RemoteAbout about, String page) {
		// Pending transactions are run first so the fragment exists; findFirst().get() fails if no
		// fragment of that class has been added.
		about.getFragmentManager().executePendingTransactions();
		return about.getFragmentManager().getFragments().stream()
				.filter(f -> f.getClass().getName().equals(page)).findFirst().get();
	}

	/** A web page from the app's assets, loaded in the fragment's WebView; its last load is lastUrl. */
	private WebView assertPage(Fragment page, int webViewId, String asset, String lastUrl) throws Exception {
		WebView view = (WebView) page.getView().findViewById(webViewId);
		// For the EULA this check comes before onPageFinished, so the last URL is still the asset
		// itself.
		assertEquals(lastUrl, shadowOf(view).getLastLoadedUrl());
		try (InputStream in = app.getAssets().open(asset)) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(asset, html.contains("<body"));
			// Only the EULA asset has to contain colorflag, the name that the javascript: URL sets
			// once the page has loaded.
			if (asset.startsWith("V11_EULA"))
				assertTrue(html.contains("colorflag"));
		}
		return view;
	}

	@Test
	public void shareOpensAChooserWithTheLinkAndContactMailsSupport() throws Exception {
		MainActivity main = startList();
		shadowOf(main).clickMenuItem(R.id.menu_share_this);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is the one carried in the chooser's EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.share_this_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text must hold the store link to the app's package.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.galsario.remote.xdisplay"));

		shadowOf(main).clickMenuItem(R.id.menu_contact);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getData().toString().contains("support@acmeviewer.example"));
		String label = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
		// The subject is the app's label.
		assertEquals(label, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The device line is the manufacturer and model, then "/" and the release, filled into its
		// string resource.
		assertTrue(body, body.contains(app.getString(R.string.contact_mail_default_body_client_device,
				Build.MANUFACTURER + " " + Build.MODEL + "/" + Build.VERSION.RELEASE)));
		assertTrue(body, body.contains(app.getString(R.string.contact_mail_default_body_client_version,
				label + " v1.0 r1")));
		// No unfilled %s may remain in the body, so every placeholder got its value.
		assertFalse(body.contains("%s"));
	}
}
