/*
 * Tests the GuangDianTong interstitial and splash adapters. Core plays the mediation core: it
 * supplies the activity, a config center holding the ad type and a full-screen container, and
 * records each listener callback as a string in heard, so each test compares the exact event
 * sequence. Time moves by idling the main looper, so splash timing and load results are checked
 * without real waiting. A ration key that lacks pid or is not JSON must give exactly one "fail",
 * and an interstitial for ad type 8 must report nothing.
 */
package com.ralrelio.mangguo.adp.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinevik.horse.LuaCalls;
import com.ralrelio.mangguo.adp.MangguoAdapter;
import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.splash.MangguoSplashCore;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuangDianTongAdaptersTest {
	/**
	 * The ration key is JSON with an app id and a placement id; the bad-key tests drop pid or pass
	 * text that is not JSON.
	 */
	private static final String KEY = "{\"appid\":\"gdt-app\",\"pid\":\"interstitial-pos\"}";

	/** The mediation core's part: its config, and its listener writing down what reaches it. */
	static class Core extends MangguoSplashCore implements MangguoConfigInterface, MangguoAdapter.CoreListener {
		/**
		 * Kept in arrival order, since tests compare whole lists.
		 */
		final List<String> heard = new ArrayList<String>();
		/**
		 * Each Core starts the app and attaches box at full size, so find can locate ad views in
		 * the window's decor view.
		 */
		final Activity app = LuaCalls.startApp();
		final FrameLayout box = new FrameLayout(app);
		final int adType;

		Core(int adType) {
			this.adType = adType;
			app.addContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		<A extends MangguoAdapter> A handle(A adapter) {
			// Wires this Core as both listener and splash core, then starts the adapter; returning
			// it typed lets tests call its own methods.
			adapter.setCoreListener(this);
			adapter.setSplashCore(this);
			adapter.handle();
			return adapter;
		}

		Ration ration(String key) {
			Ration ration = new Ration();
			ration.key = key;
			// Type 107 comes back through requestAdSuccess as "success 107".
			ration.type = 107;
			return ration;
		}

		View find(String words, int flags) {
			ArrayList<View> found = new ArrayList<View>();
			app.getWindow().getDecorView().findViewsWithText(found, words, flags);
			// Throws when nothing matches, so a missing view fails the test at this point.
			return found.get(0);
		}

		public WeakReference<Activity> getActivityReference() {
			return new WeakReference<Activity>(app);
		}

		public MangguoConfigCenter getMangguoConfigCenter() {
			// Builds a new config center on each call from adType and box; 128 gets ads in these
			// tests, 8 gets no callbacks.
			return new MangguoConfigCenter(adType, box);
		}

		public void requestAdSuccess(View view, int type) {
			heard.add("success " + type);
		}

		public void requestAdFail(View view) {
			heard.add("fail");
		}

		public void onShowSucceed() {
			heard.add("show");
		}

		public void onClick() {
			heard.add("click");
		}

		public void onClose(boolean closed) {
			heard.add("close");
		}

		public void playEnd() {
			heard.add("playEnd");
		}

		public void ErrorPlayEnd() {
			heard.add("errorPlayEnd");
		}
	}

	@Test
	public void interstitialLoadsAndShows() {
		Core core = new Core(128);
		GuangDianTongInterstitialAdapter adapter = core.handle(new GuangDianTongInterstitialAdapter(core, core.ration(KEY)));
		// One second of looper time is enough for the load to report success before the ad is
		// shown.
		waitFor(1000);
		adapter.showInterstitialAd();
		// The ad is found by its visible text, the close control by its content description.
		core.find("GDT interstitial", View.FIND_VIEWS_WITH_TEXT).performClick();
		core.find("close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
		assertEquals(asList("success 107", "show", "click", "close"), core.heard);
	}

	@Test
	public void interstitialServesOnlyItsAdTypeAndFailsOnABadKey() {
		Core other = new Core(8);
		other.handle(new GuangDianTongInterstitialAdapter(other, other.ration(KEY)));
		Core bad = new Core(128);
		bad.handle(new GuangDianTongInterstitialAdapter(bad, bad.ration("{\"appid\":\"1\"}")));
		// Even after 31 seconds of looper time the type 8 core has heard nothing and the bad key
		// has reported fail once.
		waitFor(31000);
		assertEquals(asList(), other.heard);
		assertEquals(asList("fail"), bad.heard);
	}

	@Test
	public void splashPresentsInTheCoresViewThenEnds() {
		Core core = new Core(128);
		core.handle(new GuangDianTongSplashAdapter(core, core.ration(KEY)));
		waitFor(1000);
		// After one second the splash view sits inside box; three seconds later it is removed and
		// playEnd is recorded.
		assertEquals(1, core.box.getChildCount());
		waitFor(3000);
		assertEquals(0, core.box.getChildCount());
		assertEquals(asList("success 107", "playEnd"), core.heard);
	}

	@Test
	public void splashSendsOneResultAndFailsOnABadKey() {
		Core core = new Core(128);
		GuangDianTongSplashAdapter twice = core.handle(new GuangDianTongSplashAdapter(core, core.ration(KEY)));
		// A second handle call must not add events: the list still holds one success and one
		// playEnd.
		twice.handle();
		Core bad = new Core(128);
		bad.handle(new GuangDianTongSplashAdapter(bad, bad.ration("not json")));
		waitFor(10000);
		assertEquals(asList("success 107", "playEnd"), core.heard);
		assertEquals(asList("fail"), bad.heard);
	}

	private static void waitFor(long ms) {
		// Runs main-looper tasks due within the given time, moving the clock forward without
		// sleeping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
