/*
 * Robolectric tests for WebViewHelper.showWebView, which starts a CustomWebActivity through an
 * intent. open() checks that intent's target and builds the activity from it. In the built screen,
 * the root view's first child is the title TextView and its second is the WebView. When a page
 * under the check path finishes, the screen loads a javascript: URL that calls
 * window.handler.show. The Handler then passes the page content to the Lua callback. The jump
 * parts decide which links leave the screen through an ACTION_VIEW intent.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {
	private static final String PAGE = "http://127.0.0.1:8080/task/sign";

	private CustomWebActivity open(Earnmoney app, int callback, String jumpUrl) {
		// The arguments are the page, the title, the Lua callback number, the check path and the
		// "###"-separated jump parts.
		WebViewHelper.showWebView(PAGE, "签到", callback, "/task/done", jumpUrl);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(CustomWebActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
	}

	private static ViewGroup content(CustomWebActivity screen) {
		// The activity's own root is the first child of android.R.id.content.
		return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static int count(String prefix) {
		int n = 0;
		for (String line : LuaCalls.lines()) {
			if (line.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void checkPageContentReachesLuaOnce() {
		Earnmoney app = LuaCalls.startApp();
		LuaCalls.clear();
		CustomWebActivity screen = open(app, 7, "");
		assertEquals("签到", ((TextView) content(screen).getChildAt(0)).getText().toString());
		WebView web = (WebView) content(screen).getChildAt(1);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

		// This URL starts with "/task/done" after the host, so it counts as the check page and
		// triggers the javascript: load.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:8080/task/done?id=3");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.handler.show("));
		// The page's script hands its content to the interface the screen added.
		WebViewHelper.Handler handler = (WebViewHelper.Handler) shadowOf(web).getJavascriptInterface("handler");
		handler.show("<p>signed 3</p>");
		LuaCalls.idle();
		// A second show is made only to prove it is ignored: the count below must stay at 1.
		handler.show("<p>signed again</p>");
		LuaCalls.idle();

		String line = LuaCalls.last("callLuaFunctionWithString 7 ");
		assertTrue(line, line.contains("\"oper\":\"check\"") && line.contains("signed 3"));
		// The whole list of recorded lines is the failure message, so a failure shows every call
		// Lua got.
		assertEquals(LuaCalls.lines().toString(), 1, count("callLuaFunctionWithString"));
	}

	@Test
	public void pageRules() {
		Earnmoney app = LuaCalls.startApp();
		CustomWebActivity screen = open(app, 8, "alipay.com###weixin://");
		WebView web = (WebView) content(screen).getChildAt(1);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A page that is not the check page sends nothing.
		client.onPageFinished(web, PAGE);
		// No javascript: load happens, so the last loaded URL is still the page itself.
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

		// A link with a jump part opens outside, any other stays in the screen.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/task/list"));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(web, "weixin://pay?id=3"));
		Intent out = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("weixin://pay?id=3", out.getDataString());
	}
}
