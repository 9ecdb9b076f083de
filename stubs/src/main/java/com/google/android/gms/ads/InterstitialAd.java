/*
 * Stand-in for the Google Mobile Ads interstitial (outside SDK, not served). A load answers a moment
 * later: onAdFailedToLoad(2) while the device is offline, else onAdLoaded, and isLoaded() turns
 * true. show() puts a loaded ad on screen as a blue page with "AdMob interstitial" on it
 * (onAdOpened); a click on it reaches onAdLeftApplication, its "x" (content description "close")
 * takes it away and reaches onAdClosed. A shown ad is used up.
 */
package com.google.android.gms.ads;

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

public class InterstitialAd {
	private final Context context;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/** The stand-in serves any ad unit. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			loaded = net != null && net.isConnected();
			if (loaded) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(2);
			}
		}, 500);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		final FrameLayout page = new FrameLayout(context);
		TextView word = new TextView(context);
		word.setText("AdMob interstitial");
		word.setTextColor(Color.WHITE);
		word.setBackgroundColor(0xFF0D47A1);
		word.setGravity(Gravity.CENTER);
		word.setOnClickListener(v -> listener.onAdLeftApplication());
		page.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView close = new TextView(context);
		close.setText(" x ");
		close.setContentDescription("close");
		close.setOnClickListener(v -> {
			((ViewGroup) page.getParent()).removeView(page);
			listener.onAdClosed();
		});
		page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
		((Activity) context).addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listener.onAdOpened();
	}
}
