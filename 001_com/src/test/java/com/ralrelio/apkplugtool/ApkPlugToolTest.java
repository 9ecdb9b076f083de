/*
 * Tests ApkPlugTool, the plugin host. After startApp the Facebook and ShareSDK plugins are
 * installed and active, can be queried for info and manifest headers, and publish services found
 * by an OSGi filter on serviceName. installApk reports through installCallback whether a plugin
 * from assets or a file was already installed, was installed anew or failed, and with version
 * checking off a reinstall still leaves one list entry per name. Stopping or uninstalling a bundle
 * withdraws its services, and starting it again publishes them. startActivity must keep both the
 * data URI and the MIME type on its intent.
 */
package com.ralrelio.apkplugtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinevik.horse.LuaCalls;
import com.brinevik.horse.utils.FacebookHelper;
import com.ralrelio.apkplugutils.AppTreeOSGIService;
import com.ralrelio.facebooksdkplugin.FacebookManager;
import com.ralrelio.sharesdkplugin.ShareSDKPluginHelper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apkplug.Bundle.installCallback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ApkPlugToolTest {
	private static final String FB = "com.ralrelio.facebooksdkplugin";
	private static final String SHARE = "com.ralrelio.sharesdkplugin";
	/**
	 * Each install call appends its state code and bundle in order, so the nth install's result
	 * sits at index n.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	private final List<Bundle> bundles = new ArrayList<Bundle>();

	/**
	 * Registered by class name in servicesFollowTheFilterAndTheBundleState; it returns the
	 * "action" entry of whatever parameters it is given.
	 */
	public static class Echo implements AppTreeOSGIService {
		public Object AppTreeOSGIService(HashMap<Object, Object> params) {
			return params.get("action");
		}
	}

	@Before
	public void start() {
		LuaCalls.startApp();
	}

	private void install(String path, boolean fromAssets, boolean checkVersion) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isFromAssets", String.valueOf(fromAssets));
		params.put("isCheckVersion", String.valueOf(checkVersion));
		params.put("apkFilePath", path);
		params.put("version", "1.0.0");
		// The callback only records the outcome; the "version" parameter is 1.0.0 in every call.
		ApkPlugTool.installApk(params, new installCallback() {
			public void callback(int stateCode, Bundle bundle) {
				codes.add(stateCode);
				bundles.add(bundle);
			}
		});
		LuaCalls.idle();
	}

	private static Object service(String name) throws Exception {
		// A name with no registration yields null here, as echo2 shows, so searchService returns
		// an object even when nothing matches.
		return ApkPlugTool.searchService("(serviceName=" + name + ")", null).getService();
	}

	@Test
	public void startInstallsStartsAndFindsBothPlugins() throws Exception {
		assertTrue(ApkPlugTool.getPlugList().contains(FB));
		assertTrue(ApkPlugTool.getPlugList().contains(SHARE));
		assertEquals("1.0.7", ApkPlugTool.getPlugInfo(SHARE).get("version"));
		// The state is the OSGi Bundle state constant written as a decimal string.
		assertEquals(String.valueOf(Bundle.ACTIVE), ApkPlugTool.getPlugInfo(FB).get("state"));
		assertEquals(SHARE + ".SimpleBundle", ApkPlugTool.getPlugHeader(SHARE, "Bundle-Activator"));
		assertTrue(service("sharehelper") instanceof ShareSDKPluginHelper);

		// The Facebook plugin's results reach Lua through the delegate FacebookHelper handed it.
		HashMap<String, String> params = new HashMap<String, String>();
		// 42 is the Lua function id that later receives the plugin's result.
		FacebookHelper.authorize(params, 42);
		LuaCalls.idle();
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("status", "success");
		// Acts as the Facebook plugin reporting success; the map has to arrive at Lua function 42.
		FacebookManager.callBack(result);
		assertNotNull(LuaCalls.last("callLuaFunctionWithMap 42"));
	}

	@Test
	public void installChecksTheVersionAndReportsFailure() throws Exception {
		// The bundle id of the ShareSDK plugin installed at start, compared against both
		// reinstalls below.
		long id = Long.parseLong(ApkPlugTool.getPlugInfo(SHARE).get("bundleid"));
		// With the version check on, the same asset gives ALREADY_INSTALLED and the callback
		// carries the existing bundle.
		install("ShareSDKPlugin.apk", true, true);
		assertEquals(installCallback.ALREADY_INSTALLED, (int) codes.get(0));
		assertEquals(id, bundles.get(0).getBundleId());

		// With the check off the plugin is installed again under a new bundle id, yet getPlugList
		// still names it once.
		install("ShareSDKPlugin.apk", true, false);
		assertEquals(installCallback.INSTALLED, (int) codes.get(1));
		assertTrue(bundles.get(1).getBundleId() != id);
		assertEquals(1, java.util.Collections.frequency(ApkPlugTool.getPlugList(), SHARE));

		// A newer version from a file replaces the installed one.
		File file = File.createTempFile("plugin", ".apk");
		FileWriter w = new FileWriter(file);
		// Lines of Bundle-SymbolicName, Bundle-Version and Bundle-Activator; version 1.0.1
		// replaces the installed Facebook plugin, and its location becomes this file's path.
		w.write("Bundle-SymbolicName=" + FB + "\nBundle-Version=1.0.1\nBundle-Activator=" + FB + ".SimpleBundle\n");
		w.close();
		install(file.getPath(), false, true);
		assertEquals(installCallback.INSTALLED, (int) codes.get(2));
		assertEquals("1.0.1", ApkPlugTool.getPlugInfo(FB).get("version"));
		assertEquals(file.getPath(), ApkPlugTool.getPlugInfo(FB).get("location"));

		// With the throwable listener registered, the failing install below shows a toast naming
		// the missing path.
		ApkPlugTool.registerOnThrowableListener(true);
		LuaCalls.idle();
		install("/no/such/Plugin.apk", false, true);
		// A missing file gives FAILED, and the callback's bundle is null.
		assertEquals(installCallback.FAILED, (int) codes.get(3));
		assertNull(bundles.get(3));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("/no/such/Plugin.apk"));
	}

	@Test
	public void startActivityKeepsTheUriBesideTheType() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("activity", "com.brinevik.horse.Earnmoney");
		params.put("uri", "file:///sdcard/horse/update.apk");
		params.put("type", "application/vnd.android.package-archive");
		ApkPlugTool.startActivity(params, new HashMap<String, String>());
		LuaCalls.idle();
		// The intent is read from the activity ApkPlugTool holds, not from the application.
		Intent started = shadowOf(ApkPlugTool.getActivity()).getNextStartedActivity();
		assertEquals("file:///sdcard/horse/update.apk", started.getDataString());
		// Both values must survive; on Android setData and setType each clear the other, so only
		// setting them together keeps both.
		assertEquals("application/vnd.android.package-archive", started.getType());
	}

	@Test
	public void servicesFollowTheFilterAndTheBundleState() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("classpath", Echo.class.getName());
		params.put("serviceName", "echo");
		// classpath names the class to instantiate, and serviceName is the value the filter
		// matches.
		ApkPlugTool.registerService(params);
		assertTrue(service("echo") instanceof Echo);
		assertTrue(service("facebooksdkhelper") instanceof AppTreeOSGIService);
		// A similar but different name finds nothing.
		assertNull(service("echo2"));

		// Stopping leaves the bundle INSTALLED and withdraws its service; starting makes it ACTIVE
		// and publishes it again.
		ApkPlugTool.stopPlugBundle(FB);
		assertEquals(String.valueOf(Bundle.INSTALLED), ApkPlugTool.getPlugInfo(FB).get("state"));
		assertNull(service("facebooksdkhelper"));
		ApkPlugTool.startPlugBundle(FB);
		LuaCalls.idle();
		assertEquals(String.valueOf(Bundle.ACTIVE), ApkPlugTool.getPlugInfo(FB).get("state"));
		assertNotNull(service("facebooksdkhelper"));

		ApkPlugTool.uninstall(FB);
		LuaCalls.idle();
		// After uninstall getPlugInfo returns an empty map, while the ShareSDK plugin's service is
		// untouched.
		assertTrue(ApkPlugTool.getPlugInfo(FB).isEmpty());
		assertFalse(ApkPlugTool.getPlugList().contains(FB));
		assertNull(service("facebooksdkhelper"));
		assertNotNull(service("sharehelper"));
	}
}
