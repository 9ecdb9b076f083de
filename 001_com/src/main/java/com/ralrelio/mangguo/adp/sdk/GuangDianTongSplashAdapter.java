/*
 * Connects the imported SplashAD SDK to the MangguoAdapter splash flow. handle() gets the config
 * interface, activity, config center and splash core, starts the splash timer, reads appid and pid
 * from the ration key JSON and creates a SplashAD that renders into the config center's view.
 * Callbacks go to three reporters: sendResult for the request outcome, sendPlayEnd for a normal
 * dismissal and sendErrorPlayEnd for no ad or a timeout. Play-end, error-end and failure reports
 * clear adsMogoCoreListener, so later callbacks find it null and report nothing.
 */
package com.ralrelio.mangguo.adp.sdk;

import android.app.Activity;

import com.ralrelio.mangguo.adp.MangguoAdapter;
import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.splash.MangguoSplashCore;
import com.ralrelio.mangguo.util.L;
import com.qq.e.ads.cfg.SDKSrcConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GuangDianTongSplashAdapter extends MangguoAdapter {
	
	
	private Activity activity;
	private MangguoConfigInterface adsMogoConfigInterface;
	private MangguoConfigCenter configCenter;
	private MangguoSplashCore core;
	/**
	 * Set by the first sendResult that reaches a listener and never reset, so one adapter reports
	 * at most one request result.
	 */
	private boolean isSend = false;


	public GuangDianTongSplashAdapter(MangguoConfigInterface adsMogoConfigInterface,Ration ration) {
		super(adsMogoConfigInterface, ration);
	}
	
	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK","gdt finish");
	}

	@Override
	public void handle() {
		
		L.d("AdsMOGO SDK","gdt splash handle");
		try {
			adsMogoConfigInterface = adsMogoConfigInterfaceReference.get() ;
			if(adsMogoConfigInterface == null) return ;  
			
			WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
			if(activityReference == null) return ; 
			activity = activityReference.get();
			if(activity == null) return ; 
			configCenter = adsMogoConfigInterface.getMangguoConfigCenter();
			if(configCenter == null)return ;
			
			// Without a live splash core the request is dropped before the timer starts.
			core = adsmogosplashCoreReference.get();
			if (core == null) {
				return ;
			}
			// The timer starts before parsing, so a bad ration key ends in the catch as a failed
			// result, and sendResult then shuts the timer down.
			startSplashTimer();
			JSONObject jsonObject = new JSONObject(this.getRation().key);
			String APPId = jsonObject.getString("appid");
			String posId = jsonObject.getString("pid");
            SDKSrcConfig.setSdkSrc("ADSMOGO");
			// No reference to the SplashAD is kept; all further work arrives through the listener.
			new SplashAD(activity, 
					configCenter.getView(), 
					APPId, posId, new SplashADListener() {
				
				@Override
				public void onNoAD(int errorCode) {
					// A missing ad ends the splash as an error instead of a failed request result,
					// so isSend stays false.
					sendErrorPlayEnd();
				}
				
				@Override
				public void onADPresent() {
					// The listener is kept after success so that the later dismissal can still
					// report play end.
					sendResult(true);
					L.d_developer("AdsMOGO SDK",
							"gdt onAdPresent");
					
				}
				
				@Override
				public void onADDismissed() {
					sendPlayEnd();
				}
			});
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "gdt splash err"+e);
			sendResult(false);
		}
	}
	
	@Override
	public void requestTimeOut(){
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "gdt splash Time out");
		sendErrorPlayEnd();
	}
	


	public void sendErrorPlayEnd() {
		try {
			// The listener is cleared even when ErrorPlayEnd throws, so an error end is reported
			// at most once.
			if (adsMogoCoreListener != null){
				adsMogoCoreListener.ErrorPlayEnd();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "gdt splash " + e.getMessage());
		}
		adsMogoCoreListener = null;
	}
	
	public void sendPlayEnd() {
		// Stops the timer first; the listener is cleared only if it was still set.
		shoutdownTimer();
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.playEnd();
			adsMogoCoreListener = null;
		}
	}
	
	public void sendResult(boolean success) {
		shoutdownTimer();
		// Only the first call reports; a failure also drops the listener so no play-end follows,
		// while success keeps it for onADDismissed.
		if (adsMogoCoreListener != null && !isSend) {
			if (success)
				adsMogoCoreListener.requestAdSuccess(null, 107);
			else {
				adsMogoCoreListener.requestAdFail(null);
				adsMogoCoreListener = null;
			}
			isSend = true;
		}
	}
}
