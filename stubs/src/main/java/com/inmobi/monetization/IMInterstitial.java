/*
 * Stand-in for the InMobi SDK's interstitial (outside SDK, not served). A load answers a moment
 * later: onInterstitialFailed(NETWORK_ERROR) while the device is offline, else onInterstitialLoaded
 * (state READY). show() puts a READY ad on screen as an orange page with "InMobi interstitial" on
 * it (state INIT again, onShowInterstitialScreen); a click on it leaves the app
 * (onLeaveApplication), its "x" (content description "close") takes it away
 * (onDismissInterstitialScreen).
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IMInterstitial {
	public enum State {
		INIT, READY
	}

	private final Activity activity;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		this.activity = activity;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	public void loadInterstitial() {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			NetworkInfo net = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (net == null || !net.isConnected()) {
				state = State.INIT;
				listener.onInterstitialFailed(this, IMErrorCode.NETWORK_ERROR);
			} else {
				state = State.READY;
				listener.onInterstitialLoaded(this);
			}
		}, 500);
	}

	public void show() {
		if (state != State.READY) {
			return;
		}
		state = State.INIT;
		final FrameLayout page = new FrameLayout(activity);
		TextView word = new TextView(activity);
		word.setText("InMobi interstitial");
		word.setTextColor(Color.WHITE);
		word.setBackgroundColor(0xFFE65100);
		word.setGravity(Gravity.CENTER);
		word.setOnClickListener(v -> listener.onLeaveApplication(this));
		page.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView close = new TextView(activity);
		close.setText(" x ");
		close.setContentDescription("close");
		close.setOnClickListener(v -> {
			((ViewGroup) page.getParent()).removeView(page);
			listener.onDismissInterstitialScreen(this);
		});
		page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
		activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listener.onShowInterstitialScreen(this);
	}
}
