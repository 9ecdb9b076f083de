/*
 * Re-encodes an image file at one path as a PNG at another path. It then reports the outcome to a
 * Lua function as a map whose status is success or error.
 */
package com.brinevik.horse.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ProfileHelper {

	private static int mLuaCallback = 0;

	public static void copyImage(String assetPath, String localPath, int callback) {
		ProfileHelper.mLuaCallback = callback;
		File downloadeFile = new File(assetPath);
		File localFile = new File(localPath);
		String status = "error";
		// A missing source, or a path that is not a regular file, skips straight to the callback
		// with status error.
		if (downloadeFile.isFile() && downloadeFile.exists()) {
			FileOutputStream fos = null;
			// An existing target is removed before a new stream is opened on it.
			if (localFile.exists()){
				try {
					localFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				fos = new FileOutputStream(localFile);
				Bitmap bitmap = BitmapFactory.decodeFile(assetPath);
				// PNG is lossless, so the quality value 50 has no effect. If decodeFile returns
				// null, this call throws and the status stays error.
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
				fos.flush();
				fos.close();
				status = "success";
			} catch (Exception e) {
				e.printStackTrace();
				try {
					fos.close();
				} catch (Exception closeError) {
				}
			}

		}
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("status", status);
		// The callback is invoked on every path, then cleared.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(ProfileHelper.mLuaCallback, data, true);
		ProfileHelper.mLuaCallback = 0;
	}
}
