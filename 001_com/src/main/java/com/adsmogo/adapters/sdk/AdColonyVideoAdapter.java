/*
 * Adapter that sets up the AdColony SDK for one rewarded-video slot and passes its callbacks to
 * the AdsMogo base class. handle() must run first. It reads AppID, ZoneID and Client_Option from
 * the ration key's JSON, configures the SDK and registers this object as the availability and
 * reward listener, so the request result arrives later through onAdColonyAdAvailabilityChange.
 * startVideo() then shows a V4VC ad for the stored ZoneID. The started, attempt-finished and
 * reward callbacks report show success, close, no-fill and the reward amount to the base class.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AdColonyVideoAdapter  extends AdsMogoAdapter implements AdColonyAdAvailabilityListener, AdColonyAdListener, AdColonyV4VCListener{

	/**
	 * Filled from the base class's weak reference in handle(); startVideo() relies on it having
	 * been set there.
	 */
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private AdsMogoConfigCenter configCenter;
	private String AppID;
	/**
	 * Set only by handle() from the ration JSON; startVideo() shows the ad for this zone.
	 */
	private String ZoneID;
	
	public AdColonyVideoAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if(adsMogoConfigInterface == null){
        	return;
        }
		
		WeakReference<Activity> activityRef = adsMogoConfigInterface.getActivityReference();
		if(activityRef == null){
			return;
		}
		Activity activity = activityRef.get();
		if(activity == null){
			return;
		}
		
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if(configCenter == null){
			return;
		}
		
		//set timer
		try{
			startFullTimer();
		}catch (Exception e) {
			// Fallback used when starting the full timer throws.
			startTimer();
		}
		
		// Only the ad type value 1 << 3 (8) is handled; any other type is logged and reported as a
		// failed request.
		if(configCenter.getAdType() == (1 << 3)){
			try{
        		// The ration key must be JSON text holding AppID, ZoneID and Client_Option; a
        		// missing key makes getString throw, and the catch below turns that into a failed
        		// request.
        		JSONObject jsonObject = new JSONObject(getRation().key);
        		AppID = jsonObject.getString("AppID");
        		ZoneID = jsonObject.getString("ZoneID");
        		String Client_Option = jsonObject.getString("Client_Option");
        		
        		AdColony.configure(activity, Client_Option, AppID, ZoneID);
				AdColony.addV4VCListener(this);
				AdColony.addAdAvailabilityListener(this);
        		// The availability callback reports the result once the zone's video is loaded.
        	}catch (Exception e) {
        		e.printStackTrace();
        		sendInterstitialRequestResult(false);
        	}
		}else{
			L.e("AdsMOGO SDK","nonsupport type");
			sendInterstitialRequestResult(false);
		}
	}
	
	@Override
	public void startVideo() {
		WeakReference<Activity> activityRef = adsMogoConfigInterface.getActivityReference();
		if(activityRef == null){
			return;
		}
		Activity activity = activityRef.get();
		if(activity == null || activity.isFinishing()){
			return;
		}
		
		try{
			startFullTimer();
		}catch (Exception e) {
			startTimer();
		}
		super.startVideo();
		L.d("AdsMOGO SDK","adcolony Video startVideo");
		// Requires handle() to have stored ZoneID; this object receives the started,
		// attempt-finished and reward callbacks for the shown ad.
		new AdColonyV4VCAd( ZoneID ).withListener(this).show();
	}
	
	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK","adcolony finish");
		// Drops the core listener reference once the adapter is finished.
		adsMogoCoreListener = null;
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK","adcolony timeOut");
    	sendInterstitialRequestResult(false);
	}

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
		if ( available )
	        {
			L.d("AdsMOGO SDK","adcolony 视频请求成功");
            sendInterstitialRequestResult(true);
	        }
	        else
	        {
	        	L.d("AdsMOGO SDK","adcolony 视频请求失败");
	        	sendInterstitialRequestResult(false);
	        }
	}

	@Override
	 public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
    {
		L.d("AdsMOGO SDK","adcolony 视频奖励:"+(double) reward.amount());
		// The amount is passed on unchanged; the cast above only shapes the log text.
		sendVideoReward(reward.amount());
    }
	
	 public void onAdColonyAdAttemptFinished( AdColonyAd ad)
	    {
	        // The two checks are independent, so an attempt that is both canceled and unfilled
	        // reports a close and also a failed request.
	        if ( ad.canceled() )
	        {
	        	sendInterstitialCloseed(false);
	        	L.d("AdsMOGO SDK","adcolony 视频canceled");
	        }
	        if ( ad.noFill() )
            {
	        	sendInterstitialRequestResult(false);
	        	L.d("AdsMOGO SDK","adcolony 视频noFill");
            }
	    }

	 @Override
	 public void onAdColonyAdStarted( AdColonyAd ad)
	    {
		 L.d("AdsMOGO SDK","adcolony 视频AdStarted");
		 // Playback starting is reported as a successful show.
		 sendInterstitialShowSucceed();
	    }


}
