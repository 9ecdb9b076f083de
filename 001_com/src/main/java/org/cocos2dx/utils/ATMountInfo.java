/*
 * A lazily created shared instance offers two getters that look for a storage root. Internal
 * storage is returned only when the primary external volume is mounted and not removable. For
 * removable storage, the primary volume is used if it fits, or else the root of the first other
 * mounted app files directory.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

// 设备存储: 内置存储(不可移除)与外置SD卡(可移除), 没有时为null
public class ATMountInfo {

	public static class DevInfo {
		private String mPath;

		DevInfo(String path) {
			mPath = path;
		}

		public String getPath() {
			return mPath;
		}
	}

	private static ATMountInfo mInstance = null;

	public static ATMountInfo getInstance() {
		if (mInstance == null) {
			mInstance = new ATMountInfo();
		}
		return mInstance;
	}

	public DevInfo getInternalInfo() {
		return getInfo(false);
	}

	public DevInfo getExternalInfo() {
		return getInfo(true);
	}

	// 主存储卷已挂载且可移除性相符时取它; 可移除的还可能是其他卷(SD卡), 路径取卷的根目录
	private DevInfo getInfo(boolean removable) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.isExternalStorageRemovable() == removable) {
			return new DevInfo(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		Context context = ATNative.getAppContext();
		if (!removable) {
			return null;
		}
		File[] dirs = context.getExternalFilesDirs(null);
		// Index 0 of getExternalFilesDirs is the primary volume, already checked above, so the
		// search starts at 1.
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
				String path = dirs[i].getAbsolutePath();
				int end = path.indexOf("/Android/data/");
				// Cutting at /Android/data/ gives the volume root; for example,
				// /storage/sdcard1/Android/data/app/files becomes /storage/sdcard1.
				return new DevInfo(end > 0 ? path.substring(0, end) : path);
			}
		}
		return null;
	}
}
