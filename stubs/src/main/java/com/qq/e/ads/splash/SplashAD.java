/*
 * Stand-in for the GDT ad SDK's splash (outside SDK, not served). Built, it loads at once and
 * answers a moment later: onNoAD(501) while the device is offline, else it puts a green page with
 * "GDT splash" on it into the container (onADPresent), and takes it away three seconds later
 * (onADDismissed).
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {

	public SplashAD(final Activity activity, final ViewGroup container, String appId, String posId, final SplashADListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final TextView page = new TextView(activity);
		page.setText("GDT splash");
		page.setTextColor(Color.WHITE);
		page.setBackgroundColor(0xFF43A047);
		page.setGravity(Gravity.CENTER);
		handler.postDelayed(() -> {
			NetworkInfo net = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (net == null || !net.isConnected()) {
				listener.onNoAD(501);
				return;
			}
			container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			listener.onADPresent();
			handler.postDelayed(() -> {
				container.removeView(page);
				listener.onADDismissed();
			}, 3000);
		}, 500);
	}
}
