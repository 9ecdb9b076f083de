/*
 * Single entry point that hands the activity to every ad helper and forwards activity lifecycle
 * events. AdBaseHelper.init runs first because the helpers read its shared context. Only
 * AdMobHelper receives the resume, pause and destroy calls.
 */
package com.brinevik.horse.logic.offerwall;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdController {
	
	protected static Cocos2dxActivity mContext = null;
	
	public AdController() {
	}
	
	public static void init(Cocos2dxActivity cxt) {
		mContext = cxt;
		AdBaseHelper.init(cxt);
		BaiduAppXHelper.init();
		BaiduHelper.init();
		BaiduSSPHelper.init();
		GdtHelper.init();
		MangguoHelper.init();
		AdMobHelper.init();
		InmobiHelper.init();
	}
	
	public static void onCreate() {
		
	}
	
	public static void onResume() {
		AdMobHelper.onResume();
	}
	
	public static void onPause() {
		AdMobHelper.onPause();
	}
	
	public static void onStart() {
		
	}
	
	public static void onStop() {
		
	}
	
	
	public static void onBackPressed() {
		
	}
	
	public static void onDestory() {
		AdMobHelper.onDestory();
	}
	
}
