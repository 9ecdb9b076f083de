/*
 * Checks what LogEventUtils sends to its two analytics services, read back from the log under the
 * tags UmengAnalytics and Adjust, and that config values come from the umeng_online_config
 * preferences. newProcess runs first so the plugin helpers' static fields left by earlier tests
 * are cleared before the activity starts.
 */
package com.brinevik.horse.logic.dataCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogEventUtilsTest {

	/** What the analytics stand-in recorded under the tag, one line a call. */
	private static List<String> recorded(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void recordsSessionsPagesAndEventsOfBothServices() {
		LuaCalls.newProcess();
		ActivityController<Earnmoney> app = Robolectric.buildActivity(Earnmoney.class).setup();
		LuaCalls.idle();
		// A pause and resume after setup make both expected lists read onResume, onPause,
		// onResume. Page and event calls go only to the Umeng list, and onAdjustEvent only to the
		// Adjust one.
		app.pause().resume();
		LogEventUtils.onPageStart("shop");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gold", "5");
		LogEventUtils.onEvent("buy", params);
		LogEventUtils.onEvent("open");
		LogEventUtils.onPageEnd("shop");
		LogEventUtils.onAdjustEvent("t0k3n");
		LuaCalls.idle();

		assertEquals("[init 55e5a1b2e0f55a3c1e000a1f official, onResume, onPause, onResume, onPageStart shop, onEvent buy {gold=5},"
				+ " onEvent open, onPageEnd shop]", recorded("UmengAnalytics").toString());
		assertEquals("[init production ADJUST_APP_TOKEN_1, onResume, onPause, onResume, onEvent t0k3n]", recorded("Adjust").toString());
	}

	@Test
	public void configParamsComeFromTheOnlineConfigAndEarlyCallsAreDropped() {
		LuaCalls.newProcess();
		// Before any activity has started, an event is dropped rather than held for later, and a
		// config lookup gives the empty string.
		LogEventUtils.onEvent("early");
		assertEquals("", LogEventUtils.getConfigParams("share_url"));

		Earnmoney app = LuaCalls.startApp();
		app.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit().putString("share_url", "http://127.0.0.1/s").commit();
		assertEquals("http://127.0.0.1/s", LogEventUtils.getConfigParams("share_url"));
		// A key missing from the online config also gives the empty string, not null.
		assertEquals("", LogEventUtils.getConfigParams("missing"));
		assertTrue(recorded("UmengAnalytics").toString(), !recorded("UmengAnalytics").toString().contains("early"));
	}
}
