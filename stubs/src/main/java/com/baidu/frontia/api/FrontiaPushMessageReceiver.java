/*
 * Stand-in for the Baidu Frontia push SDK (outside SDK, not served): the older receiver base, the
 * same broadcasts and callbacks as the push SDK's PushMessageReceiver, without notification arrival.
 */
package com.baidu.frontia.api;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

public abstract class FrontiaPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
	}
}
