/*
 * Checks that the feedback dialog keeps what the user writes. Text typed into its field and
 * confirmed with the positive button is stored as one JSON line in the app's private file
 * "umeng_feedback", together with the user info the dialog was opened with.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackByUmengTest {

	@Test
	public void keepsTheWrittenMessageWithTheUserInfo() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		HashMap<String, String> userinfo = new HashMap<String, String>();
		userinfo.put("uid", "42");
		ContactUsHelper.showFeedbackByUmeng(userinfo);
		LuaCalls.idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("The race froze");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LuaCalls.idle();

		BufferedReader kept = new BufferedReader(new InputStreamReader(app.openFileInput("umeng_feedback"), "UTF-8"));
		// Only the first line is read; it holds the whole feedback object.
		JSONObject feedback = new JSONObject(kept.readLine());
		kept.close();
		assertEquals("The race froze", feedback.getString("message"));
		assertEquals("42", feedback.getJSONObject("userinfo").getString("uid"));
	}
}
