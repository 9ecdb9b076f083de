package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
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

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SelectPictureHelperTest {

	private static File picture(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static BitmapFactory.Options size(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	/** The gallery's media store: answers a picked picture's file path. */
	private static void gallery(final File picked) {
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
				cursor.addRow(new Object[] {picked.getPath()});
				return cursor;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}

	@Test
	public void pickedPictureIsSavedAsPortraitJpegForLua() throws Exception {
		Earnmoney app = LuaCalls.startApp();
		gallery(picture("landscape.png", 1600, 1200));
		String dir = new File(app.getFilesDir(), "pics").getPath();

		SelectPictureHelper.selectPicture(dir, "upload.jpg", 480, 800, 51);
		ShadowActivity shadow = shadowOf(app);
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		LuaCalls.idle();

		String saved = dir + "/upload.jpg";
		assertTrue(LuaCalls.last("callLuaFunctionWithMap 51").contains("imagePath=" + saved));
		BitmapFactory.Options options = size(saved);
		assertTrue(options.outWidth + "x" + options.outHeight, options.outWidth <= 480 && options.outHeight <= 800 && options.outHeight > options.outWidth);
		FileInputStream in = new FileInputStream(saved);
		assertEquals(0xFFD8, in.read() << 8 | in.read());
		in.close();
	}

	@Test
	public void fitsTurnsOrKeepsThePicture() throws Exception {
		String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();

		BitmapFactory.Options wide = size(SelectPictureHelper.decodeFile(picture("w.png", 1600, 1200).getPath(), dir, "w.jpg", 480, 800));
		assertEquals("360x480", wide.outWidth + "x" + wide.outHeight);
		BitmapFactory.Options tall = size(SelectPictureHelper.decodeFile(picture("t.png", 600, 2000).getPath(), dir, "t.jpg", 480, 800));
		assertEquals("240x800", tall.outWidth + "x" + tall.outHeight);
		BitmapFactory.Options fits = size(SelectPictureHelper.decodeFile(picture("f.png", 300, 200).getPath(), dir, "f.jpg", 480, 800));
		assertEquals("300x200", fits.outWidth + "x" + fits.outHeight);
	}
}
