/*
 * Bridges Lua to an SMS verification plugin loaded through ApkPlugTool. init installs the plugin
 * on first use and looks up its service. initInLua, registerEventHandler and showRegister pass the
 * plugin a delegate, which turns each plugin callback into a JSON string for one Lua listener. The
 * request methods share that single listener: each retains the new Lua function, releases a
 * different previous one, and posts its request to the UI thread. The delegate calls the listener
 * on the GL thread and then releases it.
 */
package com.brinevik.horse.utils;

import com.ralrelio.apkplugtool.ApkPlugTool;
import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.Collection;
import java.util.HashMap;

import org.apkplug.Bundle.installCallback;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;
import org.osgi.framework.Bundle;

public class SMSHelper {
	private static String TAG = "SMSHelper";
	private static Cocos2dxActivity mActivity = null;
	private static int mLuaListener = 0;
	private static AppTreeOSGIService mPluginHelper = null;
	/**
	 * Flattens the plugin's callback map into string values. Strings stay as they are, collections
	 * and maps become JSON, and anything else goes through toString. A value that fails to
	 * convert, such as a null, is left out, and the action key itself is also copied.
	 */
	private static AppTreeOSGIService mDelegate = new AppTreeOSGIService() {
		@SuppressWarnings("unchecked")
		public Object AppTreeOSGIService(HashMap<Object, Object> params) {
			if (((String) params.get("action")).equals("callback")) {
				HashMap<String, String> datas = new HashMap<String, String>();
				for (Object keyObject : params.keySet()) {
					String key = (String) keyObject;
					Object value = params.get(key);
					if (value instanceof String) {
						datas.put(key, (String) value);
					} else if (value instanceof Collection<?>) {
						try {
							datas.put(key,	LuaJavaConvert.List2Json((Collection<String>) value));
						} catch (Exception e) {
						}
					} else if (value instanceof HashMap<?, ?>) {
						try {
							datas.put(key, LuaJavaConvert.Map2Json((HashMap<String, String>) value));
						} catch (Exception e) {
						}
					} else {
						try {
							datas.put(key, value.toString());
						} catch (Exception e) {
						}
					}
				}
				
				// cleanup is true, so each listener receives one event and is then released.
				excuteLuaListener(LuaJavaConvert.Map2Json(datas), true);
			}
			return null;
		}
	};

	private static void excuteLuaListener(final String event, final boolean cleanup) {
		if (mLuaListener != 0 && mActivity != null) {
			// Lua is called on the GL thread. The listener id is read when the runnable runs, not
			// when it is posted.
			mActivity.runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaListener, event);
					if (cleanup) {
						Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
						mLuaListener = 0;
					}
				}
			});
		}
	}
	
	public static void init(final Cocos2dxActivity activity) {
		// Only the first init installs the plugin APK. Its callback starts the bundle and fetches
		// the service only for state codes 5 and 7.
		if (mActivity == null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("isCheckVersion", "true");
			params.put("isFromAssets", "true");
			params.put("apkFilePath", "SMSSDKPlugin.apk");
			params.put("Check_Main_Signature", "true");
			params.put("Check_Bundle_Signature", "true");
			params.put("version", "1.0.1");

			ApkPlugTool.installApk(params, new installCallback() {
	
				public void callback(int stateCode, Bundle installResultBundle) {
					switch (stateCode) {
					case 5:
					case 7:
						ApkPlugTool.startPlugBundle("com.ralrelio.smssdkplugin");
						try {
							mPluginHelper= ApkPlugTool.searchService(
									"(serviceName=smssdkhelper)",
									activity).getService();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

		// Runs on every init, so the service of an already installed plugin is found at once. If
		// the lookup throws, mPluginHelper keeps its earlier value, and while that value is null
		// the request methods do nothing.
		mActivity = activity;
		ApkPlugTool.startPlugBundle("com.ralrelio.smssdkplugin");
		try {
			mPluginHelper = ApkPlugTool.searchService("(serviceName=smssdkhelper)", activity).getService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the caller's thread. The same map is reused, so the setDelegate call also carries
	 * appkey and secret.
	 */
	public static void initInLua(final String key, final String secret) {
		if (mPluginHelper != null) {
			HashMap<Object, Object> datas = new HashMap<Object, Object>();
			datas.put("action", "init");
			datas.put("appkey", key);
			datas.put("secret", secret);
			mPluginHelper.AppTreeOSGIService(datas);
			
			datas.put("action", "setDelegate");
			datas.put("delegate", mDelegate);
			datas.put("activity", mActivity);
			mPluginHelper.AppTreeOSGIService(datas);
		}
	}

	public static void registerEventHandler(final String key, final String secret) {
		if (mPluginHelper != null) {
			// Posts to the UI thread. Like initInLua, it ends by registering the delegate and the
			// activity.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "registerEventHandler");
					datas.put("key", key);
					datas.put("secret", secret);
					mPluginHelper.AppTreeOSGIService(datas);

					datas.put("action", "setDelegate");
					datas.put("delegate", mDelegate);
					datas.put("activity", mActivity);
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}
			
	/**
	 * Leaves the current Lua listener retained and in place.
	 */
	public static void unregisterEventHandler() {
		if (mPluginHelper != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "unregisterEventHandler");
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}

	public static void showRegister(final String key, final String secret, final int callback) {

		if (mPluginHelper != null) {
			// Example: with listener 5 held and callback 7 passed, 5 is released and 7 is retained
			// and stored. Passing 7 again changes nothing, so a function is retained once however
			// often it is reused.
			if (mLuaListener != 0
					&& mLuaListener != callback) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
			}

			if (mLuaListener != callback) {
				Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
			}

			mLuaListener = callback;

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "showRegister");
					datas.put("appkey", key);
					datas.put("secret", secret);
					mPluginHelper.AppTreeOSGIService(datas);
					datas.put("action", "setDelegate");
					datas.put("delegate", mDelegate);
					datas.put("activity", mActivity);
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}

	/**
	 * Sends no delegate. Results reach the listener through a delegate passed earlier by
	 * initInLua, registerEventHandler or showRegister.
	 */
	public static void getCountriesList(final int callback) {
		if (mPluginHelper != null) {
			if (mLuaListener != 0
					&& mLuaListener != callback) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
			}

			if (mLuaListener != callback) {
				Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
			}

			mLuaListener = callback;

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "getCountriesList");
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}

	/**
	 * Uses the same listener swap as showRegister. country and phone go to the plugin unchanged.
	 */
	public static void getVerificationCode(final String country,
											final String phone,
											final int callback) {
		if (mPluginHelper != null) {
			
			if (mLuaListener != 0
					&& mLuaListener != callback) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
			}

			if (mLuaListener != callback) {
				Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
			}

			mLuaListener = callback;

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "getVerificationCode");
					datas.put("country", country);
					datas.put("phone", phone);
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}
	
	/**
	 * Voice variant of getVerificationCode, with the same arguments and the same listener
	 * handling.
	 */
	public static void getVoiceVerifyCode(final String country,
			final String phone,
			final int callback) {
			if (mPluginHelper != null) {
				
				if (mLuaListener != 0
						&& mLuaListener != callback) {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
				}
				
				if (mLuaListener != callback) {
					Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
				}
				
				mLuaListener = callback;
				
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						HashMap<Object, Object> datas = new HashMap<Object, Object>();
						datas.put("action", "getVoiceVerifyCode");
						datas.put("country", country);
						datas.put("phone", phone);
						mPluginHelper.AppTreeOSGIService(datas);
					}
				});
			}
	}

	/**
	 * Adds the code the user entered. The outcome reaches the listener, which is released after
	 * that one event.
	 */
	public static void submitVerificationCode(final String country,
												final String phone,
												final String verificationCode,
												final int callback) {
		if (mPluginHelper != null) {
			if (mLuaListener != 0
					&& mLuaListener != callback) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
			}

			if (mLuaListener != callback) {
				Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
			}

			mLuaListener = callback;

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					HashMap<Object, Object> datas = new HashMap<Object, Object>();
					datas.put("action", "submitVerificationCode");
					datas.put("country", country);
					datas.put("phone", phone);
					datas.put("verificationCode", verificationCode);
					mPluginHelper.AppTreeOSGIService(datas);
				}
			});
		}
	}
	/**
	 * Runs synchronously on the caller's thread, unlike the request methods. It returns an empty
	 * string before the service is found, and otherwise whatever the plugin returns, cast to
	 * String.
	 */
	public static String getCurrentCountry() {
		String zone = "";
		if (mPluginHelper == null) {
			return zone;
		}
		
		HashMap<Object, Object> datas = new HashMap<Object, Object>();
		datas.put("action", "getCurrentCountry");
		zone = (String) mPluginHelper.AppTreeOSGIService(datas);
		return zone;
	}
	
}
