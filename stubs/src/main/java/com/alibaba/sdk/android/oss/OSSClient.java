/*
 * Stand-in for Alibaba OSS (a storage server, outside code, not served): the storage lives on this
 * machine, under the app's files folder: oss/<bucket>/<key>.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import java.io.File;

public class OSSClient {
	public static File storageDir = null;

	public static void setApplicationContext(Context context) {
		storageDir = new File(context.getFilesDir(), "oss");
	}
}
