package org.cocos2dx.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

// 本地通知: 到时由闹钟广播交给 AlarmReceiver 发出
public class ATNotificationHelper {
	static int mIconID = 0;
	static String mAlarmAction = null;

	public static void setIconID(int iconID) {
		mIconID = iconID;
	}

	public static void setAlarmAction(String action) {
		mAlarmAction = action;
	}

	/**
	 * Lua: schedules a notification timeInterval seconds from now. requestCode tells notifications
	 * apart: a new one with the same code replaces the one scheduled before.
	 */
	public static void addNotification(String alertTitle, String alertBody, int timeInterval, int requestCode) {
		Context context = ATNative.getAppContext();
		Intent intent = new Intent(mAlarmAction);
		intent.putExtra("AT_NOTIFICATION_SYMBOL", "ATNotificationHelper");
		intent.putExtra("alertTitle", alertTitle);
		intent.putExtra("alertBody", alertBody);
		intent.putExtra("AT_NOTIFICATION_ICON", String.valueOf(mIconID));
		intent.putExtra("timeInterval", String.valueOf(timeInterval));
		intent.putExtra("requestCode", String.valueOf(requestCode));
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInterval * 1000L, pi);
	}
}
