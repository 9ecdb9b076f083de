/*
 * Stand-in for the Facebook SDK (outside SDK, a sign-in service, not served): asks for the
 * sign-in with an activity started for result (action SIGN_IN_ACTION). The user's answer comes
 * back as that activity's result: RESULT_OK with extra "user_id" (optional "expires_in" in
 * seconds, other string extras being the user's profile fields) signs in; RESULT_CANCELED
 * cancels; anything else is an error (extra "error").
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Date;

public class LoginManager {
	private static final String SIGN_IN_ACTION = "com.facebook.login.SIGN_IN";
	private static final int REQUEST_CODE = 0xface;
	private static final long DEFAULT_EXPIRES_IN = 60L * 24 * 3600;
	private static LoginManager sInstance = null;

	public static LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(SIGN_IN_ACTION), REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				Bundle extras = (data == null || data.getExtras() == null) ? new Bundle() : data.getExtras();
				String userId = extras.getString("user_id");
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else if (resultCode == Activity.RESULT_OK && userId != null) {
					long expiresIn = extras.getLong("expires_in", DEFAULT_EXPIRES_IN);
					AccessToken token = new AccessToken(userId, new Date(System.currentTimeMillis() + expiresIn * 1000), extras);
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
				} else {
					callback.onError(new FacebookException(extras.getString("error", "sign-in failed")));
				}
			}
		});
	}
}
