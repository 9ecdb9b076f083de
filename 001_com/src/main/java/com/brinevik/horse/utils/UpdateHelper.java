/*
 * Connects Lua to an update plugin service obtained through UmengSDKHelper. init requests the
 * "(serviceName=umengupdate)" service; once it arrives, init registers mUpdatePluginDelegate and
 * passes the app key and channel read from metadata. setUpdateConfig stores a Lua callback and
 * sends the settings. Whatever the plugin reports back is flattened to strings by the delegate and
 * delivered to that callback once. Calls made before the service is found do nothing.
 */
package com.brinevik.horse.utils;

import com.ralrelio.apkplugtool.ApkPlugToolListener;
import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;
import org.cocos2dx.utils.ATAppManager;

public class UpdateHelper {
	private static Cocos2dxActivity mContext;
	private static String          TAG = "UpdateHelper";
	/**
	 * Holds one pending Lua handle, cleared after a single delivery, so later plugin reports are
	 * dropped until setUpdateConfig sets it again.
	 */
	private static int             mLuaFunc = 0;
	private static AppTreeOSGIService mUpdatePluginHelper = null;
	private static AppTreeOSGIService mUpdatePluginDelegate = new AppTreeOSGIService() {
		public Object AppTreeOSGIService(HashMap<Object, Object> params)
		{
			HashMap<String, String> datas = new HashMap<String, String>();
			Iterator<Object> keyIter = params.keySet().iterator();
			while(keyIter.hasNext()){
				// Keys are cast to String, so a non-String key throws out of the delegate.
				String key = (String) keyIter.next();
				Object value = params.get(key);
				if (value instanceof String) {
					datas.put(key, (String) value);
				} else if (value instanceof Collection<?>) {
					try {
						datas.put(key, LuaJavaConvert.List2Json((Collection<?>)value));
					} catch (Exception e) {
					}
				} else if (value instanceof HashMap<?, ?>) {
					try {
						datas.put(key, LuaJavaConvert.Map2Json((HashMap<?, ?>)value));
					} catch (Exception e) {
					}
				} else {
					try {
						// A null value throws in toString, so its key is skipped.
						datas.put(key, value.toString());
					} catch (Exception e) {
					}
				}
			}
			
			if (mLuaFunc != 0) {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(mLuaFunc, datas, true);
				mLuaFunc = 0;
			}
			return null;
		}
	};
	
	public static void init(Cocos2dxActivity context)
	{
		mContext = context;
		// mUpdatePluginHelper is set only by a successful lookup, so each init call requests the
		// service again until one succeeds.
		if (mUpdatePluginHelper == null) {
			UmengSDKHelper.getAppTreeOSGIServiceAsync(context, "(serviceName=umengupdate)", new ApkPlugToolListener() {
				@Override
				public Object callback(HashMap<Object, Object> params) {
					if (params.containsKey("service")) {
						mUpdatePluginHelper = (AppTreeOSGIService)(params.get("service"));
						
						// The same map is sent three times with only "action" changed, so each
						// call also carries the delegate, key and channel entries.
						HashMap<Object, Object> datas = new HashMap<Object, Object>();
						datas.put("delegate", mUpdatePluginDelegate);
						datas.put("key", ATAppManager.getMetaValue("UMENG_APPKEY"));
						datas.put("channel", ATAppManager.getMetaValue("UMENG_CHANNEL"));
						
						datas.put("action", "setDelegate");
						mUpdatePluginHelper.AppTreeOSGIService(datas);
						datas.put("action", "setAppKey");
						mUpdatePluginHelper.AppTreeOSGIService(datas);
						datas.put("action", "setChannel");
						mUpdatePluginHelper.AppTreeOSGIService(datas);
					}
					return null;
				}
			});
		}
	}
	
	public static void callbackLuaFuncWithMap(int func, HashMap<String, String> map, boolean cleanUp)
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(func, map, cleanUp);
	}
	
	public static void setUpdateConfig(final boolean updateOnlyWifi, final boolean deltaUpdate, final boolean updateAutoPopup, final boolean richNotification, final int luaCallback) {
		if (mUpdatePluginHelper != null) {
			mLuaFunc = luaCallback;
			// The settings are sent on the UI thread, whereas startInstall runs on the GL thread.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HashMap<Object, Object> params = new HashMap<Object, Object>();
					params.put("action", "setUpdateConfig");
					params.put("updateOnlyWifi", updateOnlyWifi);
					params.put("deltaUpdate", deltaUpdate);
					params.put("updateAutoPopup", updateAutoPopup);
					params.put("richNotification", richNotification);
					mUpdatePluginHelper.AppTreeOSGIService(params);
				}
			});
		}
	}
	
	public static void startInstall() {
		if (mUpdatePluginHelper != null) {
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					HashMap<Object, Object> params = new HashMap<Object, Object>();
					params.put("action", "startInstall");
					mUpdatePluginHelper.AppTreeOSGIService(params);
				}
			});
		}
	}
}
