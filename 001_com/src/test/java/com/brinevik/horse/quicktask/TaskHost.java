/*
 * Stands in for the device in the quick-task tests: it starts the float-window and quick-task
 * services the app asked for, lets real time pass while it checks again for newly started services
 * and drains LuaCalls, and puts a package in front through the usage statistics. The
 * started-service controllers sit in one static list shared by all tests. stop must therefore run
 * after each test, destroying them and clearing the float window, before the next test starts
 * services again.
 */
package com.brinevik.horse.quicktask;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brinevik.horse.LuaCalls;
import com.brinevik.horse.floatwindow.FloatWindowManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The device's part in the quick-task tests: runs the services the app starts, lets their timers tick, puts an app in front. */
public final class TaskHost {
	/**
	 * Controllers of every service started so far; stop destroys them and empties the list.
	 */
	private static final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();
	/**
	 * Grows by 1000 on each front call, so the package named last always has the latest last-used
	 * time.
	 */
	private static long lastUsed = 1000;

	public static void runStartedServices() throws Exception {
		Intent intent;
		// Drains the shadow application's queue of started-service intents; each intent is taken
		// once, so a later call only starts services asked for since the previous one.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			// Services outside these two packages are left unstarted.
			if (name.startsWith("com.brinevik.horse.floatwindow.") || name.startsWith("com.brinevik.horse.quicktask.")) {
				services.add(start(Class.forName(name).asSubclass(Service.class), intent));
			}
		}
	}

	private static <T extends Service> ServiceController<T> start(Class<T> type, Intent intent) {
		// Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system would.
		return Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	/** Lets the services' timers and threads run (real seconds, at most about 12) until done. */
	public static void await(BooleanSupplier done) throws Exception {
		// Each tick sleeps 50 ms, so 240 ticks give about 12 seconds before the assertion fails.
		for (int i = 0; i < 240 && !done.getAsBoolean(); i++) {
			tick();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Lets the services' timers and threads run for the given real time. */
	public static void runFor(long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			tick();
		}
	}

	private static void tick() throws Exception {
		Thread.sleep(50);
		runStartedServices();
		LuaCalls.idle();
	}

	/** The package becomes the one used last: the app in front. */
	public static void front(String packageName) {
		lastUsed += 1000;
		// The stats span all time, so the package counts as used within any window that is
		// queried.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
				.setPackageName(packageName).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(lastUsed).build());
	}

	public static void stop() {
		for (ServiceController<?> service : services) {
			service.destroy();
		}
		services.clear();
		// Lets the next test create its float window anew.
		FloatWindowManage.floatWindow = null;
	}

	public static HashMap<String, String> map(String... keysAndValues) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Keys and values alternate; an odd count makes the last key throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	}
}
