/*
 * Offers a static init entry point that takes an activity and returns at once.
 */
package com.brinevik.horse.managestorage;

import android.app.Activity;

public class OperateFileInStorage {

	public static void init(Activity activity) {
	}
}
