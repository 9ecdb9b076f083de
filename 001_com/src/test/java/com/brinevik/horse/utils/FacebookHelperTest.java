/*
 * Drives the sign-in flow from Lua's request to Lua's callback. authorize hands the parameters to
 * FacebookHelper, which starts the plugin's MainActivity. answer then plays the user's reply by
 * delivering a result to the sign-in request MainActivity made, and reads the map Lua got. The
 * tests cover a signed-in user, a cancel, an error reply, a pre-request that yields no data, and a
 * call made before the plugin is found.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.horse.LuaCalls;
import com.ralrelio.facebooksdkplugin.MainActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
	/**
	 * Lua function id under which the callback map is recorded and looked up.
	 */
	private static final int LUA_CALLBACK = 31;

	/** Lua asks for the sign-in; the plugin starts its activity, which asks the user. */
	private MainActivity authorize(String preRequest) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("facebookId", "4321");
		params.put("facebook_pre_request", preRequest);
		params.put("permissionsList", "id,name,email, birthday");
		FacebookHelper.authorize(params, LUA_CALLBACK);
		LuaCalls.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only the plugin's own activity is expected to start.
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// Runs the activity through create, start and resume, so it starts its own sign-in for a
		// result.
		return Robolectric.buildActivity(MainActivity.class, started).setup().get();
	}

	/** The user's answer to the sign-in comes back as the activity's result. */
	private String answer(MainActivity activity, int resultCode, Intent data) {
		ShadowActivity shadow = shadowOf(activity);
		// The request MainActivity made; its result is fed back as if the user had answered.
		ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(signIn.intent, resultCode, data);
		LuaCalls.idle();
		return LuaCalls.last("callLuaFunctionWithMap " + LUA_CALLBACK);
	}

	@Test
	public void signedInUserReachesLua() {
		LuaCalls.startApp();
		MainActivity activity = authorize("/me");
		Intent user = new Intent().putExtra("user_id", "1000042").putExtra("name", "Ann Lee").putExtra("email", "ann@example.com");

		String lua = answer(activity, Activity.RESULT_OK, user);

		assertNotNull(lua);
		assertTrue(lua, lua.contains("status=success"));
		assertTrue(lua, lua.contains("user_id=1000042"));
		assertTrue(lua, lua.contains("isExpired=false"));
		// The response data is the JSON of the id, name and email extras, with user_id given as
		// id.
		assertTrue(lua, lua.contains("response_data={\"id\":\"1000042\",\"name\":\"Ann Lee\",\"email\":\"ann@example.com\"}"));
		// MainActivity finishes once it has answered.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelledSignInGivesCancel() {
		LuaCalls.startApp();
		MainActivity activity = authorize("/me");

		String lua = answer(activity, Activity.RESULT_CANCELED, null);

		assertTrue(lua, lua.contains("status=cancel"));
		assertFalse(lua, lua.contains("user_id"));
	}

	@Test
	public void failedSignInOrGraphRequestGivesError() {
		LuaCalls.startApp();
		// An error extra gives status error, with the message after "Error:" in the reason.
		String lua = answer(authorize("/me"), Activity.RESULT_OK, new Intent().putExtra("error", "network down"));
		assertTrue(lua, lua.contains("status=error"));
		assertTrue(lua, lua.contains("reason=Error:"));
		assertTrue(lua, lua.contains("network down"));

		LuaCalls.clear();
		// With "/nothing" as the pre-request, the signed-in user_id still reaches Lua, but the
		// error comes with no response data.
		lua = answer(authorize("/nothing"), Activity.RESULT_OK, new Intent().putExtra("user_id", "1000042"));
		assertTrue(lua, lua.contains("status=error"));
		assertTrue(lua, lua.contains("user_id=1000042"));
		assertFalse(lua, lua.contains("response_data"));
	}

	@Test
	public void authorizeBeforeThePluginIsFoundDoesNothing() {
		// A fresh process, in which the plugin has not been found yet.
		LuaCalls.newProcess();
		FacebookHelper.authorize(new HashMap<String, String>(), LUA_CALLBACK);
		LuaCalls.idle();

		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(LuaCalls.last("callLuaFunctionWithMap " + LUA_CALLBACK));
	}
}
