/*
 * Stand-in for the Google Mobile Ads banner view (outside SDK, not served): a blue bar with "AdMob"
 * on it. A load answers a moment later: onAdFailedToLoad(2) (network error) while the device is
 * offline, else onAdLoaded. A click opens the ad and leaves the app (onAdOpened,
 * onAdLeftApplication); the next resume() is the user's return and closes it (onAdClosed).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener = new AdListener() {
	};
	private boolean opened;

	public AdView(Context context) {
		super(context);
		setText("AdMob");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF1565C0);
		setGravity(Gravity.CENTER);
		setOnClickListener(v -> {
			opened = true;
			listener.onAdOpened();
			listener.onAdLeftApplication();
		});
	}

	/** The stand-in serves any ad unit. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize size) {
		setMinHeight((int) (size.height * getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			NetworkInfo net = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (net == null || !net.isConnected()) {
				listener.onAdFailedToLoad(2);
			} else {
				listener.onAdLoaded();
			}
		}, 500);
	}

	/** Nothing runs in the background to hold. */
	public void pause() {
	}

	public void resume() {
		if (opened) {
			opened = false;
			listener.onAdClosed();
		}
	}

	/** The stand-in holds nothing to free. */
	public void destroy() {
	}
}
