/*
 * Checks how the app handles broadcasts from the Baidu push service. Each event is passed to Lua
 * through callLuaGlobalFunctionWithMap under baiduPushMessageReceiverAndroid and is also stored as
 * JSON text in Cocos2dxPrefsFile under the same key. push sends one broadcast to the app's own
 * package, runs the main looper, checks that Lua saw the same oper, and returns the stored JSON.
 * The tests cover bind, messages, notification clicks, tag calls and the leaving out of null
 * fields.
 */
package com.brinevik.horse.logic.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MyPushMessageReceiverTest {
	private static final String KEY = "baiduPushMessageReceiverAndroid";
	private Earnmoney app;

	@Before
	public void start() {
		app = LuaCalls.startApp();
	}

	/** Sends the push service's broadcast and returns the event as stored, after checking Lua got it. */
	private JSONObject push(Intent intent) throws Exception {
		// The log is cleared first, so last finds this broadcast's call and not one from start or
		// from an earlier push.
		LuaCalls.clear();
		// setPackage aims the broadcast at the app's own package.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		LuaCalls.idle();
		JSONObject stored = new JSONObject(app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString(KEY, null));
		assertNotNull(LuaCalls.last("callLuaGlobalFunctionWithMap " + KEY + " {"));
		assertTrue(LuaCalls.last(KEY).contains("oper=" + stored.getString("oper")));
		return stored;
	}

	private static Intent answer(String method) {
		return new Intent(PushConstants.ACTION_RECEIVE).putExtra(PushConstants.EXTRA_METHOD, method);
	}

	private static ArrayList<String> list(String... tags) {
		return new ArrayList<String>(Arrays.asList(tags));
	}

	@Test
	public void startBindsAndMessagesAndClicksReachLua() throws Exception {
		// No broadcast is sent here: the bind report comes from the app's start, with errorCode 0
		// and both userId and channelId present.
		String bind = LuaCalls.last("callLuaGlobalFunctionWithMap " + KEY + " {");
		assertTrue(bind, bind.contains("oper=onBind") && bind.contains("errorCode=0"));
		assertTrue(bind, bind.contains("userId=") && bind.contains("channelId="));

		JSONObject message = push(new Intent(PushConstants.ACTION_MESSAGE).putExtra(PushConstants.EXTRA_MESSAGE, "Coins doubled")
				.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, "{\"page\":\"shop\"}"));
		assertEquals("onMessage", message.getString("oper"));
		assertEquals("Coins doubled", message.getString("message"));
		assertEquals("{\"page\":\"shop\"}", message.getString("customContentString"));

		JSONObject click = push(new Intent(PushConstants.ACTION_NOTIFICATION_CLICK).putExtra(PushConstants.EXTRA_TITLE, "Gift")
				.putExtra(PushConstants.EXTRA_DESCRIPTION, "A gift waits"));
		assertEquals("onNotificationClicked", click.getString("oper"));
		assertEquals("A gift waits", click.getString("description"));
		// A click keeps the description, but the title is not stored.
		assertFalse(click.has("title"));
	}

	@Test
	public void nullFieldsAreLeftOutAndTagListsAreJsonText() throws Exception {
		JSONObject failed = push(answer(PushConstants.METHOD_BIND).putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_BIND_FAILED)
				.putExtra(PushConstants.EXTRA_REQUEST_ID, "r1"));
		// The error code is stored as a string, "30602" for ERROR_BIND_FAILED. The ids a failed
		// bind lacks are left out rather than stored as null.
		assertEquals("30602", failed.getString("errorCode"));
		assertFalse(failed.has("userId") || failed.has("channelId"));
		assertFalse(push(new Intent(PushConstants.ACTION_MESSAGE).putExtra(PushConstants.EXTRA_MESSAGE, "m")).has("customContentString"));

		JSONObject set = push(answer(PushConstants.METHOD_SET_TAGS).putExtra(PushConstants.EXTRA_SUCCESS_TAGS, list("vip", "cn"))
				.putExtra(PushConstants.EXTRA_FAIL_TAGS, list()));
		// Tag lists are stored as JSON array text, not as arrays, so an empty fail list becomes
		// "[]".
		assertEquals("[\"vip\",\"cn\"]", set.getString("tags"));
		assertEquals("[]", set.getString("failTags"));

		JSONObject deleted = push(answer(PushConstants.METHOD_DEL_TAGS).putExtra(PushConstants.EXTRA_SUCCESS_TAGS, list("vip")));
		// Deleted tags go under the key sucessTags. Extras that were not sent, such as the fail
		// list and the request id, are absent.
		assertEquals("[\"vip\"]", deleted.getString("sucessTags"));
		assertFalse(deleted.has("failTags") || deleted.has("requestId"));

		assertEquals("r2", push(answer(PushConstants.METHOD_UNBIND).putExtra(PushConstants.EXTRA_REQUEST_ID, "r2")).getString("requestId"));
		assertEquals("[\"cn\"]", push(answer(PushConstants.METHOD_LIST_TAGS).putExtra(PushConstants.EXTRA_TAGS, list("cn"))).getString("tags"));
	}
}
