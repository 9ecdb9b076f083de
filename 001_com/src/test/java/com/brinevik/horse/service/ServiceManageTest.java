/*
 * Checks how the quick task counts the seconds a target package stays in front and reports YES or
 * NO to Lua. One test runs the real services through TaskHost and waits in real time. The others
 * start the task without its timer thread and send the handler's timer message themselves, so the
 * assertions can pin exact tick counts.
 */
package com.brinevik.horse.service;

import static com.brinevik.horse.quicktask.TaskHost.front;
import static com.brinevik.horse.quicktask.TaskHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;
import com.brinevik.horse.floatwindow.FloatWindowManage;
import com.brinevik.horse.quicktask.TaskHost;
import com.ralrelio.tyh.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceManageTest {
	private Earnmoney activity;

	/**
	 * TaskHost keeps started services in static state, so it is torn down after every test.
	 */
	@After
	public void stop() {
		TaskHost.stop();
	}

	@Test
	public void luaTaskCountsTheTimeTheTargetAppIsInFrontAndReportsYes() throws Exception {
		activity = LuaCalls.startApp();
		// Starts the services that launching the app asked for, before the task begins.
		TaskHost.runStartedServices();
		front("com.example.counted");

		ServiceManage.startService(map("time", "2", "step", "1", "packagename", "com.example.counted"));
		// Waits in real time until the callback has been recorded, failing after about 12 seconds.
		TaskHost.await(() -> LuaCalls.last("callbackQuickTaskServiceAndroid") != null);

		assertTrue(LuaCalls.last("callbackQuickTaskServiceAndroid").contains("resultStr=YES"));
		// The result is also kept as JSON in the app's preferences, under the callback's name.
		JSONObject saved = new JSONObject(TaskHost.prefs().getString("callbackQuickTaskServiceAndroid", ""));
		assertEquals("YES", saved.getString("resultStr"));
		assertEquals("stopService", saved.getString("oper"));
		assertEquals(activity.getString(R.string.completed_coins_come), ShadowToast.getTextOfLatestToast());
	}

	/** The ticks that MyThread sends once a second, sent here by the test; the window holds the countdown. */
	private void startWithoutThread(String packageName, String time) {
		FloatWindowManage.createFloatWindow(activity);
		ServiceManage.startService(map("time", time, "step", "1", "packagename", packageName, "interrupt_time", "2"));
		ServiceManage.isBound = true; // what the binding's connection sets before it starts MyThread
	}

	private void tick(int times) {
		for (int i = 0; i < times; i++) {
			// Calls handleMessage directly, so each tick runs synchronously on the test thread
			// instead of going through the looper.
			ServiceManage.handler.handleMessage(Message.obtain(ServiceManage.handler, ServiceManage.startTimerTAG));
		}
	}

	@Test
	public void graceAndInterruptTimesEndATaskWithNo() throws Exception {
		activity = LuaCalls.startApp();
		startWithoutThread("com.example.never", "5");
		// A package that never comes to front gets no callback after 14 ticks and gets NO on the
		// 15th.
		tick(14);
		assertNull(LuaCalls.last("callbackQuickTaskServiceAndroid"));
		tick(1);
		assertTrue(LuaCalls.last("callbackQuickTaskServiceAndroid").contains("resultStr=NO"));

		LuaCalls.clear();
		startWithoutThread("com.example.leaves", "5");
		front("com.example.leaves");
		tick(2);
		// Of the two ticks with the package in front, only one has been counted.
		assertEquals(1, ServiceManage.timeCount);
		front("com.example.other");
		tick(2);
		front("com.example.leaves"); // back within interrupt_time: the count goes on
		tick(2);
		assertEquals(2, ServiceManage.timeCount);
		front("com.example.other");
		tick(2);
		// Away longer than interrupt_time ends the task: no callback after two ticks away, NO on
		// the third.
		assertNull(LuaCalls.last("callbackQuickTaskServiceAndroid"));
		tick(1);
		assertTrue(LuaCalls.last("callbackQuickTaskServiceAndroid").contains("resultStr=NO"));
	}

	@Test
	public void remindsAtEachThirtySecondsLeft() throws Exception {
		activity = LuaCalls.startApp();
		int shown = ShadowToast.shownToastCount();
		startWithoutThread("com.example.long", "91");
		front("com.example.long");
		tick(1);
		// The first tick with the package in front shows the reminder with the full 91.
		assertEquals(String.format(activity.getString(R.string.reminder_try_minutes), 91), ShadowToast.getTextOfLatestToast());
		tick(1);
		// The next tick shows be_patient_left2 with the argument 1.
		assertEquals(String.format(activity.getString(R.string.be_patient_left2), 1), ShadowToast.getTextOfLatestToast());
		tick(29);
		// No toast appears during the following 29 ticks.
		assertEquals(shown + 2, ShadowToast.shownToastCount());
		tick(1);
		assertEquals(String.format(activity.getString(R.string.be_patient_left1), 1), ShadowToast.getTextOfLatestToast());
		tick(60);
		// The last 60 ticks bring three more toasts, and the task ends with YES.
		assertEquals(shown + 5, ShadowToast.shownToastCount());
		assertTrue(LuaCalls.last("callbackQuickTaskServiceAndroid").contains("resultStr=YES"));
	}
}
