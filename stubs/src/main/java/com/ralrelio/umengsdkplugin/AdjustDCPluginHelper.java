/*
 * Stand-in for the Adjust analytics service of the Umeng SDK plugin (outside plugin, not in this
 * source): records each call in the log (tag "Adjust"), one line each: "init <environment>
 * <appToken>", "onResume", "onPause", "onEvent <evenId>".
 */
package com.ralrelio.umengsdkplugin;

import android.util.Log;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.HashMap;

public class AdjustDCPluginHelper implements AppTreeOSGIService {
	private static final String TAG = "Adjust";

	@Override
	public Object AppTreeOSGIService(HashMap<Object, Object> params) {
		String action = (String) params.get("action");
		if (action.equals("init")) {
			Log.i(TAG, "init " + params.get("environment") + " " + params.get("appToken"));
		} else if (action.equals("onResume") || action.equals("onPause")) {
			Log.i(TAG, action);
		} else if (action.equals("onEvent")) {
			Log.i(TAG, "onEvent " + params.get("evenId"));
		}
		return null;
	}
}
