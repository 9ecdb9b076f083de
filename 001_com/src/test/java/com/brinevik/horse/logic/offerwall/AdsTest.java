/*
 * Drives the GDT, AdMob, InMobi and AdColony helpers against a running Earnmoney and checks what
 * they report to Lua. Each test sets its own Lua handler number through initInLua and finds ad
 * views on screen by their text or content description. waitFor moves the main looper's clock
 * forward so loads and retries happen, and notes reads that handler's reports back from the bridge
 * log.
 */
package com.brinevik.horse.logic.offerwall;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * These are findViewsWithText flags: match on visible text, or on content description, which
	 * is how the close buttons are found.
	 */
	private static final int TEXT = View.FIND_VIEWS_WITH_TEXT;
	private static final int CLOSE = View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION;

	@Test
	public void gdtBannerReachesLuaHidesOffScreenAndComesBack() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		AdBaseHelper.initInLua(11);
		GdtHelper.showBanner("g1", "p1", 0);
		waitFor(1000);
		View word = find(app, "GDT", TEXT);
		View banner = (View) word.getParent();
		word.performClick();
		find(app, "close", CLOSE).performClick();
		GdtHelper.hideBanner("g1");
		waitFor(100);
		// Hiding does not remove the banner. It pushes the banner below the screen with a negative
		// margin of the full screen height, which is why showing it again finds the same view.
		assertEquals(-AdBaseHelper.mMetrics.heightPixels, margin(banner));

		GdtHelper.showBanner("g1", "p1", 20);
		waitFor(1000);
		assertEquals(20, margin(banner));
		assertSame(banner, find(app, "GDT", TEXT).getParent());
		assertEquals(asList("show banner gdt g1", "click banner gdt g1", "close banner gdt g1", "show banner gdt g1"), notes(11));
	}

	@Test
	public void admobBannerClosesWhenTheUserComesBackThroughEarnmoney() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		AdBaseHelper.initInLua(12);
		AdMobHelper.showBanner("a1", 0);
		waitFor(1000);
		View banner = find(app, "AdMob", TEXT);
		banner.performClick();
		// A pause and resume of Earnmoney after the banner click stands for the user coming back
		// from the ad. A close report is expected then, and the hide and show that follow must add
		// nothing.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(app);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(app);
		AdMobHelper.hideBanner("a1");
		AdMobHelper.showBanner("a1", 30);
		waitFor(1000);
		assertEquals(30, margin(banner));
		assertEquals(asList("show banner admob a1", "click banner admob a1", "close banner admob a1"), notes(12));
	}

	@Test
	public void inmobiBannerShowsAndClicks() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		AdBaseHelper.initInLua(13);
		InmobiHelper.showBanner("i1", 0);
		waitFor(1000);
		find(app, "InMobi", TEXT).performClick();
		LuaCalls.idle();
		assertEquals(asList("show banner InMobi i1", "click banner InMobi i1"), notes(13));
	}

	@Test
	public void interstitialsLoadAndShow() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		AdBaseHelper.initInLua(14);
		GdtHelper.initInterstitial("gA", "pA");
		GdtHelper.initInterstitial("gB", "pB");
		// Of the two GDT interstitials only gA is shown, so only gA appears in the reports. The
		// AdMob one is closed without a click, so it reports only show and close.
		GdtHelper.showInterstitial("gA", "pA");
		waitFor(1000);
		find(app, "GDT interstitial", TEXT).performClick();
		find(app, "close", CLOSE).performClick();
		AdMobHelper.initInterstitial("aI");
		InmobiHelper.initInterstitial("iI");
		waitFor(1000);
		AdMobHelper.showInterstitial("aI");
		find(app, "close", CLOSE).performClick();
		InmobiHelper.showInterstitial("iI");
		find(app, "InMobi interstitial", TEXT).performClick();
		find(app, "close", CLOSE).performClick();
		LuaCalls.idle();
		assertEquals(asList("show chaping gdt gA", "click chaping gdt gA", "close chaping gdt gA",
				"show chaping admob aI", "close chaping admob aI",
				"show chaping InMobi iI", "click chaping InMobi iI", "close chaping InMobi iI"), notes(14));
	}

	@Test
	public void failedLoadsReachLuaAndGdtReloadsOn501OnlyOnScreen() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		AdBaseHelper.initInLua(15);
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network the GDT banner load fails with 501. Three 501 reports are
		// expected over the 3.1 s of waiting, with the hide coming in between.
		shadowOf(net).setActiveNetworkInfo(null);
		GdtHelper.showBanner("g501", "p", 0);
		waitFor(1100);
		GdtHelper.hideBanner("g501");
		waitFor(2000);
		assertEquals(asList("load banner gdt g501 error 501", "load banner gdt g501 error 501", "load banner gdt g501 error 501"), notes(15));

		LuaCalls.clear();
		shadowOf(net).setActiveNetworkInfo(online);
		// Back online but with an empty placement id, the load fails with 400 and is reported once
		// in 2 s. clear empties the log, so only this run counts.
		GdtHelper.showBanner("g400", "", 0);
		waitFor(2000);
		assertEquals(asList("load banner gdt g400 error 400"), notes(15));
	}

	@Test
	public void adColonyVideoPlaysWhenReadyElseToasts() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		AdColonyVideo.initInLua(16);
		AdColonyVideo.initAdColonyVideo("app", "zone1");
		// Shown before its video has loaded, the AdColony ad shows the given toast text and sends
		// Lua nothing.
		AdColonyVideo.showAdColonyVideo("zone1", "no video yet", Toast.LENGTH_SHORT);
		LuaCalls.idle();
		assertEquals("no video yet", ShadowToast.getTextOfLatestToast());
		assertEquals(0, notes(16).size());

		waitFor(1000);
		AdColonyVideo.showAdColonyVideo("zone1", "no video yet", Toast.LENGTH_SHORT);
		find(app, "close", CLOSE).performClick();
		assertEquals(0, notes(16).size()); // Lua hears of it on the GL thread, not in the ad's callback
		LuaCalls.idle();
		assertEquals(asList("show video", "close video"), notes(16));
		assertNull(find(app, "AdColony", TEXT));
	}

	private static void waitFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int margin(View view) {
		return ((FrameLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
	}

	/** The last view on screen whose text (or content description) holds the words. */
	private static View find(Earnmoney app, String words, int flags) {
		ArrayList<View> found = new ArrayList<View>();
		app.getWindow().getDecorView().findViewsWithText(found, words, flags);
		// The last match in the window's view order is used when several views hold the words; the
		// result is null when none do.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** What reached the Lua handler, one "oper type brand key message" each. */
	private static List<String> notes(int handler) throws Exception {
		List<String> notes = new ArrayList<String>();
		// Only lines for this handler count. The rest of each line is JSON, and its oper, type,
		// brand, key and message fields are joined by spaces, missing ones as empty, then trimmed,
		// giving for example "show banner gdt g1".
		String head = "callLuaFunctionWithString " + handler + " ";
		for (String line : LuaCalls.lines()) {
			if (line.startsWith(head)) {
				JSONObject o = new JSONObject(line.substring(head.length()));
				notes.add((o.optString("oper") + " " + o.optString("type") + " " + o.optString("brand") + " "
						+ o.optString("key") + " " + o.optString("message")).trim());
			}
		}
		return notes;
	}
}
