/*
 * Manages banner web views keyed by a string id, each with at most one Lua callback. showWebView
 * runs on the UI thread: on first use it creates the view and parks it off screen, and on later
 * calls it moves the existing view to its requested offset from the bottom. hideWebView parks it
 * again. When a banner requests a URL containing one of the configured jump substrings, a click
 * event goes to that key's callback on the GL thread, and the callback is then released. init must
 * run first, since it creates both maps and records the screen metrics used for hiding.
 */
package org.cocos2dx.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AdWebViewHelper {
	
	// Read and written from the UI thread, the game thread and the web view's request thread.
	private static Map<String, Integer> mCallbacks = null;
	private static Map<String, WebView> mAds = null;
	private static Cocos2dxActivity mActivity = null;
	/**
	 * Screen size captured once by init; hideWebView uses its height.
	 */
	private static DisplayMetrics mMetrics; 
	/**
	 * Zero counts as no callback. With cleanup, the key is removed before the call is posted, so a
	 * later match finds nothing until showWebView registers a new callback. The function is
	 * released only after Lua has received the event.
	 */
	private static void excuteLuaListener(final String event, final boolean cleanup, final String key) {
		final Integer luacall = mCallbacks.get(key);
		if (luacall != null && luacall != 0) {
			if (cleanup) {
				mCallbacks.remove(key);
			}
			
			if (mActivity != null) {
				mActivity.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luacall, event);
						if (cleanup) {
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luacall);
						}
					}
				});
			}
		}
		
	}
	public static void init(Cocos2dxActivity activity) {
		mActivity = activity;
		mAds = Collections.synchronizedMap(new HashMap<String, WebView>());
		mCallbacks = Collections.synchronizedMap(new HashMap<String, Integer>());
		mMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}
	
	public static void showWebView(final HashMap<String, String> params, final int callback) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				final String key = params.get("key");
				String postUrl = params.get("postUrl");
				final String jumpUrl = params.get("jumpUrl");
				// The numbers arrive as strings and may carry decimals, which are truncated, so
				// "120.7" becomes 120.
				int height = Float.valueOf(params.get("height")).intValue();
				int y = Float.valueOf(params.get("y")).intValue();
				WebView ad = mAds.get(key);
				
				// A new callback replaces any earlier one for this key, which is released.
				final Integer replaced = mCallbacks.put(key, callback);
				if (replaced != null && replaced != 0 && replaced != callback) {
					mActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.releaseLuaFunction(replaced);
						}
					});
				}
				// An existing view only moves: a bottomMargin of y lifts it y pixels above the
				// screen's bottom edge. Its height and URL stay as first set.
				if (ad != null) {
					FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) ad.getLayoutParams();
					adParams.bottomMargin = y;
					ad.setLayoutParams(adParams);
				} else {
					WebView webview = new WebView(mActivity);  
					mAds.put(key, webview);
					DisplayMetrics metric = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(metric.widthPixels, height);
					adParams.gravity = Gravity.BOTTOM;
					// A negative margin equal to the full screen height puts the new banner below
					// the visible area, so it stays hidden until a later showWebView for the same
					// key.
					adParams.bottomMargin = - metric.heightPixels;
					mActivity.addContentView(webview, adParams);
					
					// jumpUrl holds substrings separated by "###". Any requested URL containing
					// a non-empty one counts as a click.
					final String []jumpUrlArray = jumpUrl.split("###");
					// 设置需要加载的网址
					webview.loadUrl(postUrl);
					// 设置WebView属性，能够执行JavaScript脚本	
					webview.getSettings().setJavaScriptEnabled(true); 
				
					webview.setWebViewClient(new WebViewClient() { 
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
	
							// For example, "a.com/go###b.com" gives two patterns. The loop stops
							// at the first pattern found, so one URL sends at most one event.
							for (int i = 0; i < jumpUrlArray.length; i++) {
								if (jumpUrlArray[i].length() > 0 && url.contains(jumpUrlArray[i])) {
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("oper", "click");
									params.put("type", "web_banner");
									params.put("key", key);
									excuteLuaListener(LuaJavaConvert.Map2Json(params), true, key);
									break;
								}
							}
							return super.shouldOverrideUrlLoading(view, url);
						}
						@SuppressLint("NewApi")
						@Override
						public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
							
							// Also runs for sub-resource requests, not just navigation, so a
							// matching resource URL counts as a click too. Because the first event
							// removes the callback, each registration delivers at most one event
							// to Lua.
							for (int i = 0; i < jumpUrlArray.length; i++) {
								if (jumpUrlArray[i].length() > 0 && url.contains(jumpUrlArray[i])) {
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("oper", "click");
									params.put("type", "web_banner");
									params.put("key", key);
									excuteLuaListener(LuaJavaConvert.Map2Json(params), true, key);
									break;
								}
							}
							return super.shouldInterceptRequest(view, url);
						}
						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
						}
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
						}
						@Override
						public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
							super.onReceivedError(view, errorCode, description, failingUrl);
						}
					});
				}
			}
		});
	}
	
	/**
	 * The view is only parked off screen. It stays in mAds, and the next showWebView with the same
	 * key reuses it.
	 */
	public static void removeWebView(String key) {
		hideWebView(key);
	}
	
	public static void hideWebView(final String key) {
		if (key != null && mAds.get(key) != null) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					WebView ad = mAds.get(key);
					FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) ad.getLayoutParams();
					adParams.bottomMargin = - mMetrics.heightPixels;
					ad.setLayoutParams(adParams);
				}
			});
		}
	}
	public static void refreshAd(final String key, final String postUrl) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Unknown keys and a null URL are ignored, and the view keeps its position.
				if(key != null && mAds.get(key) != null && null != postUrl) {
					mAds.get(key).loadUrl(postUrl);
				}
			}
		});
	}
}
