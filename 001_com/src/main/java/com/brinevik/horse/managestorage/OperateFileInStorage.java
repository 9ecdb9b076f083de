package com.brinevik.horse.managestorage;

import android.app.Activity;

public class OperateFileInStorage {

	private static Activity mActivity = null;

	public static void init(Activity activity) {
		mActivity = activity;
	}
}
