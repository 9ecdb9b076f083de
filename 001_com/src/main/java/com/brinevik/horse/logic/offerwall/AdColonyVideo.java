/*
 * Shows AdColony video ads for Lua. initAdColonyVideo configures the library for an app and zone.
 * showAdColonyVideo builds a fresh video ad with a listener and either plays it or shows a toast
 * when no ad is ready. The listener reports the start and finish of an ad to the Lua handler from
 * initInLua, posting on the GL thread with only "oper" and "type" entries. init must run first,
 * because every path uses the stored activity.
 */
package com.brinevik.horse.logic.offerwall;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

@SuppressLint("ShowToast")
public class AdColonyVideo implements AdColonyAdListener{
	private static AdColonyVideoAd videoAd;
	static Runnable video_runnbale;
	static Handler video_handler = new Handler();
	private static Cocos2dxActivity mContext = null;
	private static DisplayMetrics mMetrics = null;
	private static int mOnGotNotify = 0;
	
	public static void init(Cocos2dxActivity cxt)
	{
		mContext = cxt;
		mMetrics = new DisplayMetrics();
    	mContext.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}
	
	public static void initInLua(int onNotify)
	{
		mOnGotNotify = onNotify;
	}
	
	/**
	 * Runs on the UI thread. The configure string is passed through unchanged, and the zone id is
	 * both registered with the library and used for the first ad object.
	 */
	public static void initAdColonyVideo(final String APP_ID,final String ZONE_ID){	
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				AdColony.configure( mContext,
		    			"version:2.1.3,store:google",
		    			APP_ID,
		    			ZONE_ID);
				videoAd = new AdColonyVideoAd(ZONE_ID);
			}
		});
	}
	
	public static void showAdColonyVideo(final String ZONE_ID,final String content,final int toastTime){
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				 // Each call replaces the static videoAd with a new object for ZONE_ID, so only
				 // the latest listener is attached.
				 videoAd = new AdColonyVideoAd(ZONE_ID).withListener(new AdColonyAdListener()
				 {
					public void onAdColonyAdAttemptFinished(AdColonyAd ad) 
					{
						// A finished attempt is reported as "close", one of the operation names
						// AdBaseHelper also uses for video.
						if (mOnGotNotify != 0) {
							final HashMap<String, String> params = new HashMap<String, String>();
							params.put("oper", "close");
							params.put("type", "video");
							mContext.runOnGLThread(new Runnable() {
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify, LuaJavaConvert.Map2Json(params));
								}
							});
						}
					}
					
					public void onAdColonyAdStarted(AdColonyAd ad) 
					{
						if (mOnGotNotify != 0) {
							final HashMap<String, String> params = new HashMap<String, String>();
							params.put("oper", "show");
							params.put("type", "video");
							mContext.runOnGLThread(new Runnable() {
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify, LuaJavaConvert.Map2Json(params));
								}
							});
						}
					}
				});
				
				// When no ad is ready, the caller's text is shown as a toast, with toastTime used
				// directly as the Toast duration.
				if(videoAd.isReady())
				{               
					videoAd.show();
				}
				else
				{
					Toast.makeText(mContext, content, toastTime).show();
				}
			}
		});
	}

	/**
	 * Required by the implemented interface; the listener actually attached is the anonymous one
	 * built in showAdColonyVideo.
	 */
	public void onAdColonyAdAttemptFinished(AdColonyAd arg0) {
		
	}

	public void onAdColonyAdStarted(AdColonyAd arg0) {
		
	}
}
