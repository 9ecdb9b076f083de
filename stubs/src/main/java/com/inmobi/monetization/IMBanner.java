/*
 * Stand-in for the InMobi SDK's banner (outside SDK, not served): an orange bar with "InMobi" on
 * it. A load answers a moment later: onBannerRequestFailed(NETWORK_ERROR) while the device is
 * offline, else onBannerRequestSucceeded. A click leaves the app (onLeaveApplication).
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class IMBanner extends TextView {
	private IMBannerListener listener;

	public IMBanner(Activity activity, String appId, int slotSize) {
		super(activity);
		setText("InMobi");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFFEF6C00);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
		setOnClickListener(v -> listener.onLeaveApplication(this));
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	/** Seconds between automatic reloads; the stand-in loads only when asked. */
	public void setRefreshInterval(int seconds) {
	}

	public void loadBanner() {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			NetworkInfo net = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (net == null || !net.isConnected()) {
				listener.onBannerRequestFailed(this, IMErrorCode.NETWORK_ERROR);
			} else {
				listener.onBannerRequestSucceeded(this);
			}
		}, 500);
	}
}
