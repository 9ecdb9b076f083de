/* Stand-in for Alibaba OSS (a storage server, outside code, not served): once enabled, each request is logged (tag "OSS"). */
package com.alibaba.sdk.android.oss.util;

import android.util.Log;

public class OSSLog {
	private static boolean enabled = false;

	public static void enableLog() {
		enabled = true;
	}

	public static void logD(String msg) {
		if (enabled) {
			Log.d("OSS", msg);
		}
	}
}
