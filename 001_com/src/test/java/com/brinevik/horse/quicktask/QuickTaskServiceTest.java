/*
 * Tests the install and quick-task services driven through ServiceManage and QuickTaskService. It
 * covers tracked packages and their times kept in shared prefs, install broadcasts that finish a
 * task and report to Lua, and a timed task that must count only while its app is in front. It also
 * covers where untracked installs and tracked removals go. TaskHost supplies the foreground
 * package, the prefs, service running and polling waits, and is stopped after each test.
 */
package com.brinevik.horse.quicktask;

import static com.brinevik.horse.quicktask.TaskHost.front;
import static com.brinevik.horse.quicktask.TaskHost.map;
import static com.brinevik.horse.quicktask.TaskHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;
import com.brinevik.horse.service.BootReceiver;
import com.brinevik.horse.service.ServiceManage;
import com.ralrelio.tyh.R;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickTaskServiceTest {

	@After
	public void stop() {
		TaskHost.stop();
	}

	private static void broadcast(String action, String packageName) {
		// The package goes in the data URI as package:<name>, the form that install and remove
		// broadcasts carry; idle then runs what the receivers posted.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
		LuaCalls.idle();
	}

	@Test
	public void installOfATrackedPackageRunsTheInstallTaskAndReportsToLua() throws Exception {
		Earnmoney activity = LuaCalls.startApp();
		TaskHost.runStartedServices();
		// com.example.game is tracked with a 2 s time and is in front when its install arrives.
		// The checkin toast therefore shows that 2, and the package's time becomes "-1".
		ServiceManage.addPackageName(map("packagename", "com.example.game", "time", "2"));
		front("com.example.game");

		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
		assertEquals(String.format(activity.getString(R.string.checkin_completion), "2"), ShadowToast.getTextOfLatestToast());
		assertTrue(LuaCalls.last("HaveInstalled_Package").contains("installed_packagename_1=com.example.game"));
		assertEquals("-1", ServiceManage.getPackageName_Time("com.example.game"));

		// The install service then reports to Lua in the background: resultStr YES, oper
		// stopInstallService, and the installed_packagename_1 entry blanked.
		TaskHost.await(() -> LuaCalls.last("BootReceiverCheckInstall") != null);
		JSONObject saved = new JSONObject(prefs().getString("BootReceiverCheckInstall", ""));
		assertEquals("YES", saved.getString("resultStr"));
		assertEquals("stopInstallService", saved.getString("oper"));
		assertEquals("", prefs().getString("installed_packagename_1", null));
	}

	@Test
	public void aWindowRecreatedWhileTheAppIsAwayStartsNoSecondCount() throws Exception {
		LuaCalls.startApp();
		TaskHost.runStartedServices();
		front("com.example.other");
		QuickTaskService.startService(map("packagename", "com.example.game", "time", "6", "step", "1"));
		// Away for 4.5 s: the float service takes the window down and the task service puts it back.
		TaskHost.runFor(4500);
		front("com.example.game");
		long back = System.currentTimeMillis();
		TaskHost.await(() -> LuaCalls.last("callbackQuickTaskServiceAndroid") != null);
		// Had the 4.5 s away counted toward the 6 s task, the callback would come about 1.5 s
		// after the return. The check asks for at least 5 s, so neither the time away nor a second
		// count from the recreated window may shorten it.
		assertTrue(System.currentTimeMillis() - back >= 5000);
		assertEquals("YES", new JSONObject(prefs().getString("callbackQuickTaskServiceAndroid", "")).getString("resultStr"));
	}

	@Test
	public void installListsKeepOneEntryPerPackageAndBlankWhatIsRemoved() throws Exception {
		LuaCalls.startApp();
		LuaCalls.clear();
		ServiceManage.addPackageName(map("packagename", "com.example.a", "time", "60"));
		ServiceManage.addPackageName(map("packagename", "com.example.b", "time", "90"));
		ServiceManage.addPackageName(map("packagename", "com.example.a", "time", "30"));
		// A second add for com.example.a keeps its first time, 60, not 30. Removing it makes
		// lookups give "-1", but packagename_size stays 2, so the entry is blanked rather than
		// dropped.
		assertEquals("60", ServiceManage.getPackageName_Time("com.example.a"));
		ServiceManage.removePackageName("com.example.a", "other");
		assertEquals("-1", ServiceManage.getPackageName_Time("com.example.a"));
		assertEquals("90", ServiceManage.getPackageName_Time("com.example.b"));
		assertEquals(2, prefs().getInt("packagename_size", 0));

		// Steps -1, -1 and 1 for one package leave a single entry in the installed list, and only
		// two of the three calls reach Lua, counted from the log cleared after start.
		for (String step : new String[] {"-1", "-1", "1"}) {
			ServiceManage.saveInstallData2lua("HaveInstalled_Package", map("step", step, "packagename", "com.example.b", "time", "90"));
		}
		assertEquals(1, prefs().getInt("installed_packagename_size", 0));
		assertEquals(2, LuaCalls.lines().size());
	}

	@Test
	public void untrackedInstallGoesToLuasCallbackAndTrackedRemovalWarns() throws Exception {
		Earnmoney activity = LuaCalls.startApp();
		Method initInLua = BootReceiver.class.getDeclaredMethod("initInLua", int.class);
		initInLua.setAccessible(true); // Lua's bridge calls it by name
		initInLua.invoke(null, 7);
		// With adAPKPkgName matching the package being installed, the install goes to Lua handler
		// 7 with that package and the saved apkPath.
		prefs().edit().putString("adAPKPkgName", "com.example.ad").putString("adAPKPath", "/sdcard/ad.apk").commit();

		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.ad");
		JSONObject sent = new JSONObject(LuaCalls.last("callLuaFunctionWithString 7").substring("callLuaFunctionWithString 7 ".length()));
		assertEquals("com.example.ad", sent.getString("packagename"));
		assertEquals("/sdcard/ad.apk", sent.getString("apkPath"));
		initInLua.invoke(null, 0);

		ServiceManage.addPackageName(map("packagename", "com.example.kept", "time", "60"));
		// Removing a tracked package shows the task_apk_uninstall warning toast.
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.kept");
		assertEquals(activity.getString(R.string.task_apk_uninstall), ShadowToast.getTextOfLatestToast());
	}
}
