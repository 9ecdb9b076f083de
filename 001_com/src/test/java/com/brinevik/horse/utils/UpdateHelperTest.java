/*
 * Tests the update check against a version published in the "umeng_update" shared preferences.
 * Each test writes a version code, name and apk path there, configures UpdateHelper, runs
 * Earnmoney.checkUpdate, then reads the result string sent to the chosen Lua function. A published
 * code of 2 is reported as "result=yes", and startInstall then opens the apk path as a file URI; a
 * code of 1 reports "result=no" and starts nothing. With onlyWifi set the check answers "nowifi"
 * with no dialog, while autoPopup alone shows a dialog whose positive button starts the install.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
	private Earnmoney app;

	@Before
	public void start() {
		// Kept so publish can reach the app's shared preferences and assertions can read
		// activities started from its application.
		app = LuaCalls.startApp();
	}

	/** The update source names the latest version, as its publisher sets it. */
	private void publish(int versionCode, String versionName, String apkPath) {
		// commit writes synchronously, so the values are in place before checkUpdate reads them in
		// the same test.
		app.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).edit().putInt("versionCode", versionCode)
				.putString("versionName", versionName).putString("apkPath", apkPath).commit();
	}

	/**
	 * Returns the last call to Lua function id lua; each check uses its own id (51 to 54), so it
	 * never reads an earlier check's answer.
	 */
	private String check(boolean onlyWifi, boolean autoPopup, int lua) {
		// Only onlyWifi and autoPopup vary between tests; the second and fourth flags stay false
		// and the last argument is the Lua function id.
		UpdateHelper.setUpdateConfig(onlyWifi, false, autoPopup, false, lua);
		Earnmoney.checkUpdate();
		LuaCalls.idle();
		return LuaCalls.last("callLuaFunctionWithMap " + lua);
	}

	@Test
	public void reportsANewerVersionAndInstallsItThenTheSameVersion() {
		publish(2, "1.1.0", "/sdcard/tyh-1.1.0.apk");
		String lua = check(false, false, 51);
		assertTrue(lua, lua.contains("result=yes") && lua.contains("versionName=1.1.0"));

		UpdateHelper.startInstall();
		LuaCalls.idle();
		// getNextStartedActivity consumes the recorded start, so the later assertNull sees only
		// starts made after this one.
		Intent install = shadowOf(app.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file:///sdcard/tyh-1.1.0.apk", install.getDataString());

		publish(1, "1.0.0", "/sdcard/tyh-1.0.0.apk");
		assertTrue(check(false, false, 52).contains("result=no"));
		UpdateHelper.startInstall();
		LuaCalls.idle();
		// After a "no" result startInstall starts no activity, even though an apk path was
		// installed earlier in the test.
		assertNull(shadowOf(app.getApplication()).getNextStartedActivity());
	}

	@Test
	public void onlyWifiOffWifiAndThePopupsInstallButton() {
		publish(2, "1.1.0", "/sdcard/tyh-1.1.0.apk");
		assertTrue(check(true, true, 53).contains("result=nowifi"));
		// The nowifi answer comes without a dialog, so no alert has been shown yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertTrue(check(false, true, 54).contains("result=yes"));
		// The dialog's positive button installs the same apk that startInstall would open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LuaCalls.idle();
		assertEquals("file:///sdcard/tyh-1.1.0.apk", shadowOf(app.getApplication()).getNextStartedActivity().getDataString());
	}
}
