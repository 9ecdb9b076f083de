/*
 * Opens CustomWebActivity with the page parameters passed as intent extras, and holds one Lua
 * callback for it. The nested Handler is exposed to JavaScript and reports the page's data to that
 * callback as a "check" event. init must run before showWebView or removeWebView, since both use
 * the stored activity.
 */
package org.cocos2dx.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class WebViewHelper {
	private static int mLuaListener = 0;
	private static Cocos2dxActivity mActivity = null;
	private static AlertDialog mAlertDlg = null;
	
	/**
	 * With cleanup, the callback is released and mLuaListener reset to 0 on the GL thread after
	 * the call, so only the first such event reaches Lua until showWebView sets a new callback.
	 */
	private static void excuteLuaListener(final String event, final boolean cleanup) {
		if(mLuaListener != 0 && mActivity != null) {
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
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
	public static void init(Cocos2dxActivity activity) {
		mActivity = activity;
	}

	public static void showWebView(String postUrl, String title, int callback, String checkUrl, String jumpUrl) {

		// Replaces any earlier callback; the same id also travels as the "callback" extra.
		mLuaListener = callback;
		Intent intent = new Intent();

		intent.putExtra("postUrl", postUrl);
		intent.putExtra("title", title);
		intent.putExtra("callback", callback);
		intent.putExtra("checkUrl", checkUrl);
		intent.putExtra("jumpUrl", jumpUrl);
		
		intent.setClass(mActivity, CustomWebActivity.class);
		mActivity.startActivity(intent);
	}

	private static void handleAuthCookie(Context context) {
		 if ( context == null ) return ;
		 // Deletes all cookies of the app's web views and syncs the change through
		 // CookieSyncManager; any exception is swallowed.
		 try   
		 {   
			 CookieSyncManager.createInstance(context);   
			 CookieManager cookieManager = CookieManager.getInstance();    
			 cookieManager.removeAllCookie();   
			 CookieSyncManager.getInstance().sync();  
		 }   
		 catch (Exception e)   
		 {   
		 	 
		 }  
	} 
	public static void removeWebView() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mAlertDlg != null && mAlertDlg.isShowing()) {
					// Clearing the dismiss message first means dismissal posts no message to its
					// handler.
					mAlertDlg.setDismissMessage(null);
                	mAlertDlg.dismiss();
                	mAlertDlg = null;
                }
			}
		});
	}
	static class Handler {
		@JavascriptInterface
		public void show(String data) {
			HashMap<String,String> map = new HashMap<String,String>();  
			map.put("oper", "check");  
			map.put("content", data);  
			excuteLuaListener(LuaJavaConvert.Map2Json(map), true);
		}
	        
	}
}
