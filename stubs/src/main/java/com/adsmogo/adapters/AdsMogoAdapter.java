/*
 * Stand-in for the AdsMogo mediation SDK's adapter base (outside SDK, not served). The mediation
 * core builds an adapter with its config interface and a ration, hands it its CoreListener and
 * calls handle(); the adapter answers through the send calls, which reach the core. A timer
 * (startTimer: 10 s, startFullTimer: 30 s) calls requestTimeOut() unless a result or a show comes
 * first.
 */
package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {
	/** The core's side of an adapter. */
	public interface CoreListener {
		void requestAdSuccess(View view, int type);

		void requestAdFail(View view);

		void onShowSucceed();

		void onClose(boolean closed);

		void onVideoReward(int amount);
	}

	protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
	protected CoreListener adsMogoCoreListener;
	private final Ration ration;
	private final Handler timer = new Handler(Looper.getMainLooper());
	private final Runnable timeOut = () -> requestTimeOut();

	public AdsMogoAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
		adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(adsMogoConfigInterface);
		this.ration = ration;
	}

	public void setAdsMogoCoreListener(CoreListener listener) {
		adsMogoCoreListener = listener;
	}

	public Ration getRation() {
		return ration;
	}

	public abstract void handle();

	public abstract Ration click();

	public abstract void finish();

	public abstract void requestTimeOut();

	/** The core asks a video adapter to play. */
	public void startVideo() {
	}

	protected void startTimer() {
		timer.removeCallbacks(timeOut);
		timer.postDelayed(timeOut, 10000);
	}

	protected void startFullTimer() {
		timer.removeCallbacks(timeOut);
		timer.postDelayed(timeOut, 30000);
	}

	protected void sendInterstitialRequestResult(boolean success) {
		timer.removeCallbacks(timeOut);
		if (adsMogoCoreListener != null) {
			if (success) {
				adsMogoCoreListener.requestAdSuccess(null, ration.type);
			} else {
				adsMogoCoreListener.requestAdFail(null);
			}
		}
	}

	protected void sendInterstitialShowSucceed() {
		timer.removeCallbacks(timeOut);
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.onShowSucceed();
		}
	}

	protected void sendInterstitialCloseed(boolean closed) {
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.onClose(closed);
		}
	}

	protected void sendVideoReward(int amount) {
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.onVideoReward(amount);
		}
	}
}
