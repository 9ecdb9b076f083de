/*
 * Stand-in for the Facebook SDK (outside SDK, a sign-in service, not served): keeps the app's
 * context; the application id is not used.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static Context sContext = null;

	public static void sdkInitialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static boolean isInitialized() {
		return sContext != null;
	}

	public static void setApplicationId(String applicationId) {
	}
}
