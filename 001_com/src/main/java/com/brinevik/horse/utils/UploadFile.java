/*
 * Uploads local files to an Alibaba OSS bucket for Lua script callers and reports each file's
 * outcome back through a Lua function handle. init must run first, because doUploadFile posts its
 * work to the stored Activity's UI thread. Each doUploadFile call rebuilds the shared static
 * bucket from the credentials in its map, then starts one background upload per listed file.
 * Progress, success and failure for each file arrive as string maps sent through
 * callbackLuaFuncWithMap.
 */
package com.brinevik.horse.utils;

import android.app.Activity;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class UploadFile {
    /**
     * Set by init; doUploadFile dereferences it, so it must not be called before init.
     */
    public static Activity mActivity = null;

    /**
     * Replaced by setBucketAndTokenGenerator on every doUploadFile call.
     */
    public static OSSBucket uploadBucket = null;

    public static String TAG = "uploadfile";

    
    /**
     * Turns on SDK logging and hands the OSS client the application context rather than the
     * activity itself.
     */
    public static void init(Activity context)
    {
        mActivity = context;

        OSSLog.enableLog();
        OSSClient.setApplicationContext(mActivity.getApplicationContext());
    }


    
    /**
     * Replaces uploadBucket with a new bucket whose request signatures are computed per request
     * from the captured key pair.
     */
    public static void setBucketAndTokenGenerator(String bucketName, String hostId, final String accessKey, final String screctKey)
    {
        uploadBucket = new OSSBucket(bucketName);
        uploadBucket.setBucketHostId(hostId);
        uploadBucket.setBucketTokenGen(new TokenGenerator() {

			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
					String resource) {
				
		            // Method, MD5, content type and date are joined with newlines, and then the
		            // OSS headers and the resource are appended with no separator, e.g.
		            // "PUT\n\nimage/png\n" + date + "\n" + headers + resource.
		            String content = httpMethod + "\n" + md5 + "\n"
		                            + type + "\n" + date + "\n"
		                            + ossHeaders + resource;
		            return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});
    }

    
    
    /**
     * Here isCleanUp is true only for the last message about a file (success, failure or file not
     * found) and false for progress messages.
     */
    public static void callbackLuaFuncWithMap(final int luaFunc, final HashMap<String, String> map, final boolean isCleanUp)
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(luaFunc, map, isCleanUp);
    }

        
	/**
	 * Reads the keys bucketName, hostId, accessKey, screctKey, isProgressCallbackEnable,
	 * contentType, serverSavePath and uploadfiles; a missing isProgressCallbackEnable or
	 * uploadfiles entry throws NullPointerException inside the posted Runnable.
	 */
	public static void doUploadFile(final HashMap<String, String> passes, final int luaFunc) throws Exception
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	setBucketAndTokenGenerator(passes.get("bucketName"), passes.get("hostId"), passes.get("accessKey"), passes.get("screctKey"));
                
                // Only "YES", with surrounding whitespace ignored, enables progress messages; any
                // other value disables them.
                final boolean isProgressCallbackEnable = passes.get("isProgressCallbackEnable").trim().equals("YES");
                String imgFormat = passes.get("contentType");
                String serverPath = passes.get("serverSavePath");
				// Paths are separated by "###", so "/sdcard/a.png###/sdcard/b.jpg" starts two
				// uploads.
				String[] uploadFiles = passes.get("uploadfiles").split("###");
				
                for(int i = 0; i < uploadFiles.length; i++){
					final String filePath = uploadFiles[i];
					String[] sp = filePath.split("/");
                    // The object key is serverSavePath plus the last path segment, e.g. "avatars"
                    // and "/sdcard/a.png" give "avatars/a.png"; files with the same name from
                    // different folders get the same key.
                    OSSFile ossFile = new OSSFile(uploadBucket, serverPath + File.separator + sp[sp.length-1]); 
                    try {
						ossFile.setUploadFilePath(filePath, imgFormat);
						ossFile.uploadInBackground(new SaveCallback() {
							// Each upload has its own copy of the handle, and it is zeroed after
							// the first success or failure so that later calls for this file send
							// nothing; a luaFunc of 0 suppresses all messages.
							int uploadPictureCallbackLua = luaFunc;
							
							@Override
							public void onProgress(String key, int partial, int total) {
								if (uploadPictureCallbackLua != 0 && isProgressCallbackEnable) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("filePathKey", filePath);
									map.put("status", "progress");
									map.put("partial", String.valueOf(partial));
									map.put("total", String.valueOf(total));
									callbackLuaFuncWithMap(uploadPictureCallbackLua, map, false);
								}
							}
			
							@Override
							public void onFailure(String key, OSSException error) {
								if (uploadPictureCallbackLua != 0) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("filePathKey", filePath);
									map.put("status", "failure");
									callbackLuaFuncWithMap(uploadPictureCallbackLua, map, true);
									uploadPictureCallbackLua = 0;
								}
							}
			
							@Override
							public void onSuccess(String key) {
								if (uploadPictureCallbackLua != 0) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("filePathKey", filePath);
									map.put("status", "success");
									callbackLuaFuncWithMap(uploadPictureCallbackLua, map, true);
									uploadPictureCallbackLua = 0;
								}
							}
			            });
					} catch (FileNotFoundException e) {
						// An unreadable local file is reported as a failure right away, and the
						// loop goes on to the next path.
						e.printStackTrace();
						if (luaFunc != 0) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("filePathKey", filePath);
							map.put("status", "failure");
							callbackLuaFuncWithMap(luaFunc, map, true);
						}
					}
				}
            }
        });
    }
    
}
