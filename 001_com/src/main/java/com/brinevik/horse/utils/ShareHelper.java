/*
 * Bridges Lua share requests to a sharing plugin that is loaded as a separate bundle through
 * ApkPlugTool. init installs or starts the plugin, looks up its service by filter and registers
 * mDelegate with it. Each later request is a HashMap with an "action" key, sent to that service on
 * the UI thread. shareTo, share and authorize store one Lua callback handle; when the plugin
 * reports back through mDelegate with action "callback", _callLua flattens the result into string
 * pairs, calls Lua once and clears the handle. Requests made while no service has been found are
 * dropped without notice.
 */
package com.brinevik.horse.utils;

import android.app.Activity;

import cn.sharesdk.yixin.utils.YXMessage;

import com.ralrelio.apkplugtool.ApkPlugTool;
import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apkplug.Bundle.installCallback;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;
import org.osgi.framework.Bundle;

public class ShareHelper {
	private static Activity mActivity = null;
	/**
	 * Only one pending Lua callback is held, so a new shareTo, share or authorize call replaces an
	 * earlier handle that has not been answered yet.
	 */
	private static int mLuaCallback = 0;
	private static AppTreeOSGIService mPluginHelper = null;
    /**
     * Given to the plugin as its delegate. Actions other than "callback" are ignored, and it
     * returns null in every case.
     */
    private static AppTreeOSGIService mDelegate = new AppTreeOSGIService() {
		public Object AppTreeOSGIService(HashMap<Object, Object> datas)
		{
			if (((String)datas.get("action")).equals("callback")) {
				_callLua((String)datas.get("shareplatform"), (Integer)datas.get("shareaction"), (String)datas.get("shareresult"), (HashMap<String, Object>)datas.get("shareobj"));
			}
			return null;
		}
	};
	
	/**
	 * Lua is called only after init has run and while a callback is pending. The fixed keys
	 * platform, action and status are set first, so a dict entry with the same key overwrites
	 * them.
	 */
	private static void _callLua(String plat, int action, String status, HashMap<String, Object> dict)
	{
		if (mActivity != null && mLuaCallback != 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("platform", plat);
			params.put("action", String.valueOf(action));
			params.put("status", status);
			
			if (dict != null) {
				Iterator<String> keyIter = dict.keySet().iterator();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					Object value = dict.get(key);
					if (value instanceof String) {
						params.put(key, (String) value);
					} else if (value instanceof Collection<?>) {
						try {
							params.put(key, LuaJavaConvert.List2Json((Collection<?>) value));
						} catch (Exception e) {
						}
					} else if (value instanceof HashMap<?, ?>) {
						try {
							params.put(key, LuaJavaConvert.Map2Json((HashMap<?, ?>) value));
						} catch (Exception e) {
						}
					} else {
						// Any other value uses toString; a null value throws here, so its key is
						// skipped.
						try {
							params.put(key, value.toString());
						} catch (Exception e) {
						}
					}
				}
			}
			Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(mLuaCallback, params, true);
			mLuaCallback = 0;
		}
	}
	
	
	/**
	 * Any failure during the search, including a failed getService on the result, yields null
	 * rather than an exception.
	 */
	private static AppTreeOSGIService getAppTreeOSGIService(Activity activity, String searchkey)
	{
		AppTreeOSGIService service = null;
		try {
			service = ApkPlugTool.searchService(searchkey, activity).getService();
		} catch (Exception e) {
			e.printStackTrace();
			service = null;
		}
		return service;
	}
	
	public static void init(final Activity activity)
	{
		// The plugin APK is installed from assets only on the first call. The install callback
		// repeats the start, lookup and delegate steps when result is 5 or 7.
		if (mActivity == null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("isCheckVersion", "true");
			params.put("isFromAssets", "true");
			params.put("apkFilePath", "ShareSDKPlugin.apk");
			params.put("Check_Main_Signature", "true");
			params.put("Check_Bundle_Signature", "true");
			params.put("version", "1.0.7");
			ApkPlugTool.installApk(params, new installCallback() {
				public void callback(int result, Bundle b) {					
					if(result == 5 ||
							result == 7){
						//Service has been plugged start the plugin bundle
						ApkPlugTool.startPlugBundle( "com.ralrelio.sharesdkplugin");
						mPluginHelper = getAppTreeOSGIService(activity, "(serviceName=sharehelper)");
						if (mPluginHelper != null) {
							HashMap<Object, Object> datas = new HashMap<Object, Object>();
							datas.put("action", "setDelegate");
							datas.put("delegate", mDelegate);
						    mPluginHelper.AppTreeOSGIService(datas);
						}
					}
				}});
		}
		// These steps run on every call, so a plugin that is already installed is bound at once,
		// without waiting for the install callback.
		mActivity = activity;
		ApkPlugTool.startPlugBundle( "com.ralrelio.sharesdkplugin");
		mPluginHelper = getAppTreeOSGIService(activity, "(serviceName=sharehelper)");
		if (mPluginHelper != null) {
			HashMap<Object, Object> datas = new HashMap<Object, Object>();
			datas.put("action", "setDelegate");
			datas.put("delegate", mDelegate);
		    mPluginHelper.AppTreeOSGIService(datas);
		}
	}
	
	public static void initLua(final String appkey)
	{
		if (mPluginHelper != null) {
			// mPluginHelper is checked on the calling thread but used later on the UI thread, and
			// the methods below follow the same pattern.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "init");
					datas.put("appkey", appkey);
				    mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}

	}
	
	public static void stop() {
		if (mPluginHelper != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HashMap<Object, Object> params = new HashMap<Object, Object>();
					params.put("action", "stop");
					mPluginHelper.AppTreeOSGIService(params);
				}
			});
		}
	}
	
	public static void shareTo(final HashMap<String, String> params, final String platform, final int luaCallback) {
		if (mPluginHelper != null) {
			mLuaCallback = luaCallback;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// platform is written into the caller's own map before that map is sent.
					params.put("platform", platform);
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "shareTo");	
					datas.put("params", params);
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}
	
	public static void share(final boolean silent, final HashMap<String, String> params, final Vector<String> platform, final int luaCallback) {
		if (mPluginHelper != null) {
			mLuaCallback = luaCallback;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "share");
					datas.put("silent", silent);	
					datas.put("params", params);
					datas.put("platforms", platform);
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}
	
	public static void authorize(final String platform, final int luaCallback) {
		if (mPluginHelper != null) {
			mLuaCallback = luaCallback;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "authorize");
					datas.put("platform", platform);
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}	

	public static void onYXReq(final YXMessage msg) {
		if (mPluginHelper != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "onYXReq");
					datas.put("msg", msg);
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}
}
