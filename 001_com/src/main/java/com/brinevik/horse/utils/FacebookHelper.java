/*
 * Connects the game to a Facebook login plugin loaded through ApkPlugTool and relays its results
 * to Lua. The first init installs the plugin APK from assets. Each init then starts the bundle,
 * looks up its service and hands that service a delegate. authorize sends login parameters to the
 * service on the UI thread and keeps one Lua callback. The delegate fires that callback once, when
 * the plugin reports back with a callback action.
 */
package com.brinevik.horse.utils;

import android.app.Activity;

import com.ralrelio.apkplugtool.ApkPlugTool;
import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.HashMap;

import org.apkplug.Bundle.installCallback;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.osgi.framework.Bundle;

public class FacebookHelper {

	private static Activity mActivity = null;
	private static AppTreeOSGIService mPluginHelper = null;
	private static int mLuaCallback = 0;

	/**
	 * Returns null when the search or getService throws, so every caller checks the result before
	 * use.
	 */
	public static AppTreeOSGIService getAppTreeOSGIService(Activity activity, String searchkey) {
		AppTreeOSGIService service = null;
		try {
			service = ApkPlugTool.searchService(
					searchkey, activity).getService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return service;
	}

	/**
	 * Plugin-facing callback. Only the "callback" action is handled: its callback_params map is
	 * passed to Lua, and any other action is ignored.
	 */
	private static AppTreeOSGIService mDelegate = new AppTreeOSGIService() {
		@SuppressWarnings("unchecked")
		public Object AppTreeOSGIService(HashMap<Object, Object> params) {
			if (((String) params.get("action")).equals("callback")) {
				_callLua((HashMap<String, String>) params.get("callback_params"));
			}
			return null;
		}
	};
	
	public static void init(final Activity activity) {
		// The install runs only while no activity is stored, which means only on the first init.
		if (mActivity == null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("isCheckVersion", "true");
			params.put("isFromAssets", "true");
			params.put("apkFilePath", "FacebookSDKPlugin.apk");
			params.put("Check_Main_Signature", "true");
			params.put("Check_Bundle_Signature", "true");
			params.put("version", "1.0.0");
			ApkPlugTool.installApk(params, new installCallback() {

				public void callback(int stateCode,
						Bundle installstartedBundle) {
					// Only state codes 5 and 7 start the bundle and register the delegate; any
					// other code is ignored.
					switch (stateCode) {
					case 5:
					case 7:
						ApkPlugTool.startPlugBundle("com.ralrelio.facebooksdkplugin");
						mPluginHelper = getAppTreeOSGIService(activity, "(serviceName=facebooksdkhelper)");
						if (mPluginHelper != null) {
							HashMap<Object, Object> datas = new HashMap<Object, Object>();
							datas.put("action","setDelegate");
							datas.put("delegate", mDelegate);
							mPluginHelper.AppTreeOSGIService(datas);
						}
					}
				}
			});
		}

		// Runs on every call, so a plugin that is already installed is ready at once. If the
		// bundle is not available yet, the lookup yields null and the install callback does the
		// registration later.
		mActivity = activity;
		ApkPlugTool.startPlugBundle("com.ralrelio.facebooksdkplugin");
		mPluginHelper = getAppTreeOSGIService(activity, "(serviceName=facebooksdkhelper)");
		if (mPluginHelper != null) {
			HashMap<Object, Object> datas = new HashMap<Object, Object>();
			datas.put("action","setDelegate");
			datas.put("delegate", mDelegate);
			mPluginHelper.AppTreeOSGIService(datas);
		}
	}

	public static void authorize(final HashMap<String, String> paramsData, final int luaCallback)
	{
		// Without a plugin service the request is dropped, and the Lua callback is neither stored
		// nor called.
		if (mPluginHelper != null) {
			// A later authorize replaces a callback that has not fired yet.
			mLuaCallback = luaCallback;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "authorize");
					datas.put("facebookId", paramsData.get("facebookId"));
					datas.put("facebookKey", paramsData.get("facebookKey"));
					datas.put("facebook_pre_request", paramsData.get("facebook_pre_request"));
					datas.put("permissionsList", paramsData.get("permissionsList"));
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}
	
	private static void _callLua(HashMap<String, String> datas)
	{
		// Fires at most once per authorize: the callback is cleared after the call, and a result
		// that arrives with no stored callback is discarded.
		if (mActivity != null && mLuaCallback != 0) {
			if (mLuaCallback != 0) {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(mLuaCallback, datas, true);
			}
			mLuaCallback = 0;
		}
	}

}
