/*
 * Stand-in for the Baidu push SDK (outside SDK and server, not served): startWork binds this
 * device to the app's API key with no network. It gives the ids from the key, the device and the
 * package, and answers with a bind broadcast to the app's own PushMessageReceiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
	private static int sRequests = 0;

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent answer = new Intent(PushConstants.ACTION_RECEIVE);
		answer.setPackage(context.getPackageName());
		answer.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		answer.putExtra(PushConstants.EXTRA_REQUEST_ID, String.valueOf(++sRequests));
		if (loginType != PushConstants.LOGIN_TYPE_API_KEY || apiKey == null || apiKey.length() == 0) {
			answer.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_BIND_FAILED);
		} else {
			String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			answer.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
			answer.putExtra(PushConstants.EXTRA_APP_ID, id(apiKey));
			answer.putExtra(PushConstants.EXTRA_USER_ID, id(apiKey + "/" + device));
			answer.putExtra(PushConstants.EXTRA_CHANNEL_ID, id(device + "/" + context.getPackageName()));
		}
		context.sendBroadcast(answer);
	}

	private static String id(String from) {
		return String.valueOf(UUID.nameUUIDFromBytes(from.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
	}
}
