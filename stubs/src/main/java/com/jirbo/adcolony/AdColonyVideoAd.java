/* Stand-in for the AdColony SDK's video ad (outside SDK, not served): see AdColonyAd. */
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
	public AdColonyVideoAd(String zoneId) {
		super(zoneId);
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		return readyZone();
	}

	public void show() {
		play();
	}
}
