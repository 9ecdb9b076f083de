/*
 * Stand-in for the Mangguo mediation SDK's adapter base (outside SDK, not served). The mediation
 * core builds an adapter with its config interface and a ration, hands it its CoreListener (and, for
 * a splash, its splash core) and calls handle(); the adapter answers through the send calls, which
 * reach the core. A timer (startSplashTimer: 5 s, startFullTimer: 30 s) calls requestTimeOut()
 * unless a result or a show comes first; shoutdownTimer() stops it.
 */
package com.ralrelio.mangguo.adp;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.splash.MangguoSplashCore;

import java.lang.ref.WeakReference;

public abstract class MangguoAdapter {
	/** The core's side of an adapter. */
	public interface CoreListener {
		void requestAdSuccess(View view, int type);

		void requestAdFail(View view);

		void onShowSucceed();

		void onClick();

		void onClose(boolean closed);

		void playEnd();

		void ErrorPlayEnd();
	}

	protected WeakReference<MangguoConfigInterface> adsMogoConfigInterfaceReference;
	protected WeakReference<MangguoSplashCore> adsmogosplashCoreReference = new WeakReference<MangguoSplashCore>(null);
	protected CoreListener adsMogoCoreListener;
	private final Ration ration;
	private final Handler timer = new Handler(Looper.getMainLooper());
	private final Runnable timeOut = () -> requestTimeOut();

	public MangguoAdapter(MangguoConfigInterface adsMogoConfigInterface, Ration ration) {
		adsMogoConfigInterfaceReference = new WeakReference<MangguoConfigInterface>(adsMogoConfigInterface);
		this.ration = ration;
	}

	public void setCoreListener(CoreListener listener) {
		adsMogoCoreListener = listener;
	}

	public void setSplashCore(MangguoSplashCore core) {
		adsmogosplashCoreReference = new WeakReference<MangguoSplashCore>(core);
	}

	public Ration getRation() {
		return ration;
	}

	public abstract void handle();

	public abstract Ration click();

	public abstract void finish();

	/** The timer ran out; the adapter reports the failure. */
	public void requestTimeOut() {
		shoutdownTimer();
	}

	/** The core asks an interstitial adapter to show its ad. */
	public void showInterstitialAd() {
	}

	protected void startSplashTimer() {
		timer.removeCallbacks(timeOut);
		timer.postDelayed(timeOut, 5000);
	}

	protected void startFullTimer() {
		timer.removeCallbacks(timeOut);
		timer.postDelayed(timeOut, 30000);
	}

	protected void shoutdownTimer() {
		timer.removeCallbacks(timeOut);
	}

	protected void sendInterstitialRequestResult(boolean success) {
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			if (success) {
				adsMogoCoreListener.requestAdSuccess(null, ration.type);
			} else {
				adsMogoCoreListener.requestAdFail(null);
			}
		}
	}

	protected void sendInterstitialShowSucceed() {
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.onShowSucceed();
		}
	}

	protected void sendInterstitialClickCount() {
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.onClick();
		}
	}

	protected void sendInterstitialCloseed(boolean closed) {
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.onClose(closed);
		}
	}
}
