/*
 * Looks up a service in the plugin bundle, installing the plugin from assets when the service is
 * not available yet, and reports the outcome through an ApkPlugToolListener. A success passes a
 * map with "result" set to "success" and the "service" object. A failed install, or a failed
 * lookup after the install, passes "result" set to "failed".
 */
package com.brinevik.horse.utils;

import android.app.Activity;

import com.ralrelio.apkplugtool.ApkPlugTool;
import com.ralrelio.apkplugtool.ApkPlugToolListener;
import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.HashMap;

import org.apkplug.Bundle.installCallback;
import org.osgi.framework.Bundle;

public class UmengSDKHelper {
	private static Activity mActivity = null;
	
	public static AppTreeOSGIService getAppTreeOSGIService(Activity activity, String searchkey)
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
	
	/**
	 * If the first lookup throws, the outer catch only logs it and the listener is never called.
	 */
	public static void getAppTreeOSGIServiceAsync(final Activity activity, final String searchkey, final ApkPlugToolListener linstener) {
		try {
			ApkPlugTool.startPlugBundle("com.ralrelio.umengsdkplugin");
			AppTreeOSGIService service = ApkPlugTool.searchService(searchkey, activity).getService();
			if (service != null) {
				if (linstener != null) {
					HashMap<Object, Object> params = new HashMap<Object, Object>();
					params.put("service", service);
					params.put("result", "success");					
					linstener.callback(params);
				}
			} else {
				// mActivity only marks that an install has started, so later calls that miss the
				// service start no new install and get no callback.
				if (mActivity == null) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("isCheckVersion", "true");
					params.put("isFromAssets", "true");
					params.put("apkFilePath", "UmengSDKPlugin.apk");
					params.put("Check_Main_Signature", "true");
					params.put("Check_Bundle_Signature", "true");
					params.put("version", "1.0.0");
					ApkPlugTool.installApk(params, new installCallback() {
						@Override
						public void callback(int result, Bundle b) {
							HashMap<Object, Object> params = new HashMap<Object, Object>();
							if(result == 5 || result == 7){
								//Service has been plugged start the plugin bundle
								ApkPlugTool.startPlugBundle( "com.ralrelio.umengsdkplugin");
								try {
									AppTreeOSGIService service = ApkPlugTool.searchService(searchkey, activity).getService();
									if (service != null) {
										if (linstener != null) {
											params.put("result", "success");
											params.put("service",service);
											linstener.callback(params);
											// Returning here stops the "failed" callback below
											// from also firing.
											return;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if (linstener != null) {
								params.put("result", "failed");	
								linstener.callback(params);
							}
						}
					});
				}
				mActivity = activity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
