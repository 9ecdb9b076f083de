/*
 * Lets Lua script pick an image from the device gallery, shrink it to a requested size and get the
 * path of the resulting file. selectPicture stores the target size, name, folder and Lua callback
 * handle in static fields and opens a chooser. The host activity must then forward its
 * onActivityResult here, which resolves the picked URI to a path, passes it through decodeFile and
 * hands the final path to Lua once. init must run first, because selectPicture and the path lookup
 * both use the stored activity.
 */
package com.brinevik.horse.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SelectPictureHelper {
	public static Cocos2dxActivity mActivity = null;	
	public static String   TAG = "selectpicture";
	/**
	 * Lua function handle for the pending pick, where 0 means none is pending. It is reset to 0
	 * after one callback, so a later result does not call Lua again.
	 */
	public static int          selectPictureCallbackLua = 0;
	/**
	 * Request code that onActivityResult matches to recognise results coming from selectPicture's
	 * chooser.
	 */
	public static int          SELECT_PHOTO = 10;
	public static int          IMAGE_WIDTH = 480; 
	public static int          IMAGE_HEIGHT = 800;
	public static String       IMAGE_NAME = "upload.jpg";
	public static String       IMAGE_PATH;
		
	public static void init(Cocos2dxActivity context) {
		mActivity = context;
	}
	
	/**
	 * The size, name and folder are shared static fields, so a second call before the first result
	 * arrives changes the output for both picks.
	 */
	public static void selectPicture(String imagePath, String imageName, final int imageWidth, final int imageHeight, final int selectPictureCallbackLuaFunc) {
		selectPictureCallbackLua = selectPictureCallbackLuaFunc;
		IMAGE_WIDTH = imageWidth;
		IMAGE_HEIGHT = imageHeight;
		IMAGE_NAME = imageName;
		IMAGE_PATH = imagePath;
		
		Log.d(TAG, "select picture");
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "Select Photo"), SELECT_PHOTO);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // A cancelled pick or a different request code falls through with no Lua callback and
	    // leaves the pending handle set.
	    if (resultCode == Activity.RESULT_OK) {
	      if (requestCode == SELECT_PHOTO) {        
	        Uri selectedImageUri = data.getData();
	        String uploadPicturePath = getSelectImagePath(selectedImageUri, mActivity);
	        // If resizing or writing fails, this is still the gallery path (null when the provider
	        // gives none).
	        uploadPicturePath = decodeFile(uploadPicturePath, IMAGE_PATH, IMAGE_NAME, IMAGE_WIDTH, IMAGE_HEIGHT);
	        Log.d(TAG, "uploadPicturePath " + uploadPicturePath);
	      
	        if (selectPictureCallbackLua!= 0) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Lua receives a map with the single key imagePath.
				map.put("imagePath", uploadPicturePath);

			
				callbackLuaFuncWithMap(selectPictureCallbackLua, map);
				selectPictureCallbackLua = 0;
			}
		}
	  }
	}
	
	public static void callbackLuaFuncWithMap(int func, HashMap<String, String> map)
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(func, map, true);
	}
	
	
	@SuppressWarnings("deprecation")
	public static String getSelectImagePath(Uri uri, Activity activity)
	{
	    String[] projection = { MediaStore.Images.Media.DATA };
	    // Maps a content URI to a file path through the DATA column and reads only the first row.
	    // A provider with no such column or row gives null.
	    Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
	    if (cursor == null || !cursor.moveToFirst()) {
	    	return null;
	    }
	    int column_index = cursor
	    .getColumnIndex(MediaStore.Images.Media.DATA);
	 
	    return column_index < 0 ? null : cursor.getString(column_index);
	}
	
	
	/**
	 * Picks a folder under external storage when it is mounted, or under the app's data directory
	 * otherwise, creates it if absent and returns its absolute path.
	 */
	public static String checkPathExsit() {
		File uploadFile = null;
		try {
			String uploadPicturePath;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				uploadPicturePath = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
            			.append("mszqquicktask").append(File.separator).append("upload").toString();
			} else {
				uploadPicturePath = new StringBuilder().append(Environment.getDataDirectory().getAbsolutePath()).append(File.separator).append("data")
						.append(File.separator).append(mActivity.getPackageName()).append(File.separator).append("mszqquicktask").append(File.separator)
						.append("upload").toString();
			}
			uploadFile = new File(uploadPicturePath);
            // mkdirs also creates missing parent folders, and its boolean result is ignored.
            if (uploadFile != null && !uploadFile.exists() && !uploadFile.isDirectory()) {
            	uploadFile.mkdirs();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploadFile.getAbsolutePath();
	}
	
	/**
	 * Passing true filters the resampled pixels. A 90 degree turn swaps the sides, so an 800x480
	 * bitmap becomes 480x800.
	 */
	public static Bitmap rotateBitmap(Bitmap src, float angle) {      
	    Matrix matrix = new Matrix(); 
	    matrix.postRotate(angle);      
	    return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);   
	}
	
	
	/**
	 * Decodes srcPath to fit DESIREDWIDTH x DESIREDHEIGHT and writes it as JPEG at quality 75 to
	 * desPath/fileName. If anything throws before the file is written, srcPath is returned.
	 */
	public static String decodeFile(String srcPath, String desPath, String fileName, int DESIREDWIDTH, int DESIREDHEIGHT)
	{
		String strMyImagePath = null;     
		Bitmap scaledBitmap = null;  

		try {
			Bitmap unscaledBitmap = ScanlingUtils.decodeFile(srcPath, DESIREDWIDTH, DESIREDHEIGHT, ScanlingUtils.ScalingLogic.FIT);
			Log.d(TAG, "unscaledBitmap " + unscaledBitmap.getWidth() + " " + unscaledBitmap.getHeight());
			// A bitmap that already fits the box is kept as decoded and is never rotated; for
			// example, 400x600 against a 480x800 box.
			if (unscaledBitmap.getWidth() <= DESIREDWIDTH && unscaledBitmap.getHeight() <= DESIREDHEIGHT) {
				scaledBitmap = unscaledBitmap;
			} else {
				// Only a bitmap larger than the box on either side reaches this point, so only
				// such a bitmap can be rotated.
				scaledBitmap = ScanlingUtils.createScaledBitmap(unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT, ScanlingUtils.ScalingLogic.FIT);
				// keep the picture in portrait orientation
				if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {
					scaledBitmap = rotateBitmap(scaledBitmap, 90);
				}
			}
			Log.d(TAG, "scaledBitmap " + scaledBitmap.getWidth() + " " + scaledBitmap.getHeight());
			File mFolder = new File(desPath);
			// mkdir creates only the last folder, so if a parent is missing the folder stays
			// absent and opening the output stream below fails.
			if (!mFolder.exists()) {
			    mFolder.mkdir();
			 }

			 File f = new File(mFolder.getAbsolutePath(), fileName);
			 // The path is set once the file is written, so a failed write returns srcPath.
			 FileOutputStream fos = null;
			 try {
			    fos = new FileOutputStream(f);
			    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
			    fos.flush();
			    fos.close();
			    strMyImagePath = f.getAbsolutePath();
			 }
			 catch (FileNotFoundException e) {
			    e.printStackTrace();
			 } catch (Exception e) {
				e.printStackTrace();
				try {
					fos.close();
				} catch (Exception closeError) {
				}
			 }

			// Frees the pixel memory of whichever bitmap was written, which is the decoded one
			// itself when no scaling took place.
			scaledBitmap.recycle();
		} catch (Throwable e) {
		}

		// A failed decode or any other throwable lands here with strMyImagePath still null.
		if (strMyImagePath == null) {
			strMyImagePath = srcPath;
		}
		return strMyImagePath;
	}
}
