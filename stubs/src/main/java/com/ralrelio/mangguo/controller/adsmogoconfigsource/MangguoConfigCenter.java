/* Stand-in for the Mangguo mediation SDK's config center (outside SDK, not served): the ad type the core asks for (128: interstitial) and the view a splash goes into. */
package com.ralrelio.mangguo.controller.adsmogoconfigsource;

import android.view.ViewGroup;

public class MangguoConfigCenter {
	private final int adType;
	private final ViewGroup view;

	public MangguoConfigCenter(int adType, ViewGroup view) {
		this.adType = adType;
		this.view = view;
	}

	public int getAdType() {
		return adType;
	}

	public ViewGroup getView() {
		return view;
	}
}
