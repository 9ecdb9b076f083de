/*
 * Checks that copyImage rewrites an image as PNG at the target path and reports success to Lua. A
 * missing source must give an error callback and write nothing.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileHelperTest {

	@Test
	public void copiesTheImageAsPngOrAnswersError() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		File source = new File(app.getCacheDir(), "head.jpg");
		FileOutputStream out = new FileOutputStream(source);
		// A real 64 by 48 JPEG, so the copy has to decode the image and encode it again.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		File local = new File(app.getFilesDir(), "head.png");

		ProfileHelper.copyImage(source.getPath(), local.getPath(), 81);

		assertTrue(LuaCalls.last("callLuaFunctionWithMap 81").contains("status=success"));
		// Bytes 1 to 3 of a PNG file are the letters PNG of its signature.
		assertEquals("PNG", new String(Files.readAllBytes(local.toPath()), 1, 3, "US-ASCII"));

		ProfileHelper.copyImage(new File(app.getCacheDir(), "none.jpg").getPath(), new File(app.getFilesDir(), "none.png").getPath(), 82);
		assertTrue(LuaCalls.last("callLuaFunctionWithMap 82").contains("status=error"));
		// A failed copy leaves no empty target file behind.
		assertFalse(new File(app.getFilesDir(), "none.png").exists());
	}
}
