/*
 * Checks picture selection and resizing. selectPicture starts a chooser for a result, and the test
 * answers it with a content URI served by a provider it registers. The helper then finds the file
 * behind the URI, saves it as a JPEG fitted to the given bounds and reports the saved path to Lua.
 * decodeFile is also called directly to pin the fitted sizes.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SelectPictureHelperTest {

	private static String picture(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG at full quality keeps the requested dimensions exactly.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	private static String size(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the dimensions; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options.outWidth + "x" + options.outHeight;
	}

	/** A provider whose every query gives one row, with one column. */
	private static ContentProvider provider(final String column, final String value) {
		return new ContentProvider() {
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// The column name comes from the caller, so one helper serves both a file path and
				// a bare display name.
				MatrixCursor cursor = new MatrixCursor(new String[] {column});
				cursor.addRow(new Object[] {value});
				return cursor;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		};
	}

	@Test
	public void pickedPictureIsSavedAsPortraitJpegForLua() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		String landscape = picture("landscape.png", 1600, 1200);
		// Registered under the media authority, so the picked URI resolves to the landscape file's
		// path.
		ShadowContentResolver.registerProviderInternal("media", provider(MediaStore.Images.Media.DATA, landscape));
		String dir = new File(app.getFilesDir(), "pics").getPath();

		// Bounds of 480 by 800, with the result going to Lua callback 51.
		SelectPictureHelper.selectPicture(dir, "upload.jpg", 480, 800, 51);
		Intent chooser = shadowOf(app).getNextStartedActivityForResult().intent;
		shadowOf(app).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		LuaCalls.idle();

		String saved = dir + "/upload.jpg";
		assertTrue(LuaCalls.last("callLuaFunctionWithMap 51").contains("imagePath=" + saved));
		// 1600x1200 scaled by 0.3 (480/1600) is 480x360; the saved picture has those sides
		// swapped, 360x480.
		assertEquals("360x480", size(saved));
		byte[] bytes = Files.readAllBytes(new File(saved).toPath());
		// 0xFFD8 is the JPEG start-of-image marker, so the file is a JPEG even though the source
		// was a PNG.
		assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF));

		// A document provider that gives no file path: no crash, and Lua hears of the pick.
		ShadowContentResolver.registerProviderInternal("com.example.docs", provider(OpenableColumns.DISPLAY_NAME, "photo.jpg"));
		SelectPictureHelper.selectPicture(dir, "upload.jpg", 480, 800, 52);
		chooser = shadowOf(app).getNextStartedActivityForResult().intent;
		shadowOf(app).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.docs/document/7")));
		LuaCalls.idle();
		assertNotNull(LuaCalls.last("callLuaFunctionWithMap 52"));
	}

	@Test
	public void fitsTurnsOrKeepsThePicture() throws Exception {
		String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();

		// 600x2000 scales by min(480/600, 800/2000) = 0.4, giving 240x800.
		assertEquals("240x800", size(SelectPictureHelper.decodeFile(picture("t.png", 600, 2000), dir, "t.jpg", 480, 800)));
		// 300x200 already fits inside 480x800 and keeps its size.
		assertEquals("300x200", size(SelectPictureHelper.decodeFile(picture("f.png", 300, 200), dir, "f.jpg", 480, 800)));
	}
}
