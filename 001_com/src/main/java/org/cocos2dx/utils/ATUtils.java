/*
 * Two static byte helpers: one turns a byte array into hex text, the other reads a whole file.
 */
package org.cocos2dx.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class ATUtils {

	// 每个字节两位十六进制(小写)
	public static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xff maps negative bytes into 0 to 255, so the byte -1 prints as ff.
			buf.append(String.format("%02x", data[i] & 0xff));
		}
		return buf.toString();
	}

	// 读取整个文件, 读不到时返回null
	public static byte[] getByteArrayFromFile(String filename) {
		try {
			InputStream in = new FileInputStream(filename);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int c;
			// read returns -1 at the end of the file, which ends the loop.
			while ((c = in.read(buffer)) > 0) {
				out.write(buffer, 0, c);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
