/*
 * Lets Lua script pick a gallery image, shrink it into a box, and upload files to an OSS bucket,
 * reporting back through Lua function handles. init has to run first, because it stores the
 * activity and builds the shared bucket that doUploadFile signs requests for. selectPicture keeps
 * the box size, file name and callback in static fields and opens a picker. When onActivityResult
 * is given the picker's result, it reads those fields back, resolves the file path, resizes the
 * image with decodeFile and hands the path to Lua. Each upload gets its own callback object, which
 * can send progress and sends one final success or failure.
 */
package com.brinevik.horse.quicktask;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.brinevik.horse.utils.ScanlingUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class QuickTaskUploadPicture {
	public static String TAG = "uploadpicture";
	/**
	 * Set by init; selectPicture, onActivityResult and checkPathExsit all use it, so they need
	 * init to have run.
	 */
	public static Activity mActivity = null;
	//select photo
	public static int selectPictureCallbackLua = 0;
	/**
	 * Request code passed to startActivityForResult; onActivityResult ignores results that carry
	 * any other code.
	 */
	public static int SELECT_PHOTO = 10;
	/**
	 * Default box size and output name; each selectPicture call overwrites all three, and
	 * onActivityResult reads the latest values.
	 */
	public static int IMAGE_WIDTH = 480;
	public static int IMAGE_HEIGHT = 800;
	public static String IMAGE_NAME = "upload.jpg";
	//oss
	public static String ACCESSKEY = "accesskey";
	/**
	 * Map keys looked up by doUploadFile, together with ACCESSKEY above; the files entry holds
	 * paths joined by ###.
	 */
	public static String SCRECTKEY = "screctkey";
	public static String UPLOADFILES = "uploadfiles";
	/**
	 * Shared bucket created by init; every doUploadFile call replaces its token generator through
	 * setBucketTokenGenerator.
	 */
	public static OSSBucket uploadBucket;
	public static String BucketName = "em-task-pics";
	public static String HostId = "oss-cn-qingdao.aliyuncs.com";

	/**
	 * Must run before any other method here: it enables SDK logging, gives the OSS client the
	 * application context, and creates the bucket with its host.
	 */
	public static void init(Activity act){
		mActivity = act;
        OSSLog.enableLog();
        OSSClient.setApplicationContext(mActivity.getApplicationContext());
        uploadBucket = new OSSBucket(BucketName);
        uploadBucket.setBucketHostId(HostId);
	}
    /**
     * Installs a generator that signs each request with the given key pair through OSSToolKit, so
     * the keys are captured per call rather than stored in fields.
     */
    public static void setBucketTokenGenerator(final String accessKey, final String screctKey) {
        uploadBucket.setBucketTokenGen(new TokenGenerator() {

            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                    String ossHeaders, String resource) {
                // Method, MD5, content type and date each end with a newline, while the OSS
                // headers run straight into the resource with no separator between them.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n"
                        + ossHeaders + resource;
                return OSSToolKit.generateToken(accessKey, screctKey, content);
            }
        });
    }
    /*luaFunc callback*/
	public static void callbackLuaFunc(int luaFunc, HashMap<String, String> map){
		// Every report to Lua in this class goes through here as a map of strings.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(luaFunc, map, true);	
	}
	/**
	 * Starts one background upload per path in the ### joined list, and all of them report to the
	 * same luaFunc. Each file is stored under the fasttask/ prefix with only its last path segment
	 * as the name, so a/b/c.jpg###d/c.jpg would write the same key twice. The map must hold the
	 * key pair, the file list and isProcessCallback.
	 */
	public static void doUploadFile(final HashMap<String, String> passes, final int luaFunc) throws Exception {
        setBucketTokenGenerator(passes.get(ACCESSKEY), passes.get(SCRECTKEY));
        // Progress reports go to Lua only when this value, trimmed, is exactly YES.
        final String isProcessCallback = passes.get("isProcessCallback").trim();
        String[] _uploadFiles = passes.get(UPLOADFILES).split("###");
        for (int i = 0; i < _uploadFiles.length; i++) {
            final String filePath= _uploadFiles[i];
        	// Splitting on / keeps the last segment, e.g. /sdcard/x/upload.jpg gives upload.jpg.
        	String[] sp = filePath.split("/");
            final OSSFile file = new OSSFile(uploadBucket, "fasttask/" + sp[sp.length - 1]);
            file.setUploadFilePath(filePath, "image/*");
            // Each file gets its own callback with its own copy of the handle, so one file
            // finishing does not silence the others; Lua tells them apart by filePathKey.
            file.uploadInBackground(new SaveCallback() {
                // cleared after the final success or failure callback
                int uploadPictureCallbackLua = luaFunc;

                @Override
                public void onSuccess(String key) {
                	Log.d(TAG,"upload success "+key);
                	// Sends filePathKey plus success=success and then zeroes the handle, so no
                	// later progress or repeated result reaches Lua for this file.
                	if(uploadPictureCallbackLua!=0){
		                HashMap<String, String> map = new HashMap<String,String>();
		            	map.put("filePathKey", filePath);
		            	map.put("success", "success");
		            	callbackLuaFunc(uploadPictureCallbackLua, map);
		            	uploadPictureCallbackLua = 0;		                		
                	}	
                }
                @Override
                public void onProgress(String key, int partial, int total) {
                	Log.d(TAG, "arg0------>" + key + " arg1------->" + partial + " arg2------>" + total);
                	if(uploadPictureCallbackLua!=0&&isProcessCallback.equals("YES")){
                		// The percent is truncated integer math, e.g. 3000 of 7000 bytes gives
                		// 300000/7000 = 42%.
                		String process = String.valueOf(partial*100/total)+"%";
		                HashMap<String, String> map = new HashMap<String,String>();
		            	map.put("filePathKey", filePath);
		            	map.put("progress", process);
		            	callbackLuaFunc(uploadPictureCallbackLua, map);                		
                	}
                }

                @Override
                public void onFailure(String key, OSSException error) {
                	Log.d(TAG,"upload failure");
                	// Neither the key nor the error reaches Lua, which sees only filePathKey and
                	// failure=failure; the handle is zeroed just as it is on success.
                	if(uploadPictureCallbackLua!=0){
		                HashMap<String, String> map = new HashMap<String,String>();
		            	map.put("filePathKey", filePath);
		            	map.put("failure", "failure");
		            	callbackLuaFunc(uploadPictureCallbackLua, map);
		            	uploadPictureCallbackLua = 0;		                		
                	}
                }
            });
        }
	}
	/*Activity callback*/
	public static void selectPicture(int imageWidth,int imageHeight,String imageName,int luaFunc){
		// Size, name and handle are kept in static fields because the result arrives later in
		// onActivityResult; a second call before then overwrites the first call's handle.
		selectPictureCallbackLua = luaFunc;
		IMAGE_WIDTH = imageWidth;
		IMAGE_HEIGHT = imageHeight;
		IMAGE_NAME = imageName;
	    // Picks from external image media through a chooser, and the result comes back with
	    // SELECT_PHOTO as its request code.
	    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
	    		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    photoPickerIntent.setType("image/*");
	    mActivity.startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Photo"), SELECT_PHOTO);	    		
	}
	/**
	 * Does nothing unless the result is OK and carries SELECT_PHOTO. Otherwise it resolves the
	 * picked URI to a file path, creates the upload folder, resizes into it, and sends the final
	 * path to Lua under imagePath.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PHOTO) {
		    Uri selectedImageUri = data.getData();
		    String uploadPicturePath = getSelectImagePath(selectedImageUri,mActivity);
		    // decodeFile can return the gallery path itself, when the image already fits or
		    // decoding or writing fails. Lua may therefore get either that path (null when the
		    // provider gives none) or the resized copy.
		    uploadPicturePath = decodeFile(uploadPicturePath,checkPathExsit(),IMAGE_NAME,IMAGE_WIDTH,IMAGE_HEIGHT);
		    Log.d(TAG,"uploadPicturePath "+uploadPicturePath);
		    // Skipped when no handle is pending, so any result after the first report is dropped.
		    if(selectPictureCallbackLua!=0){
                HashMap<String, String> map = new HashMap<String,String>();
            	map.put("imagePath", uploadPicturePath);
            	callbackLuaFunc(selectPictureCallbackLua, map);
            	selectPictureCallbackLua = 0;		                		
        	}
		}
	}
	/**
	 * Returns the upload folder, placed under external storage when that is mounted and otherwise
	 * under the app's folder in the data directory; both paths end in mszqquicktask/upload.
	 */
	public static String checkPathExsit(){
		File fastTaskPublishDirFile = null;//publish path
		try{
			String fastTaskPublishDirPath="";
			if (    Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())){								
	    	    fastTaskPublishDirPath=Environment.getExternalStorageDirectory()
	    	      .getAbsolutePath()+File.separator+"mszqquicktask"+File.separator+"upload";
			}
			else{	
		    	  fastTaskPublishDirPath=Environment.getDataDirectory().getAbsolutePath()
		    	 +File.separator+"data"+File.separator+mActivity.getPackageName()+
		          File.separator+ "mszqquicktask"+File.separator+"upload";
			}		
			fastTaskPublishDirFile = new File(fastTaskPublishDirPath);
	        // mkdirs runs only when nothing exists at the path, so an existing file there is left
	        // in place.
	        if( false == fastTaskPublishDirFile.exists() && false == fastTaskPublishDirFile.isDirectory() ) {            
	        	fastTaskPublishDirFile.mkdirs();
	        }	
		}catch(Exception e){
			e.printStackTrace();
		}	      
		return fastTaskPublishDirFile.getAbsolutePath();
	}
	/**
	 * Turns a picked content URI into a file system path through the media DATA column;
	 * onActivityResult passes the result straight to decodeFile.
	 */
	public static String getSelectImagePath(Uri uri,Activity VActivity)
	 {	
	   //call system query
	   String[] projection = { MediaStore.Images.Media.DATA };
	   // managedQuery leaves the cursor to the activity to manage. Only the first row's DATA
	   // column is read; a provider with no such column or row gives null.
	   Cursor cursor = VActivity.managedQuery(uri, projection, null, null, null);
	   if (cursor == null || !cursor.moveToFirst()) {
	   	return null;
	   }
	   int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	   return column_index < 0 ? null : cursor.getString(column_index);
	 }
	/**
	 * Returns a new filtered bitmap rotated by degrees; a 90 degree turn swaps the sides, e.g.
	 * 480x270 becomes 270x480.
	 */
	public static Bitmap rotateBitmap(Bitmap b, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	}
	/**
	 * Returns path unchanged when the decoded image already fits the box. Otherwise it writes a
	 * JPEG at quality 75 to destPath/name, replacing any file already there, and returns that
	 * path, or path again when the write fails.
	 */
	public static String decodeFile(String path,String destPath,String name,int DESIREDWIDTH,int DESIREDHEIGHT){
		Bitmap scaledBitmap = null;
		String strMyImagePath = null;
	    try {
	        // If the FIT decode already lies inside the box, e.g. 400x600 in a 480x800 box, no
	        // copy is written and the original path is returned.
	        Bitmap unscaledBitmap = ScanlingUtils.decodeFile(path, DESIREDWIDTH, DESIREDHEIGHT,ScanlingUtils.ScalingLogic.FIT);
	        Log.d(TAG,"unscaledBitmap "+unscaledBitmap.getWidth()+" "+unscaledBitmap.getHeight());
	        if(unscaledBitmap.getWidth()<=DESIREDWIDTH && unscaledBitmap.getHeight()<=DESIREDHEIGHT){
	        	unscaledBitmap.recycle();
	        	return path;
	        }        
	        // Scaling runs only for images larger than the box on some side. A result wider than
	        // tall is turned a quarter, so the saved image is never landscape.
	        scaledBitmap = ScanlingUtils.createScaledBitmap(unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT,ScanlingUtils.ScalingLogic.FIT);
	        if(scaledBitmap.getWidth()>scaledBitmap.getHeight()) {
	        	scaledBitmap = rotateBitmap(scaledBitmap,90);
	        }
	        Log.d(TAG,"scaledBitmap "+scaledBitmap.getWidth()+" "+scaledBitmap.getHeight());
	        // Uses mkdir rather than mkdirs, so only the last folder is made; onActivityResult
	        // passes a folder that checkPathExsit has already created.
	        File mFolder = new File(destPath);
	        if (!mFolder.exists()) {
	            mFolder.mkdir();
	        }
	        File f = new File(mFolder.getAbsolutePath(), name);
	        // Set once the file is written, so if the write fails the original path is returned.
	        FileOutputStream fos = null;
	        try {
	            // FileOutputStream truncates an existing file, so each pick overwrites the
	            // previous resized image of the same name.
	            fos = new FileOutputStream(f);
	            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
	            fos.flush();
	            fos.close();
	            strMyImagePath = f.getAbsolutePath();   
	        }
	        catch (FileNotFoundException e) {
	            e.printStackTrace();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            // Close errors are swallowed, including the case where the stream never opened,
	            // and the method then falls back to the original path.
	            try {
	                fos.close();
	            } catch (Exception closeError) {
	            }
	        }
	        scaledBitmap.recycle();
	    } catch (Throwable e) {
	    	
	    }
	    // Reached with null when something threw before the file was written.
	    if (strMyImagePath == null) {
	        return path;
	    }
	    return strMyImagePath;
	}
}
