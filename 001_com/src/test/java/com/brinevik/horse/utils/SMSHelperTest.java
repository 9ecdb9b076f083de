/*
 * Checks phone verification through SMSHelper, with a posted notification standing for the text
 * message that carries the code. After init and registration, codes asked for by text or by voice
 * are read from the latest notification and submitted back. Each answer reaches Lua as a string
 * callback holding JSON with the event and the result. Other tests cover the register dialogs and
 * codes that are wrong, meant for another phone, reused or for an unknown country. They also cover
 * calls after the event handler is removed and calls before the service is found.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SMSHelperTest {
	private Earnmoney app;

	private void startAndRegister() {
		app = LuaCalls.startApp();
		SMSHelper.initInLua("smskey", "smssecret");
		// Registers the event handler, so results reach the Lua callbacks.
		SMSHelper.registerEventHandler("smskey", "smssecret");
		LuaCalls.idle();
	}

	/** The code the last notification (standing for the SMS) brought to the phone. */
	private String deliveredCode() {
		List<Notification> sent = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Takes the text of the most recent notification, so it has to be read right after the
		// matching code request.
		return sent.get(sent.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static String lua(int callback) {
		LuaCalls.idle();
		return LuaCalls.last("callLuaFunctionWithString " + callback + " ");
	}

	@Test
	public void verifiesThePhoneWithTheIssuedCode() {
		startAndRegister();
		assertEquals("US", SMSHelper.getCurrentCountry());
		SMSHelper.getCountriesList(60);
		// The country list is JSON held inside a string, so its quotes arrive escaped.
		assertTrue(lua(60).contains("\\\"US\\\":\\\"United States\\\""));

		SMSHelper.getVerificationCode("US", "5550100", 61);
		String lua = lua(61);
		assertTrue(lua, lua.contains("\"event\":\"getVerificationCode\"") && lua.contains("\"result\":\"success\""));
		// The code comes from the notification that the request just produced.
		SMSHelper.submitVerificationCode("US", "5550100", deliveredCode(), 62);
		lua = lua(62);
		assertTrue(lua, lua.contains("\"result\":\"success\"") && lua.contains("\"phone\":\"5550100\""));

		// A voice code is submitted through the same call as a text code.
		SMSHelper.getVoiceVerifyCode("US", "5550101", 63);
		assertTrue(lua(63).contains("\"result\":\"success\""));
		SMSHelper.submitVerificationCode("US", "5550101", deliveredCode(), 64);
		assertTrue(lua(64).contains("\"result\":\"success\""));
	}

	@Test
	public void theRegisterPageVerifiesThePhoneItIsGiven() {
		app = LuaCalls.startApp();
		SMSHelper.showRegister("smskey", "smssecret", 65);
		LuaCalls.idle();
		AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(page).getView()).setText("5550102");
		page.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LuaCalls.idle();
		page = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(page).getView()).setText(deliveredCode());
		page.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String lua = lua(65);
		assertTrue(lua, lua.contains("\"event\":\"showRegister\"") && lua.contains("\"result\":\"success\"")
				&& lua.contains("\"country\":\"US\"") && lua.contains("\"phone\":\"5550102\""));
	}

	@Test
	public void wrongReusedOrUnissuedCodesUnknownCountriesAndNoHandlerFail() {
		startAndRegister();
		SMSHelper.getVerificationCode("US", "5550103", 66);
		lua(66);
		String code = deliveredCode();
		// Any code other than the issued one will do; this picks whichever of two fixed codes
		// differs from it.
		String wrong = code.equals("0000") ? "0001" : "0000";
		SMSHelper.submitVerificationCode("US", "5550103", wrong, 67);
		assertTrue(lua(67).contains("\"result\":\"failed\""));
		// The right code fails when given for another phone.
		SMSHelper.submitVerificationCode("US", "5550104", code, 68);
		assertTrue(lua(68).contains("\"result\":\"failed\""));
		SMSHelper.submitVerificationCode("US", "5550103", code, 69);
		assertTrue(lua(69).contains("\"result\":\"success\""));
		// A code that has already been used once fails.
		SMSHelper.submitVerificationCode("US", "5550103", code, 70);
		assertTrue(lua(70).contains("\"result\":\"failed\""));
		SMSHelper.getVerificationCode("ZZ", "5550103", 71);
		assertTrue(lua(71).contains("\"result\":\"failed\""));

		SMSHelper.unregisterEventHandler();
		SMSHelper.getVerificationCode("US", "5550105", 72);
		// After unregistering, no callback arrives at all.
		assertNull(lua(72));
	}

	@Test
	public void callsBeforeTheServiceIsFoundGetNothing() {
		LuaCalls.newProcess();
		// Before the service is found, the current country is empty.
		assertEquals("", SMSHelper.getCurrentCountry());
		SMSHelper.getCountriesList(73);
		LuaCalls.startApp();
		// Starting the app afterwards does not deliver the earlier request.
		assertNull(lua(73));
	}
}
