package com.brinevik.horse.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UploadFileTest {
	private static final int LUA = 71;

	private static File file(Earnmoney app, String name, int size) throws Exception {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (i * 31 + name.length());
		}
		return Files.write(new File(app.getCacheDir(), name).toPath(), bytes).toFile();
	}

	/** Uploads as Lua asks and waits until each file's final callback reached Lua. */
	private static void upload(String files, String progress, int finals) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bucketName", "em-task-pics");
		params.put("hostId", "oss.local");
		params.put("accessKey", "ak1");
		params.put("screctKey", "sk1");
		params.put("isProgressCallbackEnable", progress);
		params.put("contentType", "image/jpeg");
		params.put("serverSavePath", "img");
		params.put("uploadfiles", files);
		LuaCalls.clear();
		UploadFile.doUploadFile(params, LUA);
		LuaCalls.idle();
		for (int i = 0; i < 200 && count("releaseLuaFunction " + LUA) < finals; i++) {
			Thread.sleep(25);
		}
		Thread.sleep(50);
	}

	/** Bridge calls that contain every part. */
	private static int count(String... parts) {
		int n = 0;
		for (String line : LuaCalls.lines()) {
			boolean all = true;
			for (String part : parts) {
				all &= line.contains(part);
			}
			n += all ? 1 : 0;
		}
		return n;
	}

	@Test
	public void uploadsEachFileToTheBucket() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		File a = file(app, "a.jpg", 3000);
		File b = file(app, "b.jpg", 500);

		upload(a + "###" + b + "###" + app.getCacheDir() + "/gone.jpg", "NO", 3);

		assertEquals(1, count("filePathKey=" + a, "status=success"));
		assertEquals(1, count("filePathKey=" + b, "status=success"));
		assertEquals(1, count("gone.jpg"));
		assertEquals(1, count("gone.jpg", "status=failure"));
		assertEquals(0, count("status=progress"));
		File bucket = new File(app.getFilesDir(), "oss/em-task-pics/img");
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(bucket, "a.jpg").toPath()));
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(bucket, "b.jpg").toPath()));
	}

	@Test
	public void progressWhenAskedForThenOneFinalCallback() throws Exception {
		File big = file(LuaCalls.startApp(), "big.jpg", 20000);

		upload(big.toString(), " YES ", 1);

		assertEquals(3, count("status=progress"));
		assertTrue(LuaCalls.last("status=progress").contains("partial=20000"));
		assertEquals(1, count("status=success"));
		List<String> lines = LuaCalls.lines();
		assertTrue(lines.get(lines.size() - 2).contains("status=success"));
	}

	@Test
	public void requestIsSignedWithTheSecret() throws Exception {
		File c = file(LuaCalls.startApp(), "c.jpg", 100);
		ShadowLog.clear();
		upload(c.toString(), "NO", 1);

		String put = ShadowLog.getLogsForTag("OSS").get(0).msg;
		String[] lines = put.split("\n");
		String toSign = "PUT\n" + lines[1].substring("Content-MD5: ".length()) + "\nimage/jpeg\n"
				+ lines[3].substring("Date: ".length()) + "\n/em-task-pics/img/c.jpg";
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("sk1".getBytes("UTF-8"), "HmacSHA1"));
		String signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes("UTF-8")));
		assertEquals("Authorization: OSS ak1:" + signature, lines[4]);
	}
}
