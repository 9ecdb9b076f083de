/* Stand-in for the InMobi SDK's entry point (outside SDK, not served): the stand-in needs no set-up. */
package com.inmobi.commons;

import android.app.Activity;

public final class InMobi {
	private InMobi() {
	}

	public static void initialize(Activity activity, String appId) {
	}
}
