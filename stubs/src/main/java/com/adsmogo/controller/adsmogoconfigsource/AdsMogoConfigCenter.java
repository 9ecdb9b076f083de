/* Stand-in for the AdsMogo mediation SDK's config center (outside SDK, not served): the ad type the core asks for (8: video). */
package com.adsmogo.controller.adsmogoconfigsource;

public class AdsMogoConfigCenter {
	private final int adType;

	public AdsMogoConfigCenter(int adType) {
		this.adType = adType;
	}

	public int getAdType() {
		return adType;
	}
}
