/* Stand-in for the AdColony SDK's video-for-virtual-currency ad (outside SDK, not served): see AdColonyAd; watched to its end, it pays the reward. */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
	public AdColonyV4VCAd(String zoneId) {
		super(zoneId);
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		play();
	}

	@Override
	void watched() {
		AdColony.reward();
	}
}
