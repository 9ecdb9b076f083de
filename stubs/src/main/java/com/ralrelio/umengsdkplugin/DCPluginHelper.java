/*
 * Stand-in for the Umeng analytics service of the Umeng SDK plugin (outside plugin, not in this
 * source): records each call in the log (tag "UmengAnalytics"), one line each: "init <key>
 * <channel>", "onResume", "onPause", "onPageStart <page>", "onPageEnd <page>", "onEvent <eventId>
 * [<params>]". getConfigParams answers from its online-config source, the preferences
 * "umeng_online_config" (the parameter's name to its text; "" when it names none).
 */
package com.ralrelio.umengsdkplugin;

import android.content.Context;
import android.util.Log;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.HashMap;

public class DCPluginHelper implements AppTreeOSGIService {
	private static final String TAG = "UmengAnalytics";
	private static final String CONFIG = "umeng_online_config";

	private final Context mContext;

	public DCPluginHelper(Context context) {
		mContext = context;
	}

	@Override
	public Object AppTreeOSGIService(HashMap<Object, Object> params) {
		String action = (String) params.get("action");
		if (action.equals("getConfigParams")) {
			return mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getString((String) params.get("key"), "");
		} else if (action.equals("init")) {
			Log.i(TAG, "init " + params.get("key") + " " + params.get("channel"));
		} else if (action.equals("onResume") || action.equals("onPause")) {
			Log.i(TAG, action);
		} else if (action.equals("onPageStart") || action.equals("onPageEnd")) {
			Log.i(TAG, action + " " + params.get("pagename"));
		} else if (action.equals("onEvent")) {
			Log.i(TAG, "onEvent " + params.get("eventId") + (params.containsKey("params") ? " " + params.get("params") : ""));
		}
		return null;
	}
}
