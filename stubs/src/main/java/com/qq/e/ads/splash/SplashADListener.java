/* Stand-in for the GDT ad SDK's splash listener (outside SDK, not served). */
package com.qq.e.ads.splash;

public interface SplashADListener {
	void onADPresent();

	void onNoAD(int errorCode);

	void onADDismissed();
}
