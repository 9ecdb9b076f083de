package com.adsmogo.adapters.sdk;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the AdsMogo core's part for the AdColony video adapter: builds the config (ad type 8, video)
 * and the ration, calls handle, and once the video is ready asks the adapter to play it, printing
 * what reaches the core. No part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AdColonyVideoAdapterExample {

	@Test
	public void run() {
		final Activity app = LuaCalls.startApp();
		final AdsMogoConfigCenter config = new AdsMogoConfigCenter(1 << 3);
		AdsMogoConfigInterface core = new AdsMogoConfigInterface() {
			public WeakReference<Activity> getActivityReference() {
				return new WeakReference<Activity>(app);
			}

			public AdsMogoConfigCenter getAdsMogoConfigCenter() {
				return config;
			}
		};
		Ration ration = new Ration();
		ration.key = "{\"AppID\":\"app\",\"ZoneID\":\"zone\",\"Client_Option\":\"version:2.1.3,store:google\"}";
		AdColonyVideoAdapter adapter = new AdColonyVideoAdapter(core, ration);
		adapter.setAdsMogoCoreListener(new AdsMogoAdapter.CoreListener() {
			public void requestAdSuccess(View view, int type) {
				System.out.println("core: request succeeded");
			}

			public void requestAdFail(View view) {
				System.out.println("core: request failed");
			}

			public void onShowSucceed() {
				System.out.println("core: video started");
			}

			public void onClose(boolean closed) {
				System.out.println("core: video closed");
			}

			public void onVideoReward(int amount) {
				System.out.println("core: reward " + amount);
			}
		});
		adapter.handle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		adapter.startVideo();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		adapter.finish();
	}
}
