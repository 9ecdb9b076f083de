/*
 * Keeps one WebView overlay, all in static fields, that sits on top of an activity's content and
 * occupies the screen above a bottom margin. showYungouView builds the view the first time for an
 * activity and merely re-shows it afterwards. removeYunGouView only hides it. onBackClick lets the
 * host activity route the back key into the page history. The user-agent string is computed once
 * and reused for every WebView created later.
 */
package com.brinevik.horse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class YungouView {

	/**
	 * Built from the first WebView's default user agent plus " Duiba/" and VERSION, then applied
	 * unchanged to each new WebView.
	 */
	private static String ua;

	public static final String VERSION = "1.0.2";

	public static WebView mWebView = null;

	public static LinearLayout mLinearLayout;

	public static Activity mActivity = null;

	public static int Show_YungouView = 0;

	public static int Hide_YungouView = 1;

	@SuppressLint("NewApi")
	protected static void initWebView() {

		// Reads mActivity, so it must be called only after showYungouView has stored the activity.
		mWebView = new WebView(mActivity);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);

		webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		CookieManager.getInstance().setAcceptCookie(true);
		// The plugin setting is only applied on API levels above FROYO.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(true);

		mWebView.setLongClickable(true);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setDrawingCacheEnabled(true);

		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

	}

	public static void showYungouView(Activity activity, String url_yungou,int bottomMargin) {
		mActivity = activity;
		
		// A null activity, null URL or empty URL makes the call do nothing.
		if (mActivity != null && url_yungou != null && !url_yungou.equals("")) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// 本页面已创建过则只恢复显示
					if (mWebView != null && mWebView.getContext() == mActivity) {
						if (mWebView.getVisibility() != View.VISIBLE) {
							mWebView.setVisibility(View.VISIBLE);
							return;
						} else if (mWebView.getVisibility() == View.VISIBLE) {
							return;
						}
					} else {
						// A different or absent activity gets a fresh WebView. The old one is left
						// wherever it was attached.
						initWebView();
					}
					if (ua == null) {
						ua = mWebView.getSettings().getUserAgentString() + " Duiba/"
								+ YungouView.VERSION;
					}

					mWebView.getSettings().setUserAgentString(ua);
					mWebView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							// Links load inside this WebView instead of being handed to another
							// app.
							view.loadUrl(url);
							return true;
						}
					});

					mWebView.loadUrl(url_yungou);

					mLinearLayout = new LinearLayout(mActivity);
					mLinearLayout.setBackgroundColor(0);
					mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					mLinearLayout.setOrientation(LinearLayout.VERTICAL);

					// 获取屏幕尺寸
					DisplayMetrics metric = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay()
							.getMetrics(metric);
					// Integer maths, multiply first: 1920 px high with bottomMargin 10 gives 192
					// px free at the bottom and a 1728 px tall view.
					int bottomPadding=metric.heightPixels * bottomMargin / 100;
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(metric.widthPixels, metric.heightPixels-bottomPadding);
					layoutParams.gravity = Gravity.BOTTOM;
					layoutParams.bottomMargin = bottomPadding;
					mLinearLayout.addView(mWebView, layoutParams);
					// The same layout params size both the WebView within the LinearLayout and the
					// LinearLayout within the content view.
					mActivity.addContentView(mLinearLayout, layoutParams);

				}
			});
		}

	}

	public static void removeYunGouView() {
		// Does nothing until showYungouView has built the view. The view is only made invisible,
		// so a later show on the same activity restores it with its page intact.
		if (mActivity != null && mWebView != null && mLinearLayout != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (View.INVISIBLE != mWebView.getVisibility()) {
						mWebView.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	public static Boolean onBackClick() {
		Boolean b;
		// True only when the overlay is visible and has history to go back to; Earnmoney.onKeyDown
		// then consumes the back key.
		if (mWebView != null && mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
			mWebView.goBack();
			b = true;
		} else {
			b = false;
		}
		return b;
	}
	
}
