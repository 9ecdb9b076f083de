/*
 * Connects the imported InterstitialAD SDK to the MangguoAdapter flow for interstitial ads.
 * handle() gets the config interface, activity and config center, reads appid and pid from the
 * ration key JSON, and starts the full timer and loads an ad only when the ad type is 128. SDK
 * callbacks become base-class reports: receipt and no-ad give a request result, while exposure,
 * click and close report those events. showInterstitialAd() relies on handle() having set the
 * config interface and created iad first.
 */
package com.ralrelio.mangguo.adp.sdk;

import android.app.Activity;

import com.ralrelio.mangguo.adp.MangguoAdapter;
import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.util.L;
import com.qq.e.ads.cfg.SDKSrcConfig;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GuangDianTongInterstitialAdapter extends MangguoAdapter {
	
	/**
	 * Created only in handle() when the ad type is 128; showInterstitialAd() calls show() on it.
	 */
	private InterstitialAD iad;
	private MangguoConfigInterface adsMogoConfigInterface;
	private MangguoConfigCenter configCenter;

	public GuangDianTongInterstitialAdapter(MangguoConfigInterface adsMogoConfigInterface,Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK","GuangDianTong finish");
	}

	@Override
	public void handle() {
		
		// Each early return below leaves without starting the timer or reporting any result.
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get() ;
		if(adsMogoConfigInterface == null) return ;  
		
		WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
		if(activityReference == null) return ; 
		Activity activity = activityReference.get();
		if(activity == null) return ; 
		configCenter = adsMogoConfigInterface.getMangguoConfigCenter();
		if(configCenter == null)return ;
		
		JSONObject jsonObject;
		try {
			// The ration key must be a JSON object with string fields appid and pid; bad JSON or a
			// missing field throws and the catch reports a failed request.
			jsonObject = new JSONObject(this.getRation().key);
			String APPId = jsonObject.getString("appid");
			String APPPosId= jsonObject.getString("pid");
		
			
			// Any other ad type falls through with no request sent and nothing reported.
			if(configCenter.getAdType() == 128){
				// The timer starts before the load; if it expires, requestTimeOut() reports the
				// request as failed.
				startFullTimer();
				SDKSrcConfig.setSdkSrc("ADSMOGO");
				iad = new InterstitialAD(activity, APPId, APPPosId);
				iad.setADListener(new InterstitialADListener() {
					
					@Override
					public void onADReceive() {
						// A received ad counts as a successful request; it is not shown until
						// showInterstitialAd() is called.
						sendReadyed();
					}
					
					@Override
					public void onADOpened() {
						
					}
					
					@Override
					public void onADLeftApplication() {
						
					}
					
					@Override
					public void onADExposure() {
						L.d_developer("AdsMOGO SDK","GuangDianTong onExposure show");
						sendInterstitialShowSucceed();
					}
					
					@Override
					public void onADClosed() {
						sendInterstitialCloseed(false);
					}
					
					@Override
					public void onADClicked() {
						L.d("AdsMOGO SDK","GuangDianTong onClicked");
						sendInterstitialClickCount();
					}

					
					@Override
					public void onNoAD(int errorCode) {
						L.e("AdsMOGO SDK", "GuangDianTong onFail code:"+errorCode);
						// The error code is only logged; every no-ad case is reported as the same
						// failure.
						sendInterstitialRequestResult(false);
					}
				});
				iad.loadAD();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "gdt fail error:"+e.getMessage());
			sendInterstitialRequestResult(false);
		}
	}
	
	@Override
	public void requestTimeOut(){
		super.requestTimeOut();
		L.e("AdsMOGO SDK", "gdt requestTimeOut");
		sendInterstitialRequestResult(false);
	}
	
	private void sendReadyed(){
		sendInterstitialRequestResult(true);
	}
	
	@Override
	public void showInterstitialAd(){
		// Uses the field set by handle(); the ad is shown only while the activity is alive and not
		// finishing, otherwise nothing is shown or reported.
		WeakReference<Activity> activityReference = adsMogoConfigInterface.getActivityReference();
		if (activityReference != null) {
			Activity activity = activityReference.get();
			if (activity != null && !activity.isFinishing()) {
                super.showInterstitialAd();
				iad.show();
			}
		}
		
	}

}
