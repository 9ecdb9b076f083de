package com.ralrelio.facebooksdkplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class MainActivity extends Activity {

	/**
	 * Started by FacebookSDKPluginHelper with the four string options as extras: hands them to
	 * FacebookManager, which signs in and finishes this activity when it calls back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		Bundle extras = getIntent().getExtras();
		for (String key : extras.keySet()) {
			params.put(key, extras.getString(key));
		}
		FacebookManager.init(this);
		FacebookManager.authorize(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookManager.onActivityResult(requestCode, resultCode, data);
	}
}
