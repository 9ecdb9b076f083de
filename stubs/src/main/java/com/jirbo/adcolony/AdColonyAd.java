/*
 * Stand-in for the AdColony SDK's ad (outside SDK, not served). Showing a ready zone plays its video:
 * a purple page with "AdColony video" on it (onAdColonyAdStarted) that ends by itself after fifteen
 * seconds, or at once by its "x" (content description "close"), which cancels it. Either way, and
 * at once for a zone that is not ready (no fill), the listener hears onAdColonyAdAttemptFinished.
 */
package com.jirbo.adcolony;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdColonyAd {
	final String zoneId;
	AdColonyAdListener listener;
	private boolean canceled;
	private boolean noFill;

	AdColonyAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public boolean canceled() {
		return canceled;
	}

	public boolean noFill() {
		return noFill;
	}

	void play() {
		if (!readyZone()) {
			noFill = true;
			listener.onAdColonyAdAttemptFinished(this);
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		final FrameLayout page = new FrameLayout(AdColony.activity);
		TextView word = new TextView(AdColony.activity);
		word.setText("AdColony video");
		word.setTextColor(Color.WHITE);
		word.setBackgroundColor(0xFF6A1B9A);
		word.setGravity(Gravity.CENTER);
		page.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView close = new TextView(AdColony.activity);
		close.setText(" x ");
		close.setContentDescription("close");
		page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
		final Runnable end = () -> {
			((ViewGroup) page.getParent()).removeView(page);
			if (!canceled) {
				watched();
			}
			listener.onAdColonyAdAttemptFinished(this);
		};
		close.setOnClickListener(v -> {
			handler.removeCallbacks(end);
			canceled = true;
			end.run();
		});
		AdColony.activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listener.onAdColonyAdStarted(this);
		handler.postDelayed(end, 15000);
	}

	boolean readyZone() {
		return AdColony.readyZones.contains(zoneId);
	}

	/** A video watched to its end. */
	void watched() {
	}
}
