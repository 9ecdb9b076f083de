/*
 * Static helpers that resolve storage paths, read asset text (plain or XXTEA-decrypted) into
 * strings, and copy assets, files and streams to disk. init must run first for the asset readers,
 * copyFileFromAsserts and getFilePath, since they reach the activity through mContext. Each writer
 * calls createDirs on its destination before opening it, so missing parent directories are made
 * first. Text read from assets goes through codetype, which picks a charset from the leading bytes
 * before decoding. Failures are printed or swallowed and turned into "", null or false rather than
 * thrown.
 */
package org.cocos2dx.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lib.Cocos2dxActivity;

// 文件管理相关工具类

public class ATFileManager {
	  
	/**
	 * Activity set by init, used for the package name and the asset manager.
	 */
	static Cocos2dxActivity mContext = null;
	public static void init(Cocos2dxActivity context) {
		mContext = context;
	}
		
	public static boolean createDirs(String path) {
		// Everything after the last '/' is dropped, so a file path yields its parent directory:
		// "/sdcard/a/b.txt" creates "/sdcard/a"; a bare name's directory is the current one.
		String spath = path.lastIndexOf('/') != -1 ? path.substring(0, path.lastIndexOf('/')) : ".";
		File dir = new File(spath);
	    // An existing directory counts as success; otherwise the result of mkdirs tells whether
	    // every missing level was made.
	    if(dir.exists()){
	      return true;
	    }else{
	      return dir.mkdirs();
	    }
	}
	public static String getInternalSDCardPath() {
		// An empty string, not null, signals that ATMountInfo found no internal storage.
		ATMountInfo.DevInfo info = ATMountInfo.getInstance().getInternalInfo();
		
		if (info == null) {
			return "";
		}
		
		return info.getPath(); 
	}
	
	public static String getExternalSDCardPath() {
		// Same contract as the internal lookup, for the external device.
		ATMountInfo.DevInfo info = ATMountInfo.getInstance().getExternalInfo();
		
		if (info == null) {
			return "";
		}
		
		return info.getPath(); 
	}
	// 获取应用存储目录
	public static String getFilePath (String path) {
		File file = null;
		try {
			String path_temp = "";
			// With storage mounted the result is <external root>/<package>/<path>; otherwise it is
			// <data root>/data/<package>/<path>. For example, package "a.b" and path "save" end in
			// "/a.b/save".
			if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				path_temp = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + mContext.getPackageName() + File.separator 
						+ path;
			} else {
				path_temp = Environment.getDataDirectory().getAbsolutePath() + File.separator
						+ "data" + File.separator + mContext.getPackageName() + File.separator
						+ path;
			   
			}
			file = new File(path_temp);
			// The directory is made on demand; an existing path is returned as it is.
			if (!file.exists() && !file.isDirectory()) {
				file.mkdirs(); 
			} 			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return file.getAbsolutePath();		
	}
	public static String getSDCardPath()
	{
		try {
			// Lists mounts by running the mount command and reading its standard output line by
			// line.
			Process process = Runtime.getRuntime().exec("mount");  
			InputStream is = process.getInputStream();  
			InputStreamReader isr = new InputStreamReader(is);  
			@SuppressWarnings("resource")
			Vector<String> vector = new Vector<String>();  
			BufferedReader br = new BufferedReader(isr);  
			String line = null;  
			while((line = br.readLine()) != null) 
			{
				// Lines naming secure or asec mounts are skipped. Of the rest, only fat mounts
				// (the test also matches vfat) and fuse mounts are kept.
				if (!line.contains("secure") &&
					!line.contains("asec")) {
						if(line.contains("fat"))
						{  
							// Splitting on single spaces makes columns[1] the text after the first
							// space, which is the mount point in output such as "dev /mnt/sdcard
							// vfat rw".
							String columns[] = line.split(" ");
			
							if(columns != null && columns.length > 1)
							{ 
								vector.add(columns[1]);  						
							}
						} else if(line.contains("fuse"))
						{  
							String columns[] = line.split(" ");
				
							if(columns != null && columns.length > 1)
							{ 
								vector.add(columns[1]);  						
							}
						}
				}  

			}  
			process.destroy();
			System.out.println(vector);
			// The first qualifying mount in output order wins, and no match gives "".
			return vector.size() > 0 ? vector.firstElement() : "";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
				 
	}
	/**
	 * 根据BOM判断数据采用的何种编码方式
	 * UTF-16, Unicode, UTF-8, gb2312
	 * @param head 要判断编码的数据
	 */
	private static String codetype(final byte[] head) { 
		String code = "gb2312"; //默认编码格式
		// Only the first two or three bytes decide. The two-byte marks are tested first, so the
		// three-byte UTF-8 mark is checked only when neither of them matches.
		byte[] codehead = new byte[4];
		// Shorter data leaves the rest of codehead zero, which matches no BOM.
		System.arraycopy(head, 0, codehead, 0, Math.min(4, head.length));
		// BOM
		if(codehead[0]==-1 && codehead[1]==-2 )
			code = "UTF-16";
		else if(codehead[0]==-2 && codehead[1]==-1 )
			code = "Unicode";
		else if(codehead[0]==-17 && codehead[1]==-69 && codehead[2] ==-65)
			code = "UTF-8";
		return code;
	}
	// 读取assets下的文本文件
	public static String readFileFromAssetsToString(String filename) {
		// Returns "" when init has not run or the asset cannot be read. The loop copies 1024-byte
		// chunks until read reports the end of the stream.
		String result = "";
		if (mContext != null) {
			try {
				InputStream in = mContext.getAssets().open(filename);
				
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];
				int c;
				while ((c = in.read(chunk)) > 0) {
					data.write(chunk, 0, c);
				}
		        byte [] buffer = data.toByteArray();
		        // The charset comes from the content's leading bytes, so the whole file is decoded
		        // with one charset.
		        String type = codetype(buffer);
		        String string = EncodingUtils.getString(buffer, type);
		        in.close();
		        result = string;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	// 读取assets下经XXTEA加密的文本文件
	public static String readFileFromAssetsToString(String filename, String key) {
		String result = "";
		if (mContext != null) {
			try {
				InputStream in = mContext.getAssets().open(filename);
				
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];
				int c;
				while ((c = in.read(chunk)) > 0) {
					data.write(chunk, 0, c);
				}
		        byte [] buffer = data.toByteArray();
		        // Decryption comes before codetype, so the byte-order check sees the plaintext
		        // rather than the ciphertext.
		        buffer = XXTEA.decrypt(buffer, key.getBytes());
		        String type = codetype(buffer);
		        String string = EncodingUtils.getString(buffer, type);
		        in.close();
		        result = string;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public static boolean copyFileFromAsserts(String filename, String destpath) {
		// Any exception, including a missing asset or a destination that cannot be opened, leaves
		// the result false.
		boolean result = false;
		try {  
			// Makes the destination's parent directory, since FileOutputStream does not create it.
			createDirs(destpath);
			InputStream input = mContext.getAssets().open(filename);   					
			OutputStream output = new FileOutputStream(destpath);
			byte[] buffer = new byte[1024];  
			int c;
			while ((c = input.read(buffer)) > 0) {  
				output.write(buffer, 0, c);
			}
			input.close();
			output.close();
			// Reached only after both streams close, so true means the whole content was written.
			result = true;
		} catch (Exception e) {
		   
		}
		return result;
	}

	public static boolean copyFile(String fromfile, String destpath) {
		boolean result = false;
		try {  
			createDirs(destpath);
			InputStream input = new FileInputStream(fromfile);
			OutputStream output = new FileOutputStream(destpath);
			byte[] buffer = new byte[1024];  
			int c;
			while ((c = input.read(buffer)) > 0) {  
				output.write(buffer, 0, c);
			}
			input.close();
			output.close();
			result = true;
		} catch (Exception e) {
		   
		}
		return result;
	}
	public static String readFileToString(String filename) {
		String content = "";
		// Yields "" when ATUtils returns no data. The bytes are decoded with the platform default
		// charset, without BOM detection.
		byte[] data = ATUtils.getByteArrayFromFile(filename);
		if (data == null) {
			return content;
		}
		
		content = new String(data);
		return content;
	}
	public static boolean inputstream2file(InputStream ins,String path,ATProcessListener listener)
	{  
		boolean result = false;
		// The parent directory comes first, so a path like "/sdcard/dl/x.zip" can be opened even
		// when "dl" is missing.
		createDirs(path);
		try {
			OutputStream os = new FileOutputStream(path);  
			int bytesRead = 0;  
			int finish = 0;
			byte[] buffer = new byte[2048];  
			while ((bytesRead = ins.read(buffer)) > 0) {  
				os.write(buffer, 0, bytesRead);
				if (null != listener) {
					// The listener receives running totals, not chunk sizes: reads of 2048 and
					// then 500 bytes report 2048 and then 2548.
					finish += bytesRead ;
					listener.process(finish);
				}
			}  
			os.close();  
			ins.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the failure paths reach here, so the result is false.
		return result;
	}
	
	public static String inputstream2String(InputStream ins,ATProcessListener listener) {
		String s = null;
		try {
			s = new String();
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			int bytesRead = 0; 
			int finish = 0;
			byte[] buffer = new byte[2048];  
			while ((bytesRead = ins.read(buffer)) > 0) {  
				outputstream.write(buffer, 0, bytesRead);
				if (null != listener) {
					finish += bytesRead ;
					listener.process(finish);
				}
			}
			// Decoded with the platform default charset. Any exception yields null instead, which
			// callers must tell apart from an empty stream's "".
			s = outputstream.toString();
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
			s = null;
		} 
		return s; 
	}
}
