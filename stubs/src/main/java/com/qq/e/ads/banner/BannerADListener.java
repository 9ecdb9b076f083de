/* Stand-in for the GDT ad SDK's banner listener (outside SDK, not served). */
package com.qq.e.ads.banner;

public interface BannerADListener {
	void onNoAD(int errorCode);

	void onADReceiv();

	void onADExposure();

	void onADClosed();

	void onADClicked();
}
