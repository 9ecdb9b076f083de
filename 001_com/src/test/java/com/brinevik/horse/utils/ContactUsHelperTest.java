/*
 * Checks that emailUs starts a send-mail intent addressed to the given receiver, with the given
 * subject. The body must carry the app version, device brand and OS release ahead of the user's
 * message.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.brinevik.horse.LuaCalls;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactUsHelperTest {

	@Test
	public void emailUsSendsTheMailWithTheDeviceInfo() {
		LuaCalls.startApp();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("supportEmailReceiver", "support@example.com");
		params.put("supportEmailSubject", "Help");
		params.put("msg", "my coins are gone");

		ContactUsHelper.emailUs(params);

		// No mail app runs; the intent the helper started is read back from the shadow
		// application.
		Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "support@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Help", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("App Version: 1.0.0\nDevice Brand: " + Build.BRAND + "\nOS Version: " + Build.VERSION.RELEASE));
		// The user's message closes the body, after a space.
		assertTrue(body, body.endsWith(" my coins are gone"));
	}
}
