/*
 * Tests ATNative's alert queue and its device calls. An alert is built with createAlert, may gain
 * buttons, and is shown by showAlert, which returns its dialog number, or by showAlertLua, which
 * reports 0 and answers the given Lua function. Showing a new alert hides the one on screen, and
 * dismissing it brings back the oldest hidden one. A press sends the listener, through
 * callLuaFunctionWithString, a JSON object with the 1-based buttonIndex and the dialogIndex. The
 * last test checks toast, URL, vibration, device name, UDID, app info, memory, clipboard and SD
 * card paths against Robolectric shadows.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ATNativeTest {
	private Earnmoney app;

	@Before
	public void start() {
		// mShowingDialog is static and lasts across tests in the same JVM.
		ATNative.mShowingDialog = null; // a new process has no alert showing
		app = LuaCalls.startApp();
	}

	private static void alert(String title, String button, int listener) {
		// The message is fixed; listener is the Lua function id that receives the press.
		ATNative.createAlert(title, "message", button, listener);
	}

	private static Dialog shown() {
		// The alert appears only after LuaCalls.idle has run the queued work.
		LuaCalls.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static JSONObject press(Dialog dialog, String button, int listener) throws Exception {
		ArrayList<View> found = new ArrayList<View>();
		// Text search can also match the title or message, so only Button views are clicked.
		dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button) {
				view.performClick();
			}
		}
		LuaCalls.idle();
		String line = LuaCalls.last("callLuaFunctionWithString " + listener + " ");
		// The logged call ends with the JSON, so parsing starts at its first brace.
		return new JSONObject(line.substring(line.indexOf('{')));
	}

	@Test
	public void pressTellsLuaItsButtonAndANewAlertHidesTheOneShowingTillDismissed() throws Exception {
		alert("Quit?", "OK", 7);
		// addAlertButton returns the new button's 1-based index: OK is 1, Later is 2.
		assertEquals(2, ATNative.addAlertButton("Later"));
		int quit = ATNative.showAlert();
		Dialog first = shown();
		assertEquals("Quit?", shadowOf(first).getTitle());

		alert("Gift", "Open", 8);
		int gift = ATNative.showAlert();
		Dialog second = shown();
		// The first alert is hidden, not dismissed, while the second is on screen.
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());

		JSONObject pressed = press(second, "Open", 8);
		assertEquals("1", pressed.getString("buttonIndex"));
		assertEquals(String.valueOf(gift), pressed.getString("dialogIndex"));
		assertFalse(second.isShowing());
		// Dismissing the second alert shows the first again.
		assertTrue(first.isShowing());

		pressed = press(first, "Later", 7);
		assertEquals("2", pressed.getString("buttonIndex"));
		assertEquals(String.valueOf(quit), pressed.getString("dialogIndex"));
		assertFalse(first.isShowing());
	}

	/** showAlert numbers its dialogs one up each, showAlertLua gives 0; hidden alerts return oldest first. */
	@Test
	public void alertsAreNumberedAndQueuedAlertsComeBackOldestFirst() throws Exception {
		alert("A", "Yes", 1);
		int a = ATNative.showAlert();
		Dialog first = shown();
		alert("B", "No", 2);
		// Each showAlert numbers its dialog one above the previous one.
		assertEquals(a + 1, ATNative.showAlert());
		Dialog second = shown();
		alert("C", "Close", 0);
		ATNative.showAlertLua(9);
		Dialog third = shown();

		// The showAlertLua dialog reports index 0, and its press goes to function 9, not to the
		// alert's listener 0.
		assertEquals("0", press(third, "Close", 9).getString("dialogIndex"));
		// After C closes, the oldest hidden alert, A, is shown while B stays hidden.
		assertTrue(first.isShowing());
		assertFalse(second.isShowing());

		// cancelAlert dismisses the showing A and brings back B.
		ATNative.cancelAlert();
		LuaCalls.idle();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());

		alert("D", "OK", 0);
		ATNative.showAlert();
		Dialog fourth = shown();
		Thread lua = new Thread(() -> { // Lua cancels twice from its own thread
			ATNative.cancelAlert();
			ATNative.cancelAlert();
		});
		lua.start();
		lua.join();
		// The cancels only take effect once the main looper runs, after which fourth is dismissed.
		LuaCalls.idle();
		assertFalse(fourth.isShowing());
	}

	@Test
	public void nativeCallsAnswerFromTheDevice() {
		ATNative.showToast("Saved");
		LuaCalls.idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		ATNative.openURL("http://127.0.0.1/help");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/help", view.getDataString());

		ATNative.vibrate(300);
		// The millisecond count passed to vibrate reaches the Vibrator.
		assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		ShadowBuild.setModel("Pixel 7");
		// The device name returned is the build model set on the shadow.
		assertEquals("Pixel 7", ATNative.getDeviceName());
		assertFalse(ATNative.getOpenUDID().isEmpty());

		assertEquals("com.ralrelio.tyh", ATAppManager.getPackageName());
		assertEquals("com.ralrelio.tyh", ATAppManager.getAppInfo("com.ralrelio.tyh").get("packageName"));
		assertEquals("official", ATAppManager.getMetaValue("UMENG_CHANNEL"));
		Settings.System.putInt(app.getContentResolver(), "sys.settings_system_version", 16);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1000;
		memory.totalMem = 4000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// Memory figures come back as decimal strings.
		assertEquals("4000", ATAppManager.getMemoryInfo().get("totalMem"));
		assertTrue(ATAppManager.copy2Clipboard("CODE42"));
		// The clipboard holds the text once the queued work has run.
		LuaCalls.idle();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CODE42", clip.getPrimaryClip().getItemAt(0).getText().toString());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), ATFileManager.getInternalSDCardPath());
		// With no secondary card the path is an empty string, not null.
		assertEquals("", ATFileManager.getExternalSDCardPath());
	}
}
