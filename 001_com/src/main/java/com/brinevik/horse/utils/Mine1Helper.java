/*
 * Downloads a file over HTTP into a folder under external storage, or under the data directory
 * when external storage is not mounted. The game can then check the file, open it as an APK
 * install, or delete it. downLoadMine stores the URL, target path and Lua callback in static
 * fields that the background task reads. A second download started before the first finishes
 * therefore overwrites them. The Lua callback fires once, with either a success map or a failure
 * map, and is then cleared.
 */
package com.brinevik.horse.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

@SuppressLint("NewApi")
@TargetApi(9)
public class Mine1Helper {

    private static String TAG = "downmanager";
    private static Cocos2dxActivity mContext = null;
    public static String mHttpUrl = null;
    public static String mFilePath = null;
    public static String mFileName = null;
    public static int mLuaFunc = 0;
    /**
     * Result of the last finished download: true after a full read, false after the failure
     * callback.
     */
    public static boolean mState = false;
    /**
     * Target of the current download, shared with the task so the error handlers can delete a
     * partial file.
     */
    public static File file = null;

    public static void init(Cocos2dxActivity context) {
        mContext = context;
    }

    // 开始下载
    public static boolean downLoadMine(String url, String filePath,String fileName,int luaFunc) {
        // The returned mState is read right after execute schedules the task. It normally reflects
        // an earlier download, not this one, and is false on the first call.
        mHttpUrl = url;
        mFilePath = getFileStoragePath(filePath);
        mFileName = fileName;
        mLuaFunc = luaFunc;
        new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				 try {
		    		    File folder = new File(mFilePath);
		                if (!folder.exists()) {
		                    // mkdir creates only the last path element. If a parent is missing,
		                    // the folder stays absent and the FileOutputStream below throws, which
		                    // ends in the IOException handler.
		                    folder.mkdir();
		                }
		    		    // mFilePath already ends with a separator from getFileStoragePath, so the
		    		    // file name is simply appended.
		    		    file = new File(mFilePath + mFileName);
		                URL url = new URL(mHttpUrl);
		                try {
		                    HttpURLConnection conn = (HttpURLConnection) url
		                            .openConnection();
		                    // Sets 30-second connect and read limits. A timeout throws an
		                    // IOException, which deletes the partial file and falls through to the
		                    // failure callback.
		                    conn.setConnectTimeout(30 * 1000);
		                    conn.setReadTimeout(30 * 1000);
		                    conn.setUseCaches(true);
		                    InputStream is = conn.getInputStream();
		                    FileOutputStream fos = new FileOutputStream(file);
                            int numRead;
		                    byte[] buf = new byte[3*1024];
		                    conn.connect();
		                    double count = 0;
		                    if (conn.getResponseCode() >= 400) {
		                        Log.d(TAG, "connection timeout");
		                    } else {
		                        // Copies the stream in 3 KB chunks until read returns zero or less
		                        // at end of stream.
		                        while (count <= 100 && is != null) {
		                            numRead = is.read(buf);
		                            if (numRead <= 0) {
		                                break;
		                            } else {
		                                fos.write(buf, 0, numRead);
		                            }
		                        }
		                    }
		                    conn.disconnect();
		                    fos.close();
		                    is.close();
		                    mState = true;
		                    // Resetting mLuaFunc to 0 on success is what keeps the failure block
		                    // below from also firing.
		                    if (mLuaFunc != 0) {
		                        HashMap<String, String> onDownLoadFuncMap = new HashMap<String, String>();
		                        onDownLoadFuncMap.put("response_code", "200");
		                        onDownLoadFuncMap.put("fullPath", mFilePath+mFileName);
		                        Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(mLuaFunc, onDownLoadFuncMap, true);
		                        mLuaFunc = 0;
		                    }
		                } catch (IOException e) {
		                	file.delete();
		                    Log.d(TAG, "写入错误");
		                    e.printStackTrace();
		                }
		            } catch (MalformedURLException e) {
		            	file.delete();
		                e.printStackTrace();
		            }
				 // Every path reaches this block, but only the exception paths still have a
				 // callback set. In that case Lua gets the failure code and mState becomes false.
				 if (mLuaFunc != 0) {
                     HashMap<String, String> onDownLoadFuncMap = new HashMap<String, String>();
                     onDownLoadFuncMap.put("response_code", "－201");
                     Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(mLuaFunc, onDownLoadFuncMap, true);
                     mLuaFunc = 0;
                     mState = false;
                 }
				return null;
			}
        }.execute();
        return mState;
    }

    // 打开下载好的文件
    public static void openFile(String filePath,String fileName) {
        // Opens the file with the package installer view. NEW_TASK puts that activity in its own
        // task.
        File file = new File(getFileStoragePath(filePath) + fileName);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    // 查询文件是否存在
    public static boolean isFileExists(String filePath,String fileName) {
        // Any exception while building or checking the path yields false.
        boolean isFlag = false;
        try {
            File file = new File(getFileStoragePath(filePath) + fileName);
            if (file.exists()) {
                isFlag = true;
            }
        } catch (Exception e) {
        }
        return isFlag;
    }
    
    public static boolean deleteMine1(final String filePath,final String fileName) {
        Log.d(TAG, "deleteMine1文件路径: " + getFileStoragePath(filePath)+fileName);
        File file = new File(getFileStoragePath(filePath)+fileName);
        if(file.exists()){
        	file.delete();
        }
        // Returns true when the file is absent afterwards, including when it never existed.
        return !file.exists();
    }

    // 获取文件的存储位置
    public static String getFileStoragePath(String filePath) {
        String cacheDir = "";
        String status = Environment.getExternalStorageState();
        // Example: filePath "game" with mounted storage gives the external storage root, then
        // "/game/". The trailing separator lets every caller append a file name directly.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filePath + File.separator;
        } else {
            cacheDir = Environment.getDataDirectory() + File.separator + filePath + File.separator;
        }
        return cacheDir;
    }
}
