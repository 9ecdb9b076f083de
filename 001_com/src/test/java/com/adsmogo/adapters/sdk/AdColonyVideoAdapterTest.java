/*
 * Plays the mediation core for AdColonyVideoAdapter. Each Core starts the app, builds the adapter
 * from its ration key, sets itself as listener, calls handle and records each callback in heard.
 * The tests advance the main looper with waitFor so the video can load and play, then compare the
 * recorded sequence.
 */
package com.adsmogo.adapters.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.brinevik.horse.LuaCalls;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdColonyVideoAdapterTest {
	/**
	 * %s is the ZoneID, which each test fills in through String.format.
	 */
	private static final String KEY = "{\"AppID\":\"app\",\"ZoneID\":\"%s\",\"Client_Option\":\"version:2.1.3\"}";

	/** The mediation core's part: its config, and its listener writing down what reaches it. */
	static class Core implements AdsMogoConfigInterface, AdsMogoAdapter.CoreListener {
		final List<String> heard = new ArrayList<String>();
		final Activity app = LuaCalls.startApp();
		final int adType;
		final AdColonyVideoAdapter adapter;

		Core(int adType, String key) {
			this.adType = adType;
			Ration ration = new Ration();
			ration.key = key;
			adapter = new AdColonyVideoAdapter(this, ration);
			adapter.setAdsMogoCoreListener(this);
			// handle runs inside the constructor, so callbacks that come at once are already in
			// heard when the constructor returns.
			adapter.handle();
		}

		public WeakReference<Activity> getActivityReference() {
			return new WeakReference<Activity>(app);
		}

		public AdsMogoConfigCenter getAdsMogoConfigCenter() {
			// A fresh config is built on each call from the ad type given to the constructor.
			return new AdsMogoConfigCenter(adType);
		}

		public void requestAdSuccess(View view, int type) {
			heard.add("success");
		}

		public void requestAdFail(View view) {
			heard.add("fail");
		}

		public void onShowSucceed() {
			heard.add("show");
		}

		public void onClose(boolean closed) {
			heard.add("close");
		}

		public void onVideoReward(int amount) {
			heard.add("reward " + amount);
		}
	}

	@Test
	public void handlesPlaysRewardsAndFinishes() {
		Core core = new Core(8, String.format(KEY, "zoneA"));
		assertEquals(asList(), core.heard); // no success before the video is loaded
		waitFor(1000);
		core.adapter.startVideo();
		waitFor(15000);
		// The second play adds a second "show". The expected list has no second reward, because
		// the close comes before that video ends.
		core.adapter.startVideo();
		ArrayList<View> close = new ArrayList<View>();
		// Finds the close control by its content description "close"; get(0) fails if no such view
		// is on screen.
		core.app.getWindow().getDecorView().findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		close.get(0).performClick();
		// After finish, the third startVideo and the wait after it add nothing to heard.
		core.adapter.finish();
		core.adapter.startVideo();
		waitFor(15000);
		assertEquals(asList("success", "show", "reward 1", "show", "close"), core.heard);
	}

	@Test
	public void anotherAdTypeOrABadKeyFails() {
		// Ad type 128 instead of 8, and a key without ZoneID, each end in a single "fail" by the
		// time the constructor returns.
		assertEquals(asList("fail"), new Core(128, String.format(KEY, "zoneB")).heard);
		assertEquals(asList("fail"), new Core(8, "{\"AppID\":\"app\"}").heard);
	}

	private static void waitFor(long ms) {
		// Runs the main-looper tasks that fall due within ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
