/*
 * Stand-in for the cocos2d-x Lua-Java bridge (a game engine, not rebuilt here). There is no Lua:
 * each call is written to the log (tag "Cocos2dxLuaJavaBridge") as one line naming the function
 * and its argument, so that a run can read what reached Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;

public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
		return 0;
	}

	public static int callLuaFunctionWithMap(int luaFunctionId, HashMap<String, String> map, boolean cleanUp) {
		Log.i(TAG, "callLuaFunctionWithMap " + luaFunctionId + " " + map);
		if (cleanUp) {
			releaseLuaFunction(luaFunctionId);
		}
		return 0;
	}

	public static int callLuaGlobalFunctionWithMap(String luaFunctionName, HashMap<String, String> map) {
		Log.i(TAG, "callLuaGlobalFunctionWithMap " + luaFunctionName + " " + map);
		return 0;
	}

	public static int retainLuaFunction(int luaFunctionId) {
		Log.i(TAG, "retainLuaFunction " + luaFunctionId);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "releaseLuaFunction " + luaFunctionId);
		return 0;
	}
}
