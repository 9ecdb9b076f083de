/*
 * Checks that Earnmoney.getPhoneNumber takes the line number the telephony service reports and
 * drops the country prefix, so "+8613800000000" comes back as "13800000000".
 */
package com.brinevik.horse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {

	@Test
	public void phoneNumberLosesItsCountryPrefix() {
		Earnmoney activity = LuaCalls.startApp();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The number is set only after startApp, so the expected value holds only if it is read
		// after this point.
		shadowOf(tm).setLine1Number("+8613800000000");

		assertEquals("13800000000", Earnmoney.getPhoneNumber());
	}
}
