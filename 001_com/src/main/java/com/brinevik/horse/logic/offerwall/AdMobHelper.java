/*
 * Manages AdMob banners and interstitials, keyed by ad unit id. Each key maps to one AdView or
 * InterstitialAd in a static map; it is created on first use on the UI thread and reused
 * afterwards. Listener callbacks are reported to Lua through AdBaseHelper under the brand "admob".
 * Banners are placed with the base class's view helpers and follow the activity lifecycle through
 * onResume, onPause and onDestory. init must run first, since every method reads the maps.
 */
package com.brinevik.horse.logic.offerwall;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdMobHelper  extends AdBaseHelper {
	private static String mBrandName = "admob";
	/**
	 * Maps each ad unit id to its banner view; this class never removes entries.
	 */
	private static HashMap<String, AdView> mAds = null;
	private static HashMap<String, InterstitialAd> mInstls = null;
	
	public static void init() {
		mAds = new HashMap<String, AdView>();
		mInstls = new HashMap<String , InterstitialAd>();
	}
	
	/**
	 * The first call for a key creates the AdView, attaches it at the bottom with the given margin
	 * and starts a load. Later calls just move the existing view to height, so a banner hidden by
	 * hideBanner reappears without a new request.
	 */
	public static void showBanner(final String key, final int height){
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				final AdView oldAd = mAds.get(key);
		    	if (oldAd != null)
		    	{
		    		sendViewToHeight(oldAd, height);
		    		AdBaseHelper.showBanner();
		    	}
		    	else
				{
					final AdView ad = new AdView(mContext);
					ad.setAdUnitId(key);
					ad.setAdSize(AdSize.BANNER);
					mAds.put(key, ad);
					sendViewToShow(ad, height);
					// Listener events map to Lua operations: loaded becomes "show", opened becomes
					// "click", closed becomes "close", and a load failure becomes "load" with the
					// error code as its message.
					ad.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							AdBaseHelper.onAdBannerClosed(mBrandName, key);
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							AdBaseHelper.onAdBannerRequest(mBrandName, key, "" + errorCode);
						}

						@Override
						public void onAdLeftApplication() {
							
						}

						@Override
						public void onAdLoaded() {
							AdBaseHelper.onAdBannerShow(mBrandName, key);
						}

						@Override
						public void onAdOpened() {
							AdBaseHelper.onAdBannerClicked(mBrandName, key);
						}
					});
					AdRequest adRequest = new AdRequest.Builder().build();
					ad.loadAd(adRequest);
				}
			}
		});
		
	}
	
	/**
	 * An unknown key passes null, which the base hideBanner ignores.
	 */
	public static void hideBanner(String key) {
		AdBaseHelper.hideBanner(mAds.get(key));
	}
	
	public static void onResume() {
		// Goes through every banner created so far; AdController calls this along with the
		// activity lifecycle.
		Iterator<Map.Entry<String, AdView>> iterator = mAds.entrySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next().getKey();
			AdView ad = mAds.get(key);
			ad.resume();
		}
    }
    
    public static void onPause() {
    	Iterator<Map.Entry<String, AdView>> iterator = mAds.entrySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next().getKey();
			AdView ad = mAds.get(key);
			ad.pause();
		}
    }
    
    public static void onDestory() {
    	Iterator<Map.Entry<String, AdView>> iterator = mAds.entrySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next().getKey();
			AdView ad = mAds.get(key);
			ad.destroy();
		}
    }
    
    /**
     * The outer check skips posting for keys already known; a null key is ignored.
     */
    public static void initInterstitial(final String key) {
    	if (key != null && !mInstls.containsKey(key)) {
    		mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A second call for the key may have been posted before this one ran.
					if (mInstls.containsKey(key)) {
						return;
					}
					final InterstitialAd instl = new InterstitialAd(mContext);
	            	instl.setAdUnitId(key);
	            	mInstls.put(key, instl);
					// Opening is reported as "show" and leaving the app as "click"; a failure is
					// reported as "load" with the error code.
					instl.setAdListener(new AdListener() {
						@Override
			    		public void onAdClosed() {
			    			AdBaseHelper.onAdChapingClosed(mBrandName, key);
			    			// load the next interstitial right away
			    			instl.loadAd(new AdRequest.Builder().build());
			    		}
						
						@Override
			    		public void onAdFailedToLoad(int errorCode) {
			    			AdBaseHelper.onAdChapingRequest(mBrandName, key, "" + errorCode);
			    		}
						
						public void onAdOpened()
			            {
							AdBaseHelper.onAdChapingShow(mBrandName, key);
			            }
						
						@Override
						public void onAdLeftApplication() {
							AdBaseHelper.onAdChapingClicked(mBrandName, key);
						}

						@Override
						public void onAdLoaded() {
							
						}
					});
					instl.loadAd(new AdRequest.Builder().build());
				}
			});
		}
    }
    
    /**
     * An unknown key does nothing, so initInterstitial must come first. An ad that exists but has
     * not loaded gets a new load request, so a later call can show it.
     */
    public static void showInterstitial(final String key) {
    	mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				InterstitialAd inter = mInstls.get(key);
				if (inter != null && inter.isLoaded()) {
					inter.show();
				} else if (inter != null) {
					inter.loadAd(new AdRequest.Builder().build());
				}
			}
		});
    }
}
