/*
 * Keeps a Cocos2dx activity set by init; show then sets the app ID on FaqRobotActivity and
 * launches that screen from the stored activity, silently doing nothing before init.
 */
package com.brinevik.horse.utils;

import android.content.Intent;

import com.ralrelio.robotsdk.FaqRobotActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FaqRobotHelper {
	private static Cocos2dxActivity mContext = null;
	
	public static void init(Cocos2dxActivity context){
		mContext = context;
	}
	
	public static void show(String appid) {
		if (mContext != null) {
			FaqRobotActivity.setAppID(appid);
			// The launch is posted to the UI thread, so show works from any thread.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(mContext, FaqRobotActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
	}

}
