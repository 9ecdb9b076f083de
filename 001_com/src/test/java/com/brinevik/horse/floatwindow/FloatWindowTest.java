/*
 * Tests the floating window that FloatWindowManage keeps over other apps: its countdown text and
 * icon, the slot data that picks the icon and the open type, dragging with a snap to a screen
 * edge, and taps that open either the main app or the task's app. FloatWindowManage holds the
 * window and its layout params in static fields that the tests read directly. TaskHost supplies
 * the foreground package, the shared prefs and polling waits.
 */
package com.brinevik.horse.floatwindow;

import static com.brinevik.horse.quicktask.TaskHost.front;
import static com.brinevik.horse.quicktask.TaskHost.map;
import static com.brinevik.horse.quicktask.TaskHost.prefs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;
import com.brinevik.horse.quicktask.QuickTaskService;
import com.brinevik.horse.quicktask.TaskHost;
import com.brinevik.horse.service.ServiceManage;
import com.ralrelio.tyh.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

	@After
	public void stop() {
		// This runs after each test, pass or fail, so nothing TaskHost started runs on into the
		// next test.
		TaskHost.stop();
	}

	private static int icon() {
		// The icon is read back as the drawable resource it was made from, so tests can compare it
		// with R.drawable ids.
		ImageView icon = FloatWindowManage.floatWindow.findViewById(R.id.float_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static TextView text(int id) {
		return FloatWindowManage.floatWindow.findViewById(id);
	}

	/** A finger put down at (x, y) in the window, moved to (toX, toY) and lifted there. */
	private static void drag(float x, float y, float toX, float toY) {
		// Events go straight to the window view at times 0, 10 and 20 ms. When the end point
		// equals the start, no MOVE is sent, which is how the tests make a tap.
		View window = FloatWindowManage.floatWindow;
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		if (toX != x || toY != y) {
			window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void windowShowsTheCountdownAndTheSlotIconAndATapComesBack() throws Exception {
		LuaCalls.startApp();
		// The saved exit data gives the checkin slot rest "0" and sort "3". With it, the window is
		// expected to show the checkin icon and, once the time is up, to open the main app with
		// OpenType checkin.
		prefs().edit().putString("FloatWindow_Exit_Data", "{\"checkin\":{\"rest\":\"0\",\"sort\":\"3\"}}").commit();
		TaskHost.runStartedServices();
		front("com.example.shown");

		// This is a 3 s task for the package in front. By the time the wait ends, the text reads
		// 1s or 2s, so the check below accepts either.
		ServiceManage.startService(map("time", "3", "step", "1", "packagename", "com.example.shown"));
		TaskHost.await(() -> FloatWindowManage.isWindowShowing() && text(R.id.time_text).getVisibility() == View.VISIBLE
				&& icon() == R.drawable.float_checkin);
		assertTrue(text(R.id.time_text).getText().toString().matches("[12]s"));
		assertTrue(FloatWindowManage.floatWindow.isAttachedToWindow());
		assertEquals(WindowManager.LayoutParams.TYPE_TOAST, FloatWindowManage.floatWindowParams.type);

		TaskHost.await(() -> text(R.id.time_finish).getVisibility() == View.VISIBLE);
		drag(20, 20, 20, 20); // a tap in the finished task's app comes back to the main app
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Earnmoney.class.getName(), opened.getComponent().getClassName());
		assertEquals("checkin", new JSONObject(prefs().getString("OpenFromFloatWindow", "")).getString("OpenType"));
	}

	@Test
	public void theLowestActiveSlotGivesTheIconAndTheOpenType() throws Exception {
		Earnmoney activity = LuaCalls.startApp();
		FloatWindowManage.createFloatWindow(activity);
		// Slots are keyed by float_type: zhuanpan at sort 4 is on and xiuxiwu at sort 1 is off, so
		// zhuanpan, the only active slot, gives the icon.
		FloatWindowManage.updateFloatWindowData(map("float_type", "zhuanpan", "float_sort", "4", "float_state", "YES"));
		FloatWindowManage.updateFloatWindowData(map("float_type", "xiuxiwu", "float_sort", "1", "float_state", "NO"));
		FloatWindowManage.updateFloatWindow(activity);
		assertEquals(R.drawable.float_zhuanpan, icon());

		// Switching xiuxiwu on at sort 2, below zhuanpan's 4, makes it win both the icon and the
		// OpenType that openMainApp writes.
		FloatWindowManage.updateFloatWindowData(map("float_type", "xiuxiwu", "float_sort", "2", "float_state", "YES"));
		FloatWindowManage.updateFloatWindow(activity);
		assertEquals(R.drawable.float_xiuxiwu, icon());
		FloatWindowManage.openMainApp();
		assertEquals("xiuxiwu", new JSONObject(prefs().getString("OpenFromFloatWindow", "")).getString("OpenType"));

		// Updates without a float_sort still switch slots off; with no slot active, the default
		// icon shows.
		FloatWindowManage.updateFloatWindowData(map("float_type", "xiuxiwu", "float_state", "NO"));
		FloatWindowManage.updateFloatWindowData(map("float_type", "zhuanpan", "float_state", "NO"));
		FloatWindowManage.updateFloatWindow(activity);
		assertEquals(R.drawable.float_default, icon());
	}

	@Test
	public void releaseSnapsToTheNearerEdgeKeepsThePositionAndATapOpensTheTaskApp() throws Exception {
		Earnmoney activity = LuaCalls.startApp();
		FloatWindowManage.createFloatWindow(activity);
		// The snap point is half the screen width: a release at half - 20 sets x to 0, and one at
		// half + 20 sets it to the full width.
		int half = ScreenUtils.getScreenW() / 2;

		drag(10, 10, half - 20, 300);
		assertEquals(0, FloatWindowManage.floatWindowParams.x);
		drag(10, 10, half + 20, 300);
		assertEquals(ScreenUtils.getScreenW(), FloatWindowManage.floatWindowParams.x);
		// The 10 px where the finger first touched the window is taken off the release y. The
		// saved xInScreen is the snapped x plus that same 10.
		assertEquals(300 - ScreenUtils.getStatusBarHeight() - 10, FloatWindowManage.floatWindowParams.y);
		assertEquals(ScreenUtils.getScreenW() + 10, activity.getSharedPreferences("floatwindow_pos", Context.MODE_PRIVATE).getFloat("xInScreen", 0), 0);

		FloatWindowManage.removeFloatWindow(activity);
		// x is zeroed by hand, so the next check passes only if createFloatWindow restores the
		// saved right-edge position from floatwindow_pos.
		FloatWindowManage.floatWindowParams.x = 0;
		FloatWindowManage.createFloatWindow(activity);
		assertEquals(ScreenUtils.getScreenW(), FloatWindowManage.floatWindowParams.x);

		// com.example.away gets a launcher activity, so a launch intent for that package can be
		// resolved when the tap asks for it.
		ComponentName main = new ComponentName("com.example.away", "com.example.away.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		FloatWindowManage.setQuickTaskPackage("com.example.away");
		drag(10, 10, 12, 12); // a tap opens the task's app when it is not in front
		assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
		drag(10, 10, 10, 10); // locked for 10 s while it starts
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aDestroyedServiceStopsItsTimer() throws Exception {
		LuaCalls.startApp();
		// Each service must start exactly one thread named Timer-*, found by comparing the live
		// threads before and after create, and that thread must end within 2 s of destroy.
		for (Class<? extends Service> type : asList(FloatService.class, FloatTimeService.class, QuickTaskService.class)) {
			Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			ServiceController<? extends Service> service = Robolectric.buildService(type).create().startCommand(0, 1);
			Set<Thread> timers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			timers.removeAll(before);
			timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
			assertEquals(type.getName(), 1, timers.size());
			service.destroy();
			Thread timer = timers.iterator().next();
			timer.join(2000);
			assertFalse(type.getName(), timer.isAlive());
		}
	}
}
