/*
 * Tests UploadFile.doUploadFile, which takes Lua parameters naming a bucket, host, keys and a
 * "###"-separated file list, and reports to Lua function 71. Uploaded files are read back under
 * the files dir at oss/<bucket>/<serverSavePath>/. Each file gets one final success or failure
 * callback, plus progress callbacks only when isProgressCallbackEnable asks for them. The PUT
 * request is logged under the tag OSS, which lets the signature test rebuild its Authorization
 * header with HmacSHA1 over the secret key.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brinevik.horse.LuaCalls;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UploadFileTest {
	/**
	 * Static so the static helpers can reach it; start resets it before every test.
	 */
	private static File dir;

	@Before
	public void start() {
		dir = LuaCalls.startApp().getFilesDir();
	}

	private static File file(String name, int size) throws Exception {
		// Writes size zero bytes; a test may overwrite the content afterwards, as it does with
		// a.jpg.
		return Files.write(new File(dir, name).toPath(), new byte[size]).toFile();
	}

	/** Uploads as Lua asks and waits for each file's final callback (which releases the Lua function). */
	private static void upload(String files, String progress, int finals) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bucketName", "pics");
		params.put("hostId", "oss.local");
		params.put("accessKey", "ak1");
		params.put("screctKey", "sk1");
		params.put("isProgressCallbackEnable", progress);
		params.put("contentType", "image/jpeg");
		params.put("serverSavePath", "img");
		params.put("uploadfiles", files);
		// Clears earlier Lua calls so count sees only this upload's callbacks.
		LuaCalls.clear();
		UploadFile.doUploadFile(params, 71);
		LuaCalls.idle();
		// Polls up to 200 times at 25 ms, about five seconds, until finals releases of function 71
		// are seen; a timeout does not fail here, the assertions do.
		for (int i = 0; i < 200 && count("releaseLuaFunction 71") < finals; i++) {
			Thread.sleep(25);
		}
		Thread.sleep(50);
	}

	/** Calls to Lua that hold every part. */
	private static int count(String... parts) {
		int n = 0;
		for (String line : LuaCalls.lines()) {
			boolean all = true;
			for (String part : parts) {
				// all stays true only if every part is in the line; with no parts every line
				// counts.
				all &= line.contains(part);
			}
			n += all ? 1 : 0;
		}
		return n;
	}

	@Test
	public void uploadsEachFileToTheBucket() throws Exception {
		File a = file("a.jpg", 3000);
		File b = file("b.jpg", 500);
		// a.jpg starts with 3000 bytes and is then overwritten with "first", so the uploaded copy
		// must hold those five bytes.
		Files.write(a.toPath(), "first".getBytes());

		// The third path names a file never written, which gives the one failure; finals is 3
		// because the failure also releases the function.
		upload(a + "###" + b + "###" + dir + "/gone.jpg", "NO", 3);

		assertEquals(1, count("filePathKey=" + a, "status=success"));
		assertEquals(1, count("filePathKey=" + b, "status=success"));
		assertEquals(1, count("gone.jpg", "status=failure"));
		assertEquals(3, count("filePathKey="));
		assertArrayEquals("first".getBytes(), Files.readAllBytes(new File(dir, "oss/pics/img/a.jpg").toPath()));
		assertEquals(500, new File(dir, "oss/pics/img/b.jpg").length());
	}

	@Test
	public void progressOnlyWhenAskedForThenOneFinalCallback() throws Exception {
		File big = file("big.jpg", 20000);

		// The flag padded with spaces still turns progress on.
		upload(big.toString(), " YES ", 1);

		// Four calls in all: three progress reports and one success, and the last progress report
		// has partial equal to total, 20000.
		assertEquals(4, count("filePathKey="));
		assertEquals(3, count("status=progress"));
		assertEquals(1, count("status=progress", "partial=20000", "total=20000"));
		assertEquals(1, count("status=success"));
	}

	@Test
	public void requestIsSignedWithTheSecret() throws Exception {
		File c = file("c.jpg", 100);
		upload(c.toString(), "NO", 1);

		String[] put = ShadowLog.getLogsForTag("OSS").get(0).msg.split("\n");
		// Rebuilds the string to sign from the logged request: the method, the second log line
		// past its 13-character label, the content type, the fourth line past its 6-character
		// label, and the resource /bucket/path/name.
		String toSign = "PUT\n" + put[1].substring(13) + "\nimage/jpeg\n" + put[3].substring(6) + "\n/pics/img/c.jpg";
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("sk1".getBytes(), "HmacSHA1"));
		// The fifth log line must be "Authorization: OSS <accessKey>:" followed by the Base64
		// HMAC-SHA1 of that string under the secret key.
		assertEquals("Authorization: OSS ak1:" + Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes())), put[4]);
	}
}
