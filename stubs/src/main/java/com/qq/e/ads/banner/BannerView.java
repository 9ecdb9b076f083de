/*
 * Stand-in for the GDT ad SDK's banner view (outside SDK, not served): a green bar with "GDT" on it
 * and an "x" (content description "close"). A load answers through the listener a moment later:
 * onNoAD(501) (no ad this time) while the device is offline, onNoAD(400) for an empty position id,
 * else onADReceiv then onADExposure. A click on the bar reaches onADClicked; the "x" hides the bar
 * and reaches onADClosed.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {
	private final String posId;
	private BannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		this.posId = posId;
		TextView word = new TextView(activity);
		word.setText("GDT");
		word.setTextColor(Color.WHITE);
		word.setBackgroundColor(0xFF2E7D32);
		word.setGravity(Gravity.CENTER);
		word.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
		word.setOnClickListener(v -> listener.onADClicked());
		addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView close = new TextView(activity);
		close.setText(" x ");
		close.setContentDescription("close");
		close.setOnClickListener(v -> {
			setVisibility(GONE);
			listener.onADClosed();
		});
		addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
	}

	/** Seconds between automatic reloads; the stand-in loads only when asked. */
	public void setRefresh(int seconds) {
	}

	public void setADListener(BannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			NetworkInfo net = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (net == null || !net.isConnected()) {
				listener.onNoAD(501);
			} else if (posId == null || posId.isEmpty()) {
				listener.onNoAD(400);
			} else {
				setVisibility(VISIBLE);
				listener.onADReceiv();
				listener.onADExposure();
			}
		}, 500);
	}
}
