/*
 * Stand-in for the Facebook SDK (outside SDK, not served): answers a GET of the signed-in user's
 * node ("/me" or "/<user id>") with JSON holding its id and each requested field that the user's
 * profile has; any other path, or an expired token, answers an error. The answer is posted to the
 * main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken mToken;
	private final String mPath;
	private final Bundle mParameters;
	private final Callback mCallback;

	public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
		mToken = token;
		mPath = path;
		mParameters = parameters;
		mCallback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCompleted(execute());
			}
		});
	}

	private GraphResponse execute() {
		if (mToken == null || mToken.isExpired()) {
			return new GraphResponse(null, new FacebookException("Invalid access token"));
		}
		if (!mPath.equals("/me") && !mPath.equals("/" + mToken.getUserId())) {
			return new GraphResponse(null, new FacebookException("Unknown path " + mPath));
		}
		try {
			JSONObject user = new JSONObject();
			user.put("id", mToken.getUserId());
			String fields = mParameters.getString("fields", "");
			for (String field : fields.split(",")) {
				String value = mToken.getProfile().getString(field.trim());
				if (value != null && !field.trim().equals("id")) {
					user.put(field.trim(), value);
				}
			}
			return new GraphResponse(user.toString(), null);
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookException(e.toString()));
		}
	}
}
