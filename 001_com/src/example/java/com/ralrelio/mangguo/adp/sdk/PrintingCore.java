/*
 * Serves as both the adapter's core listener and the splash core for the examples, so one object
 * can go to setCoreListener and setSplashCore. Each callback prints one line and keeps no state.
 */
package com.ralrelio.mangguo.adp.sdk;

import android.view.View;

import com.ralrelio.mangguo.adp.MangguoAdapter;
import com.ralrelio.mangguo.splash.MangguoSplashCore;

/** The examples' mediation core: prints what its adapter reports. */
class PrintingCore extends MangguoSplashCore implements MangguoAdapter.CoreListener {
	/**
	 * The type is printed as the adapter reports it, with no check against the config's ad type.
	 */
	public void requestAdSuccess(View view, int type) {
		System.out.println("core: request succeeded, type " + type);
	}

	public void requestAdFail(View view) {
		System.out.println("core: request failed");
	}

	public void onShowSucceed() {
		System.out.println("core: shown");
	}

	public void onClick() {
		System.out.println("core: clicked");
	}

	public void onClose(boolean closed) {
		System.out.println("core: closed");
	}

	public void playEnd() {
		System.out.println("core: splash ended");
	}

	public void ErrorPlayEnd() {
		System.out.println("core: splash failed");
	}
}
