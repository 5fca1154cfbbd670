/*
 * Works the list screen and `ServerEditorActivity` the way a user does, through menu items, row
 * buttons, long presses and dialog buttons. It checks both the rows the list lays out and the
 * names stored in the servers' provider. Robolectric records start-for-result requests without
 * launching them, so `editorFor` takes the list's latest request, checks that the manifest
 * resolves it to the editor, and builds the editor on a copy of its intent. `save()` and the
 * delete test hand the editor's result back with `receiveResult`. `lastRequest` is overwritten at
 * each editor opening, so each result is delivered before another editor opens; `restart()` relies
 * on `list`.
 */
package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.provider.ServerColumns;
import com.galsario.remote.utils.Common;
import com.galsario.remote.xdisplay.R;
import com.galsario.standin.Engine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The list of computers: adding, editing and deleting saved servers through the list screen and
 * the server editor, as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

	@Before
	public void setUp() {
		// The returned application is not kept; later code reaches it through
		// `RuntimeEnvironment.getApplication()`.
		TestSupport.freshHost();
		Common.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		// No computer on the network: the list holds only what the user saves.
		Engine.setStreamers();
	}

	@Test
	public void addTwoRefusingAnEmptyNameAndTheyStayAfterARestart() {
		// The list starts empty: preferences are cleared and no streamer answers.
		MainActivity main = startList();
		ServerEditorActivity editor = openAdd(main);
		// A server not yet saved has nothing to delete.
		assertFalse(offersDelete(editor));
		// An empty name with the other fields filled is refused with a `name_empty` toast. The
		// editor stays open and nothing is stored.
		type(editor, "", "127.0.0.1", "6783", "studio-pw");
		shadowOf(editor).clickMenuItem(R.id.menu_done);
		assertEquals(editor.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertTrue(savedNames().isEmpty());

		// The same editor is reused after the refusal; this time every field is valid.
		type(editor, "Studio Mac", "127.0.0.1", "6783", "studio-pw");
		((Spinner) editor.findViewById(R.id.spinner_resolution)).setSelection(4);
		// Done finishes the editor with `RESULT_OK`, and the list receives the result.
		save(main, editor);
		editor = openAdd(main);
		type(editor, "Office PC", "localhost", "6784", "office-pw");
		save(main, editor);

		// Both sides are sorted, so this order is alphabetical, not the order of saving.
		assertEquals(List.of("Office PC", "Studio Mac"), shownNames(main));
		assertEquals(List.of("Office PC", "Studio Mac"), savedNames());

		// A new list screen instance must rebuild its rows from the provider.
		MainActivity again = restart();
		assertEquals(List.of("Office PC", "Studio Mac"), shownNames(again));
		// What was saved comes back into the editor as it was typed.
		editor = openEdit(again, "Studio Mac");
		assertEquals("127.0.0.1", text(editor, R.id.et_ip));
		assertEquals("6783", text(editor, R.id.et_port));
		assertEquals("studio-pw", text(editor, R.id.et_pwd));
		assertEquals(4, ((Spinner) editor.findViewById(R.id.spinner_resolution)).getSelectedItemPosition());
	}

	@Test
	public void editANameAndTheRowChanges() {
		MainActivity main = startList();
		addServer(main, "Studio Mac", "127.0.0.1");
		addServer(main, "Office PC", "localhost");

		ServerEditorActivity editor = openEdit(main, "Office PC");
		// The editor opens with the row's stored name filled in.
		assertEquals("Office PC", text(editor, R.id.et_name));
		((EditText) editor.findViewById(R.id.et_name)).setText("Office Laptop");
		// Saving an edited row replaces it, so the list still has two names, with one of them
		// changed.
		save(main, editor);

		assertEquals(List.of("Office Laptop", "Studio Mac"), shownNames(main));
		assertEquals(List.of("Office Laptop", "Studio Mac"), savedNames());
		// The rename is also what a fresh list screen reads back from the provider.
		assertEquals(List.of("Office Laptop", "Studio Mac"), shownNames(restart()));
	}

	@Test
	public void deleteFromTheContextMenuAndFromTheEditor() {
		MainActivity main = startList();
		addServer(main, "Studio Mac", "127.0.0.1");
		addServer(main, "Office PC", "localhost");
		addServer(main, "Lab Mac", "127.0.0.2");

		// Long-press the row: the list's context menu offers Delete, which asks first.
		rowView(main, "Office PC").performLongClick();
		ShadowLooper.idleMainLooper();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		clickMenuItem(menu, main.getString(R.string.delete));
		// `confirm` checks the question is `confirm_delete` and accepts it; only then are the row
		// and the provider entry gone.
		confirm(main);
		assertEquals(List.of("Lab Mac", "Studio Mac"), shownNames(main));
		assertEquals(List.of("Lab Mac", "Studio Mac"), savedNames());

		// The editor's Delete, confirmed, removes the row once the list screen has the result.
		ServerEditorActivity editor = openEdit(main, "Lab Mac");
		// The request is copied to a local, so the result below goes back against the request that
		// opened this editor.
		IntentForResult request = lastRequest;
		// An editor opened on a saved row offers Delete, unlike the add case, which checks it is
		// absent.
		assertTrue(offersDelete(editor));
		shadowOf(editor).clickMenuItem(R.id.menu_delete);
		ShadowLooper.idleMainLooper();
		// Delete only asks first; the editor keeps running until the confirmation.
		assertFalse(editor.isFinishing());
		confirm(editor);
		assertTrue(editor.isFinishing());
		// The editor's own result code and intent are passed back unchanged, as the platform would
		// deliver them.
		shadowOf(main).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals(List.of("Studio Mac"), shownNames(main));
		assertEquals(List.of("Studio Mac"), savedNames());
	}

	@Test
	public void saveIntoDBInsertsAFoundServerOnceAndThenUpdatesIt() {
		// As the password dialog's "save" does for a computer found on the network (no row yet).
		MainActivity main = startList();
		// The bean has no provider row yet; it carries a name, address, work type 1 and a
		// password, and no port.
		ServerBean found = new ServerBean();
		found.setMacName("Lab Mac");
		found.setMacAddr("127.0.0.2");
		found.setMacWorkType(1);
		found.setMacPwd("lab-pw");
		main.saveIntoDB(found);
		// The insert leaves a non-negative id on the bean, which the query below uses to read that
		// row back.
		assertTrue(found.getId() >= 0);
		assertEquals(List.of("Lab Mac"), shownNames(main));
		try (Cursor c = main.getContentResolver().query(ContentUris.withAppendedId(ServerColumns.CONTENT_URI,
				found.getId()), ServerColumns.COLUMN_NAMES, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("Lab Mac", new ServerBean(c, false).getMacName());
		}

		// The same bean, now holding an id, goes through `saveIntoDB` again. One renamed row
		// results, not a second row.
		found.setMacName("Lab Mac 2");
		main.saveIntoDB(found);
		assertEquals(List.of("Lab Mac 2"), shownNames(main));
		assertEquals(List.of("Lab Mac 2"), savedNames());
	}

	// ---- the user's steps ----

	private IntentForResult lastRequest;

	/**
	 * Controller of the current list screen, kept so `restart()` can take it through its teardown.
	 */
	private ActivityController<MainActivity> list;

	private MainActivity startList() {
		list = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs work the start posted to the main looper before the activity is handed back.
		ShadowLooper.idleMainLooper();
		return list.get();
	}

	/** The user leaves the list screen and starts the app again. */
	private MainActivity restart() {
		// `finish()` and the pause, stop and destroy steps end this instance before `startList`
		// builds a new one on the same provider.
		list.get().finish();
		list.pause().stop().destroy();
		return startList();
	}

	private void addServer(MainActivity main, String name, String addr) {
		ServerEditorActivity editor = openAdd(main);
		// Every helper-added server uses port 6783 and an empty password.
		type(editor, name, addr, "6783", "");
		save(main, editor);
	}

	private ServerEditorActivity openAdd(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.menu_add);
		return editorFor(main);
	}

	/** The row's edit button opens the editor on that row. */
	private ServerEditorActivity openEdit(MainActivity main, String name) {
		rowView(main, name).findViewById(R.id.item_btn).performClick();
		return editorFor(main);
	}

	/** Starts the activity the platform picks for the list screen's request (the manifest's filters). */
	private ServerEditorActivity editorFor(MainActivity main) {
		// Robolectric records the start-for-result request instead of launching it; a missing
		// request fails here.
		lastRequest = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(lastRequest);
		// Intent filters can match on MIME type, so the probe carries the type the content
		// resolver gives for the data URI. `setDataAndType` keeps the data, which `setType` alone
		// would clear.
		Intent probe = new Intent(lastRequest.intent);
		probe.setDataAndType(probe.getData(), probe.resolveType(main.getContentResolver()));
		ResolveInfo target = main.getPackageManager().resolveActivity(probe, 0);
		assertNotNull("no activity takes " + probe, target);
		// The manifest must route this request to the editor, not just to any activity.
		assertEquals(ServerEditorActivity.class.getName(), target.activityInfo.name);
		// The editor is built from a fresh copy of the request's own intent, not from the probe,
		// so it sees what the list sent.
		ServerEditorActivity editor = Robolectric.buildActivity(ServerEditorActivity.class, new Intent(lastRequest.intent)).setup().get();
		ShadowLooper.idleMainLooper();
		return editor;
	}

	/** Whether the editor's options menu, as the window builds it, shows Delete. */
	private static boolean offersDelete(Activity editor) {
		Menu menu = new RoboMenu(editor);
		// `onCreateOptionsMenu` is called directly on an empty `RoboMenu`, so Delete's visibility
		// is whatever that method sets.
		editor.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.menu_delete).isVisible();
	}

	private static void type(Activity editor, String name, String addr, String port, String pwd) {
		((EditText) editor.findViewById(R.id.et_name)).setText(name);
		((EditText) editor.findViewById(R.id.et_ip)).setText(addr);
		((EditText) editor.findViewById(R.id.et_port)).setText(port);
		((EditText) editor.findViewById(R.id.et_pwd)).setText(pwd);
	}

	/** Done in the editor, and its result handed back to the list screen. */
	private void save(MainActivity main, ServerEditorActivity editor) {
		shadowOf(editor).clickMenuItem(R.id.menu_done);
		// Done must close the editor with `RESULT_OK` before the result goes to the list.
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(main).receiveResult(lastRequest.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// Lets the list finish any posted work from the result before rows are read.
		ShadowLooper.idleMainLooper();
	}

	private static void confirm(Activity activity) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation must ask `confirm_delete` before its positive button is pressed.
		assertEquals(activity.getString(R.string.confirm_delete), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks the context menu's item of that title. */
	private static void clickMenuItem(AlertDialog menu, String title) {
		// The context menu dialog's adapter holds `MenuItem`s; the first one whose title matches
		// is clicked, and no match fails the test.
		Adapter items = shadowOf(menu).getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (title.equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
				shadowOf(menu).clickOnItem(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// ---- what the user sees, and what is stored ----

	private static ListView laidOutList(MainActivity main) {
		// Pending list updates run first. The list is then measured and laid out at exactly 480 by
		// 2000 pixels so it creates child row views; only rows that fit in that height become
		// children.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.list_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	/** The titles of the list's rows, sorted. */
	private static List<String> shownNames(MainActivity main) {
		ListView list = laidOutList(main);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
		// A null comparator sorts the titles in natural string order.
		names.sort(null);
		return names;
	}

	private static View rowView(MainActivity main, String name) {
		ListView list = laidOutList(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Returns the first laid-out row whose title equals the name.
			if (name.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString()))
				return row;
		}
		throw new AssertionError("no row " + name);
	}

	/** The names in the servers' provider, sorted. */
	private static List<String> savedNames() {
		List<String> names = new ArrayList<String>();
		// Only the name column is read, and the provider sorts it by name; the cursor is closed by
		// try-with-resources.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ServerColumns.CONTENT_URI,
				new String[] { ServerColumns.NAME }, null, null, ServerColumns.NAME)) {
			while (c.moveToNext())
				names.add(c.getString(0));
		}
		return names;
	}
}
