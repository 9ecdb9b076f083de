/*
 * Turns an alarm broadcast into a status-bar notification that opens Earnmoney when tapped. The
 * broadcast is acted on only if its extras carry the marker "AT_NOTIFICATION_SYMBOL" =
 * "ATNotificationHelper". The icon, title, body, time offset and request code all come from string
 * extras. The request code is used both for the PendingIntent and as the notification id.
 */
package com.brinevik.horse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Broadcasts with no extras or no marker key are ignored.
		if (bundle == null || !bundle.containsKey("AT_NOTIFICATION_SYMBOL"))
			return;
		if (!bundle.containsKey("AT_NOTIFICATION_SYMBOL")
				|| !bundle.getString("AT_NOTIFICATION_SYMBOL").equals(
						"ATNotificationHelper"))
			return;
		// 标题
		String alertTitle = bundle.getString("alertTitle");
		// 内容
		String alertBody = bundle.getString("alertBody");
		// The icon resource id arrives as a decimal string. The shown time is now plus
		// timeInterval seconds, so "60" gives now + 60000 ms.
		Notification notification = new Notification(Integer
				.valueOf(bundle.getString("AT_NOTIFICATION_ICON")),
				alertBody, System.currentTimeMillis()
						+ Long.valueOf(bundle.getString("timeInterval")) * 1000);
		// Auto-cancel removes the notification once it is tapped. DEFAULT_ALL adds the default
		// sound, vibration and lights.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		Intent targetIntent = new Intent(context, Earnmoney.class);
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Copies every string extra onto the launch intent so Earnmoney receives the alarm's data.
		// Non-string values come back null from getString and are skipped.
		Iterator<String> iter = bundle.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = bundle.getString(key);
			if (value != null)
				targetIntent.putExtra(key, value);
		}
		targetIntent.putExtra("AT_NOTIFICATION_SYMBOL",
				"ATNotificationHelper");
		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take this
		// intent's extras instead of keeping stale ones.
		@SuppressWarnings("static-access")
		PendingIntent pt = PendingIntent.getActivity(context,
				Integer.valueOf(bundle.getString("requestCode")).intValue(),
						targetIntent,
						      android.app.PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, alertTitle, alertBody, pt);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Using requestCode as the notification id means a later alarm with the same code replaces
		// the earlier notification rather than adding a second one.
		notificationManager.notify(Integer.valueOf(
				bundle.getString("requestCode")).intValue(),
				notification);
	}
}
