/*
 * Stand-in for the Facebook SDK (outside SDK, not served): the signed-in user's token, with the
 * profile fields that the sign-in answered.
 */
package com.facebook;

import android.os.Bundle;

import java.util.Date;

public class AccessToken {
	private static AccessToken sCurrent = null;

	private final String mUserId;
	private final Date mExpires;
	private final Bundle mProfile;

	public AccessToken(String userId, Date expires, Bundle profile) {
		mUserId = userId;
		mExpires = expires;
		mProfile = profile;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}

	public String getUserId() {
		return mUserId;
	}

	public boolean isExpired() {
		return new Date().after(mExpires);
	}

	Bundle getProfile() {
		return mProfile;
	}
}
