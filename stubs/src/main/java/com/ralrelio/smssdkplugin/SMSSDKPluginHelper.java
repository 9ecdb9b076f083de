/*
 * Stand-in for the SMS verification plugin's service (outside plugin, not in this source) and the
 * verification server behind it. Countries are ISO codes from the device's locale data.
 * getVerificationCode and getVoiceVerifyCode issue a random four-digit code for a known country
 * and a phone, delivered as a notification (titled with the phone, the code as its text) that
 * stands for the SMS or the call; submitVerificationCode accepts it back, once, only when it
 * matches. Outcomes go to the delegate as {"action":"callback", "event":<action>,
 * "result":"success"|"failed", ...} while an event handler is registered. showRegister's page is
 * two plain dialogs (phone, then code) for the current country; its outcome (event "showRegister")
 * goes to the delegate whether or not a handler is registered. init's key and secret name no
 * other source.
 */
package com.ralrelio.smssdkplugin;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class SMSSDKPluginHelper implements AppTreeOSGIService {
	private final Context mContext;
	private final HashMap<String, String> mCodes = new HashMap<String, String>();
	private final Random mRandom = new Random();
	private AppTreeOSGIService mDelegate = null;
	private boolean mRegistered = false;

	public SMSSDKPluginHelper(Context context) {
		mContext = context;
	}

	@Override
	public Object AppTreeOSGIService(HashMap<Object, Object> params) {
		String action = (String) params.get("action");
		String country = (String) params.get("country");
		String phone = (String) params.get("phone");
		if (action.equals("setDelegate")) {
			mDelegate = (AppTreeOSGIService) params.get("delegate");
		} else if (action.equals("registerEventHandler")) {
			mRegistered = true;
		} else if (action.equals("unregisterEventHandler")) {
			mRegistered = false;
		} else if (action.equals("getCurrentCountry")) {
			return currentCountry();
		} else if (action.equals("getCountriesList")) {
			HashMap<String, String> countries = new HashMap<String, String>();
			for (String code : Locale.getISOCountries()) {
				countries.put(code, new Locale("", code).getDisplayCountry(mContext.getResources().getConfiguration().locale));
			}
			HashMap<Object, Object> outcome = outcome(action, true, null, null);
			outcome.put("countries", countries);
			send(outcome, false);
		} else if (action.equals("getVerificationCode") || action.equals("getVoiceVerifyCode")) {
			send(outcome(action, issue(country, phone), country, phone), false);
		} else if (action.equals("submitVerificationCode")) {
			send(outcome(action, verify(country, phone, (String) params.get("verificationCode")), country, phone), false);
		} else if (action.equals("showRegister")) {
			showRegister();
		}
		return null;
	}

	private String currentCountry() {
		return mContext.getResources().getConfiguration().locale.getCountry();
	}

	private boolean issue(String country, String phone) {
		if (phone == null || phone.length() == 0 || !Arrays.asList(Locale.getISOCountries()).contains(country)) {
			return false;
		}
		String code = String.format(Locale.US, "%04d", mRandom.nextInt(10000));
		mCodes.put(country + " " + phone, code);
		Notification notification = new Notification.Builder(mContext).setSmallIcon(mContext.getApplicationInfo().icon)
				.setContentTitle(phone).setContentText(code).build();
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(phone.hashCode(), notification);
		return true;
	}

	private boolean verify(String country, String phone, String code) {
		String key = country + " " + phone;
		if (code == null || !code.equals(mCodes.get(key))) {
			return false;
		}
		mCodes.remove(key);
		return true;
	}

	private HashMap<Object, Object> outcome(String event, boolean success, String country, String phone) {
		HashMap<Object, Object> outcome = new HashMap<Object, Object>();
		outcome.put("action", "callback");
		outcome.put("event", event);
		outcome.put("result", success ? "success" : "failed");
		if (phone != null) {
			outcome.put("country", country);
			outcome.put("phone", phone);
		}
		return outcome;
	}

	private void send(HashMap<Object, Object> outcome, boolean always) {
		if (mDelegate != null && (mRegistered || always)) {
			mDelegate.AppTreeOSGIService(outcome);
		}
	}

	private void showRegister() {
		final EditText phone = new EditText(mContext);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		new AlertDialog.Builder(mContext).setTitle("Phone number").setView(phone)
				.setPositiveButton("Get code", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String country = currentCountry();
						final String number = phone.getText().toString();
						if (!issue(country, number)) {
							send(outcome("showRegister", false, country, number), true);
							return;
						}
						final EditText code = new EditText(mContext);
						new AlertDialog.Builder(mContext).setTitle("Verification code").setView(code)
								.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										send(outcome("showRegister", verify(country, number, code.getText().toString()), country, number), true);
									}
								}).show();
					}
				}).show();
	}
}
