/*
 * Stand-in for the GDT ad SDK's interstitial (outside SDK, not served). A load answers a moment
 * later: onNoAD(501) while the device is offline, else onADReceive. show() puts a loaded ad on
 * screen as a green page with "GDT interstitial" on it (onADOpened, onADExposure); a click on it
 * reaches onADClicked, its "x" (content description "close") takes it away and reaches onADClosed.
 * Showing an ad that is not loaded does nothing.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InterstitialAD {
	private final Activity activity;
	private InterstitialADListener listener;
	private boolean loaded;

	public InterstitialAD(Activity activity, String appId, String posId) {
		this.activity = activity;
	}

	public void setADListener(InterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			NetworkInfo net = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			loaded = net != null && net.isConnected();
			if (loaded) {
				listener.onADReceive();
			} else {
				listener.onNoAD(501);
			}
		}, 500);
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		final FrameLayout page = new FrameLayout(activity);
		TextView word = new TextView(activity);
		word.setText("GDT interstitial");
		word.setTextColor(Color.WHITE);
		word.setBackgroundColor(0xFF1B5E20);
		word.setGravity(Gravity.CENTER);
		word.setOnClickListener(v -> listener.onADClicked());
		page.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView close = new TextView(activity);
		close.setText(" x ");
		close.setContentDescription("close");
		close.setOnClickListener(v -> {
			((ViewGroup) page.getParent()).removeView(page);
			listener.onADClosed();
		});
		page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
		activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listener.onADOpened();
		listener.onADExposure();
	}
}
