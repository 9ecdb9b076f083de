/*
 * Drives the web screens that Earnmoney opens for Lua. showGift and showYunGou start
 * CreditActivity and MeigooActivity, and checkScreen checks each one's bar, title and loaded page.
 * showYunGouReviewing lays a YungouView web view over the main window instead. The second test
 * follows that overlay through a link click, the back key, hiding and showing, and an activity
 * made anew, reading it through YungouView's static mWebView and mLinearLayout fields.
 */
package com.brinevik.horse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * It takes the next intent the app started, so it must run right after the show call it
	 * checks; the screen is built from that intent, so the URL the intent carries is the one that
	 * loads.
	 */
	private static void checkScreen(Earnmoney app, Class<? extends Activity> type, String url) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		// Views are read by position: the first child of the content frame, then the bar at index
		// 0 (back, then title) and the web view at index 1. Reordering the screen's views breaks
		// these casts.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup bar = (ViewGroup) layout.getChildAt(0);
		assertEquals(0xff0acbc1, ((ColorDrawable) bar.getBackground()).getColor());
		TextView back = (TextView) bar.getChildAt(0);
		TextView title = (TextView) bar.getChildAt(1);
		assertEquals(0xffffffff, title.getCurrentTextColor());
		WebView web = (WebView) layout.getChildAt(1);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// A page title given to the chrome client must appear in the bar's title view, and a click
		// on the back view must finish the screen.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "积分商城");
		assertEquals("积分商城", title.getText().toString());
		back.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void giftAndYunGouScreensShowTheirPages() {
		Earnmoney app = LuaCalls.startApp();
		Earnmoney.showGift("http://127.0.0.1:8080/mall");
		checkScreen(app, CreditActivity.class, "http://127.0.0.1:8080/mall");
		Earnmoney.showYunGou("http://127.0.0.1:8080/yungou");
		checkScreen(app, MeigooActivity.class, "http://127.0.0.1:8080/yungou");
	}

	@Test
	public void yunGouViewShowsHidesAndGoesBackOnBackKey() {
		Earnmoney app = LuaCalls.startApp();
		Earnmoney.showYunGouReviewing("http://127.0.0.1:8080/yg/home", 10);
		LuaCalls.idle();
		WebView web = YungouView.mWebView;
		assertSame(app.getWindow().getDecorView(), web.getRootView());
		assertEquals("http://127.0.0.1:8080/yg/home", shadowOf(web).getLastLoadedUrl());
		int height = app.getResources().getDisplayMetrics().heightPixels;
		// The second argument is a percentage of the screen height, used as the bottom margin:
		// with 10 on a 1000 px tall display, the margin is 1000 * 10 / 100 = 100.
		assertEquals(height * 10 / 100, ((FrameLayout.LayoutParams) YungouView.mLinearLayout.getLayoutParams()).bottomMargin);

		// A link opens in the view (the device keeps both pages in its history), and the back key
		// goes back in it.
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:8080/yg/home");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/yg/item/2"));
		assertEquals("http://127.0.0.1:8080/yg/item/2", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:8080/yg/item/2");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		Earnmoney.removeYunGouView();
		LuaCalls.idle();
		assertEquals(View.INVISIBLE, web.getVisibility());
		Earnmoney.showYunGouReviewing("http://127.0.0.1:8080/yg/home", 10);
		LuaCalls.idle();
		assertEquals(View.VISIBLE, web.getVisibility());

		// A screen made anew (the activity recreated) shows the view in itself.
		Earnmoney recreated = LuaCalls.startApp();
		Earnmoney.showYunGouReviewing("http://127.0.0.1:8080/yg/home", 10);
		LuaCalls.idle();
		// startApp clears the helpers' statics and builds a new Earnmoney, so the view must attach
		// to the newest activity's window, not stay in the first one.
		assertSame(recreated.getWindow().getDecorView(), YungouView.mWebView.getRootView());
	}
}
