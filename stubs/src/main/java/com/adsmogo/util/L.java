/* Stand-in for the AdsMogo mediation SDK's logger (outside SDK, not served): writes to the Android log. */
package com.adsmogo.util;

import android.util.Log;

public final class L {
	private L() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
