/*
 * Checks ShareHelper's calls from Lua: sharing to a named platform, the platform picker,
 * authorization, stop, the share type chosen for Wechat, and a Yixin message from its entry
 * activity. Each test first starts the app and inits the SDK. Each result is read as the map given
 * to Lua function 41, and LuaCalls is cleared before a share, so only that share's answer is seen.
 * One test swaps a private static field by reflection to catch what is handed to the plugin.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import cn.sharesdk.yixin.utils.YXMessage;

import com.brinevik.horse.LuaCalls;
import com.brinevik.horse.yxapi.YXEntryActivity;
import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
	/**
	 * Lua function id for every callback in these tests.
	 */
	private static final int LUA = 41;

	/** The app starts and Lua inits the SDK. */
	@Before
	public void start() {
		LuaCalls.startApp();
		ShareHelper.initLua("appkey-1");
		LuaCalls.idle();
	}

	private static void setStatic(String name, Object value) throws Exception {
		// The named field must exist on ShareHelper and be static, since it is set with a null
		// target.
		Field field = ShareHelper.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static HashMap<String, String> params(String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	private static String lua() {
		LuaCalls.idle();
		return LuaCalls.last("callLuaFunctionWithMap " + LUA);
	}

	private static String shareTo(String platform, String... keysAndValues) {
		LuaCalls.clear();
		ShareHelper.shareTo(params(keysAndValues), platform, LUA);
		return lua();
	}

	@Test
	public void sharesPicksAuthorizesAndStopsThroughThePlugin() {
		String lua = shareTo("WechatMoments", "content", "Join the race");
		assertTrue(lua, lua.contains("platform=WechatMoments") && lua.contains("status=success"));
		// Shared to moments, the content becomes both the title and the text.
		assertTrue(lua, lua.contains("title=Join the race") && lua.contains("text=Join the race"));

		ShareHelper.share(false, params("content", "Join"), new Vector<String>(), LUA);
		LuaCalls.idle();
		// With no platform given, a picker dialog opens; cancelling it is reported to Lua as
		// cancel.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertTrue(lua().contains("status=cancel"));

		ShareHelper.authorize("SinaWeibo", LUA);
		lua = lua();
		assertTrue(lua, lua.contains("platform=SinaWeibo") && lua.contains("status=success"));
		// A nickname and an id come back for the platform.
		assertTrue(lua, lua.contains("nickname=SinaWeibo user ") && lua.contains("id="));

		ShareHelper.stop();
		LuaCalls.idle();
		// After stop, a share reports an error.
		assertTrue(shareTo("Wechat", "content", "again").contains("status=error"));
	}

	@Test
	public void yixinMessageReachesThePlugin() throws Exception {
		final List<HashMap<Object, Object>> received = new ArrayList<HashMap<Object, Object>>();
		// AppTreeOSGIService is used here as a single-method interface, so every map handed to the
		// plugin is added to received.
		setStatic("mPluginHelper", (AppTreeOSGIService) received::add);
		Robolectric.buildActivity(YXEntryActivity.class, new Intent().putExtra("title", "hi")).setup();
		LuaCalls.idle();

		assertEquals(1, received.size());
		assertEquals("onYXReq", received.get(0).get("action"));
		// The title extra travels inside the message's data bundle.
		assertEquals("hi", ((YXMessage) received.get(0).get("msg")).data.getString("title"));
	}

	@Test
	public void wechatShareTypeFollowsTheImage() {
		String lua = shareTo("Wechat", "content", "c", "imagepath", "/sdcard/p.png");
		// With an image, both Wechat targets use share type 2 and send no title.
		assertTrue(lua, lua.contains("shareType=2") && !lua.contains("title="));
		lua = shareTo("WechatMoments", "content", "c", "imagepath", "/sdcard/p.png");
		assertTrue(lua, lua.contains("shareType=2") && !lua.contains("title="));
		lua = shareTo("Wechat", "content", "c");
		// Without an image, Wechat uses share type 4.
		assertTrue(lua, lua.contains("shareType=4") && !lua.contains("title="));
		// Other platforms get no share type.
		assertFalse(shareTo("QQ", "content", "c").contains("shareType"));
	}

	@Test
	public void onePlatformSkipsThePickerElseThePickerHidesPlatforms() {
		// QQ is named both in the params and as the only list entry; the share goes straight to QQ
		// and no dialog appears.
		ShareHelper.share(true, params("content", "c", "platform", "QQ"), new Vector<String>(Arrays.asList("QQ")), LUA);
		assertTrue(lua().contains("platform=QQ"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ShareHelper.share(true, params("content", "c"), new Vector<String>(Arrays.asList("Wechat", "QQ")), LUA);
		LuaCalls.idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The listed platforms are left out of the picker, and the remaining four appear in this
		// order.
		assertArrayEquals(new CharSequence[] {"WechatMoments", "SinaWeibo", "QZone", "Facebook"}, shadowOf(picker).getItems());
		shadowOf(picker).clickOnItem(0);
		String lua = lua();
		assertTrue(lua, lua.contains("platform=WechatMoments") && lua.contains("title=c"));
	}

	@Test
	public void latitudeThatIsNotANumberSharesNothing() {
		LuaCalls.clear();
		// The latitude is parsed as a number; the exception leaves shareTo, and no callback is
		// recorded.
		assertThrows(NumberFormatException.class, () -> ShareHelper.shareTo(params("content", "c", "latitude", "north"), "Wechat", LUA));
		assertNull(LuaCalls.last("callLuaFunctionWithMap " + LUA));
	}
}
