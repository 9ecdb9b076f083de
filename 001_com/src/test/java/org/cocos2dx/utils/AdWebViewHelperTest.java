/*
 * Robolectric tests for the ad banner that AdWebViewHelper adds to the activity's content view.
 * show() passes it a parameter map and a callback number. banner() finds the first WebView child,
 * and margin() reads its bottom margin. clicks() counts the lines LuaCalls has recorded that start
 * with CLICK. The tests always call LuaCalls.idle() after a helper call and before checking
 * anything. One test follows a banner through show, click, hide and refresh; the other checks
 * which requests count as clicks and how often Lua hears one.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewHelperTest {
	private static final String BANNER = "http://127.0.0.1:8080/ad/banner";
	private static final String CLICK = "callLuaFunctionWithString ";

	private static void show(int callback, String y) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", "bottom");
		params.put("postUrl", BANNER);
		params.put("jumpUrl", "/ad/click###market://");
		// The first test expects a height of 120 from this, so the fraction is dropped rather than
		// rounded to 121.
		params.put("height", "120.7");
		params.put("y", y);
		AdWebViewHelper.showWebView(params, callback);
		LuaCalls.idle();
	}

	private static WebView banner(Earnmoney app) {
		ViewGroup content = app.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof WebView) {
				return (WebView) child;
			}
		}
		return null;
	}

	private static int margin(WebView ad) {
		return ((FrameLayout.LayoutParams) ad.getLayoutParams()).bottomMargin;
	}

	private static int clicks() {
		int n = 0;
		for (String line : LuaCalls.lines()) {
			if (line.startsWith(CLICK)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void bannerShowsClicksHidesAndRefreshes() {
		Earnmoney app = LuaCalls.startApp();
		LuaCalls.clear();
		int screen = app.getResources().getDisplayMetrics().heightPixels;
		show(5, "40");
		WebView ad = banner(app);
		assertEquals(BANNER, shadowOf(ad).getLastLoadedUrl());
		assertEquals(120, ad.getLayoutParams().height);
		// After the first show the banner sits at a margin of minus one screen height; only the
		// second show with y "40" puts it at margin 40.
		assertEquals(-screen, margin(ad));
		show(5, "40");
		assertEquals(40, margin(ad));

		WebViewClient client = shadowOf(ad).getWebViewClient();
		client.shouldOverrideUrlLoading(ad, "http://127.0.0.1:8080/ad/click?id=2");
		LuaCalls.idle();
		// The click line carries the callback number from show(), here 5, ahead of its JSON
		// fields.
		String line = LuaCalls.last(CLICK + "5 ");
		assertTrue(line, line.contains("\"oper\":\"click\"") && line.contains("\"type\":\"web_banner\"") && line.contains("\"key\":\"bottom\""));

		AdWebViewHelper.hideWebView("bottom");
		LuaCalls.idle();
		// Hiding moves the same view back to minus one screen height, and it stays attached, so
		// refreshAd can reload it.
		assertEquals(-screen, margin(ad));
		AdWebViewHelper.refreshAd("bottom", BANNER + "?page=2");
		LuaCalls.idle();
		assertEquals(BANNER + "?page=2", shadowOf(ad).getLastLoadedUrl());
	}

	@Test
	public void clickRules() {
		Earnmoney app = LuaCalls.startApp();
		LuaCalls.clear();
		show(6, "0");
		WebView ad = banner(app);
		WebViewClient client = shadowOf(ad).getWebViewClient();

		// Only a URL holding one of the "###" parts is a click.
		client.shouldInterceptRequest(ad, "http://127.0.0.1:8080/ad/img.png");
		LuaCalls.idle();
		assertNull(LuaCalls.last(CLICK));

		// The device asks both callbacks for one click: Lua hears it once.
		client.shouldOverrideUrlLoading(ad, "market://details?id=x");
		client.shouldInterceptRequest(ad, "market://details?id=x");
		client.shouldInterceptRequest(ad, "http://127.0.0.1:8080/ad/click?id=4");
		LuaCalls.idle();
		// Three requests hold a click part, but only one click line is recorded.
		assertEquals(1, clicks());

		// Showing the banner again with a callback arms the next click.
		show(9, "0");
		client.shouldOverrideUrlLoading(ad, "http://127.0.0.1:8080/ad/click?id=4");
		LuaCalls.idle();
		assertEquals(2, clicks());
		// The second click reports through callback 9, the number from the latest show.
		assertTrue(LuaCalls.last(CLICK).startsWith(CLICK + "9 "));
	}
}
