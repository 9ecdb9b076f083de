/* Stand-in for the GDT ad SDK's interstitial listener (outside SDK, not served). */
package com.qq.e.ads.interstitial;

public interface InterstitialADListener {
	void onNoAD(int code);

	void onADReceive();

	void onADOpened();

	void onADExposure();

	void onADClicked();

	void onADLeftApplication();

	void onADClosed();
}
