package com.ralrelio.mangguo.adp.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
 * Does the Mangguo splash core's part for the GDT splash adapter: builds the config (with the view
 * the splash goes into) and the ration, calls handle, and lets the splash run to its end, printing
 * what reaches the core. No part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class GuangDianTongSplashAdapterExample {

	@Test
	public void run() {
		final Activity app = LuaCalls.startApp();
		FrameLayout splashView = new FrameLayout(app);
		app.addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final MangguoConfigCenter config = new MangguoConfigCenter(4, splashView);
		MangguoConfigInterface configInterface = new MangguoConfigInterface() {
			public WeakReference<Activity> getActivityReference() {
				return new WeakReference<Activity>(app);
			}

			public MangguoConfigCenter getMangguoConfigCenter() {
				return config;
			}
		};
		Ration ration = new Ration();
		ration.key = "{\"appid\":\"gdt-app\",\"pid\":\"splash-pos\"}";
		GuangDianTongSplashAdapter adapter = new GuangDianTongSplashAdapter(configInterface, ration);
		PrintingCore core = new PrintingCore();
		adapter.setCoreListener(core);
		adapter.setSplashCore(core);
		adapter.handle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("splash view holds " + splashView.getChildCount() + " page(s)");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
