/* Stand-in for the Mangguo mediation SDK's logger (outside SDK, not served): writes to the Android log. */
package com.ralrelio.mangguo.util;

import android.util.Log;

public final class L {
	private L() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d_developer(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
