/*
 * Stand-in for Alibaba OSS (a storage server, outside code, not served): an upload, on a thread of
 * its own, signs a PUT through the bucket's token generator, stores the file's bytes under the
 * bucket and key on this machine (OSSClient.storageDir), and reports progress and its result.
 */
package com.alibaba.sdk.android.oss.storage;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.util.OSSLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFile {
	private final OSSBucket bucket;
	private final String key;
	private File file;
	private String contentType;

	public OSSFile(OSSBucket bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
		File f = new File(path);
		if (!f.isFile()) {
			throw new FileNotFoundException(path);
		}
		file = f;
		this.contentType = contentType;
	}

	public void uploadInBackground(final SaveCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				try {
					upload(callback);
					callback.onSuccess(key);
				} catch (Exception e) {
					callback.onFailure(key, new OSSException(String.valueOf(e.getMessage())));
				}
			}
		}).start();
	}

	private void upload(SaveCallback callback) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bytes), Base64.NO_WRAP);
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());
		String resource = "/" + bucket.name + "/" + key;
		String token = bucket.tokenGen.generateToken("PUT", md5, contentType, date, "", resource);
		OSSLog.logD("PUT " + resource + "\nContent-MD5: " + md5 + "\nContent-Type: " + contentType + "\nDate: " + date
				+ "\nAuthorization: " + token);
		// Only the "OSS id:signature" shape is checked here, whereas the OSS service recomputes
		// the signature with the secret key and rejects a mismatch.
		if (token == null || !token.matches("OSS [^:]+:.+")) {
			throw new OSSException("AccessDenied: no valid signature");
		}
		File target = new File(OSSClient.storageDir, bucket.name + File.separator + key);
		target.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(target);
		try {
			for (int done = 0; done < bytes.length;) {
				int n = Math.min(8192, bytes.length - done);
				out.write(bytes, done, n);
				done += n;
				callback.onProgress(key, done, bytes.length);
			}
		} finally {
			out.close();
		}
	}
}
