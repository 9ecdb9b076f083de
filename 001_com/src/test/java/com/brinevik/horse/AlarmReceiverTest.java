/*
 * Checks local notifications from end to end. ATNotificationHelper schedules an alarm, firing it
 * makes the app's receiver post the notification, and tapping it opens Earnmoney with the alarm's
 * extras. The second test sends the alarm broadcast directly to show that only intents carrying
 * the helper's symbol post anything.
 */
package com.brinevik.horse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralrelio.tyh.R;

import org.cocos2dx.utils.ATNotificationHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AlarmReceiverTest {
	private Earnmoney app;
	private NotificationManager notifications;

	@Before
	public void start() {
		app = LuaCalls.startApp();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void scheduledNotificationIsPostedAtItsTimeAndItsTapOpensEarnmoney() throws Exception {
		long now = System.currentTimeMillis();
		ATNotificationHelper.addNotification("Daily gift", "Come back for coins", 5, 42);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Adding 500 before dividing rounds to whole seconds; for example, a trigger 4998 ms after
		// now gives (4998 + 500) / 1000 = 5.
		assertEquals(5, (alarm.getTriggerAtMs() - now + 500) / 1000);
		// The notification id is the requestCode, 42, and nothing is posted before the alarm
		// fires.
		assertNull(shadowOf(notifications).getNotification(42));
		alarms.fireAlarm(alarm);
		// Lets the fired broadcast reach the receiver before the notification is read.
		LuaCalls.idle();

		Notification posted = shadowOf(notifications).getNotification(42);
		assertEquals("Daily gift", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back for coins", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The icon is the id that the helper put in the AT_NOTIFICATION_ICON extra.
		assertEquals(R.drawable.icon, posted.icon);

		posted.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Earnmoney.class.getName(), opened.getComponent().getClassName());
		assertEquals("Daily gift", opened.getStringExtra("alertTitle"));
		assertEquals("42", opened.getStringExtra("requestCode"));
	}

	@Test
	public void alarmsWithoutTheHelpersSymbolPostNothing() {
		// Carries the action and extras the helper would set, but no AT_NOTIFICATION_SYMBOL.
		Intent alarm = new Intent("com.ralrelio.tyh.alarm").putExtra("alertTitle", "t").putExtra("alertBody", "b")
				.putExtra("AT_NOTIFICATION_ICON", String.valueOf(R.drawable.icon)).putExtra("timeInterval", "0")
				.putExtra("requestCode", "7");
		app.sendBroadcast(alarm);
		// A copy with a different symbol posts nothing either.
		app.sendBroadcast(new Intent(alarm).putExtra("AT_NOTIFICATION_SYMBOL", "Other"));
		LuaCalls.idle();
		assertEquals(0, shadowOf(notifications).size());

		app.sendBroadcast(new Intent(alarm).putExtra("AT_NOTIFICATION_SYMBOL", "ATNotificationHelper"));
		LuaCalls.idle();
		// Only the copy whose symbol is ATNotificationHelper posts a notification.
		assertEquals(1, shadowOf(notifications).size());
	}
}
