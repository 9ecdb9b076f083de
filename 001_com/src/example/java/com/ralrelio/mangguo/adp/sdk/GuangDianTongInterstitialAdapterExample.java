package com.ralrelio.mangguo.adp.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brinevik.horse.LuaCalls;
import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.model.obj.Ration;

import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the Mangguo core's part for the GDT interstitial adapter: builds the config (ad type 128,
 * interstitial) and the ration, calls handle, and shows the ad once loaded, printing what reaches
 * the core. No part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class GuangDianTongInterstitialAdapterExample {

	@Test
	public void run() {
		final Activity app = LuaCalls.startApp();
		final MangguoConfigCenter config = new MangguoConfigCenter(128, null);
		MangguoConfigInterface core = new MangguoConfigInterface() {
			public WeakReference<Activity> getActivityReference() {
				return new WeakReference<Activity>(app);
			}

			public MangguoConfigCenter getMangguoConfigCenter() {
				return config;
			}
		};
		Ration ration = new Ration();
		ration.key = "{\"appid\":\"gdt-app\",\"pid\":\"interstitial-pos\"}";
		ration.type = 107;
		GuangDianTongInterstitialAdapter adapter = new GuangDianTongInterstitialAdapter(core, ration);
		adapter.setCoreListener(new PrintingCore());
		adapter.handle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		adapter.showInterstitialAd();
	}
}
