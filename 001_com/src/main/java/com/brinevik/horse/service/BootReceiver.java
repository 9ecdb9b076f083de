/*
 * Reacts to package install and removal broadcasts by checking the package against the task list
 * that ServiceManage keeps in shared preferences. A newly installed package that is on the list is
 * taken off it, the user is told, and a countdown with step -1 starts through QuickTaskService,
 * while the install is also recorded for Lua. Any other install goes to a Lua callback as JSON,
 * with the saved ad APK path added when the package name matches the saved one.
 */
package com.brinevik.horse.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ralrelio.tyh.R;
import com.brinevik.horse.quicktask.QuickTaskService;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

public class BootReceiver extends BroadcastReceiver{
	/**
	 * Lua handle for installs that are not on the task list; it stays 0 until initInLua sets it,
	 * and while it is 0 such installs are ignored.
	 */
	private static int mAppInstallCallback = 0;	
	private static void initInLua(int appInstallCallback){
		mAppInstallCallback=appInstallCallback;
	}
	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String packageName= intent.getDataString();
            // The data string has the form package:<name>, so keeping what follows the last colon
            // leaves the bare name.
            packageName = packageName.substring( packageName.lastIndexOf( ":" ) + 1 );
			// A value of -1 means the package is not on the task list; any other value is its task
			// time in seconds, held as a string.
			String time= ServiceManage.getPackageName_Time(packageName);
			if(!time.equals("-1")){                              
                // The entry is cleared before the countdown, so a later install of the same
                // package counts as unlisted.
                ServiceManage.removePackageName(packageName,"");
				Toast.makeText(ctx,String.format(ctx.getResources().getString(R.string.checkin_completion),time),
                    Toast.LENGTH_LONG).show();
				HashMap<String, String> params= new HashMap<String, String>();
				// The time goes through parseInt and back, so it must be a plain integer string
				// such as 60.
				params.put("time","" +Integer.parseInt(time));
				params.put("packagename",packageName);
				// Step -1 marks an install task: stopService then reports to
				// BootReceiverCheckInstall and, on success, clears the installed_ entry.
				params.put("step","-1");				
                /*开始倒计时*/  
                QuickTaskService.startService(params);
                ServiceManage.saveInstallData2lua("HaveInstalled_Package" , params);	
			}else{
			    /*app install completed*/
			    if(mAppInstallCallback!=0){			    
			        HashMap<String, String> params= new HashMap<String, String>();
			        params.put("packagename",packageName);
				    // The ad APK name and path come from the Cocos preference file, and apkPath is
				    // added only when the installed package matches that name.
				    SharedPreferences settings = ctx.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		            // get adAPK pkgname
			        String pkgName = settings.getString("adAPKPkgName", "");
			        if(pkgName.equals(packageName)){			        
				       String downloadPath = settings.getString("adAPKPath", "");
				       params.put("apkPath",downloadPath);			            			       			                         
			        }				        
			        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mAppInstallCallback,LuaJavaConvert.Map2Json(params));
			    }
			}
       }

		// Both action checks run on every broadcast, and an intent matches at most one of them.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName= intent.getDataString();
            packageName = packageName.substring( packageName.lastIndexOf( ":" ) + 1 );
			String time= ServiceManage.getPackageName_Time(packageName);
			// Only a package still on the task list gets the uninstall toast; nothing is removed
			// or reported to Lua.
			if(!time.equals("-1")){
				Toast.makeText(ctx,ctx.getResources().getString(R.string.task_apk_uninstall),
				Toast.LENGTH_LONG).show();
			}
		}
	}

}
