/*
 * Starts Earnmoney and checks that its startup ran: the activity is not finishing, ATAppManager
 * reports the package name, and a BootReceiver is registered for package-added broadcasts.
 */
package com.brinevik.horse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;

import com.brinevik.horse.service.BootReceiver;

import org.cocos2dx.utils.ATAppManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class EarnmoneyTest {

	@Test
	public void startsWithItsHelpersInited() {
		Earnmoney activity = LuaCalls.startApp();

		assertFalse(activity.isFinishing());
		assertEquals("com.ralrelio.tyh", ATAppManager.getPackageName());
		boolean registered = false;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
			// |= keeps the flag true once any receiver matches, whatever order the receivers come
			// in.
			registered |= receiver instanceof BootReceiver && wrapper.getIntentFilter().hasAction("android.intent.action.PACKAGE_ADDED");
		}
		assertTrue(registered);
	}
}
