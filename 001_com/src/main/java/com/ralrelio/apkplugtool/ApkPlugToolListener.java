/*
 * Callback contract: takes a parameter map and returns any object.
 */
package com.ralrelio.apkplugtool;

import java.util.HashMap;

public abstract interface ApkPlugToolListener {
	public abstract Object callback(HashMap<Object, Object> params);
}
