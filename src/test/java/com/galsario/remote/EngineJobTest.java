package com.galsario.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.utils.Common;
import com.galsario.standin.Engine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's answers as the app receives them: a connect from the list screen, run by
 * SessionConnectThread as MainActivity runs it, is answered by the computer's address and password.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineJobTest {

	/** The list screen, keeping each connect result that onAuthResult receives. */
	public static class RecordingMain extends MainActivity {
		final List<Integer> answers = new ArrayList<Integer>();

		@Override
		public void onAuthResult(ServerInfoBean info, ServerBean bean) {
			answers.add(info.mAuthResult);
			super.onAuthResult(info, bean);
		}
	}

	@Test
	public void connectIsAnsweredByPasswordAndAddress() {
		Application app = TestSupport.freshHost();
		Common.getSharedPreferences(app).edit().clear().putBoolean("SHOW_MAC_HELP", false).commit();
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		RecordingMain main = Robolectric.buildActivity(RecordingMain.class).setup().get();
		TestSupport.idleUntil("Studio Mac found", () -> found(main, "Studio Mac") != null);
		ServerBean studio = (ServerBean) found(main, "Studio Mac").clone();

		studio.setMacPwd("guess");
		connect(main, studio, 1);
		assertFalse(Engine.sessionRunning());

		// an online computer of work type 2 (internet discovery, off in this build) skips the
		// handshake by SessionConnectThread's rule, so the engine's connect itself meets the
		// unknown address; any other unknown address already fails at the handshake
		ServerBean nowhere = new ServerBean();
		nowhere.setMacName("Nowhere");
		nowhere.setMacIP("127.0.0.9");
		nowhere.setMacPwd("any");
		nowhere.setMacOnline(true);
		nowhere.setMacWorkType(2);
		connect(main, nowhere, 3);

		studio.setMacPwd("studio-pw");
		connect(main, studio, 0);
		assertTrue(Engine.sessionRunning());
		assertEquals("Studio Mac", Engine.sessionStreamer().name);
	}

	private static void connect(RecordingMain main, ServerBean bean, int answer) {
		int before = main.answers.size();
		main.connectToServer(bean, null);
		TestSupport.idleUntil("the connect result", () -> main.answers.size() > before);
		assertEquals(answer, (int) main.answers.get(before));
	}

	private static ServerBean found(MainActivity main, String name) {
		ListAdapter rows = main.serverList.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			ServerBean bean = (ServerBean) rows.getItem(i);
			if (bean.getMacName().equals(name) && bean.getMacWorkType() == 1)
				return bean;
		}
		return null;
	}
}
