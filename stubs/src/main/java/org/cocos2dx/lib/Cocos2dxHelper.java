/*
 * Stand-in for the cocos2d-x engine's helper (a game engine, not rebuilt here): the key store only,
 * kept where the engine keeps it, in the SharedPreferences "Cocos2dxPrefsFile".
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
	public static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static Context sContext = null;

	public static void init(Activity activity) {
		sContext = activity.getApplicationContext();
	}

	public static void setStringForKey(String key, String value) {
		SharedPreferences.Editor editor = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
}
