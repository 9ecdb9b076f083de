/*
 * Shows InMobi banner and interstitial ads and reports their events to AdBaseHelper under the
 * "InMobi" tag. Ads live in static maps keyed by the caller's key, and that key is also passed to
 * InMobi.initialize. init must run first, because the maps are null until then. A banner gets a
 * refresh interval once loaded, so showBanner only resizes and shows a banner it already has.
 * Interstitials are created and loaded in initInterstitial, shown only when ready, and reloaded
 * after each dismissal so the next show has one waiting.
 */
package com.brinevik.horse.logic.offerwall;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class InmobiHelper extends AdBaseHelper {

    private static HashMap<String, IMBanner> mAds; // banner广告键表
    private static HashMap<String, IMInterstitial> mInstls; // 插屏广告

    private static String mBrandName = "InMobi";// 品牌名称

    /**
     * Replaces both maps, forgetting ads created earlier, so later calls build new ones for the
     * same keys.
     */
    public static void init() {
        mAds = new HashMap<String, IMBanner>();
        mInstls = new HashMap<String, IMInterstitial>();
    }

    /**
     * Runs on the UI thread. An existing banner is resized and shown with no new request. A new
     * key initializes the SDK with that key, then builds, stores, places, listens to and loads the
     * banner, in that order.
     */
    static public void showBanner(final String key, final int height) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final IMBanner oldAd = mAds.get(key);
                if (oldAd != null) {
                    AdBaseHelper.sendViewToHeight(oldAd, height);
                    AdBaseHelper.showBanner();
                } else {
                    InMobi.initialize(mContext, key);
                    final IMBanner ad = new IMBanner(mContext, key, 15);
                    mAds.put(key, ad);
                    AdBaseHelper.sendViewToShow(ad, height);
                    ad.setIMBannerListener(new IMBannerListener() {

                        @Override
                        public void onShowBannerScreen(IMBanner arg0) {
                        }

                        // Leaving the app is the only event counted as a banner click.
                        @Override
                        public void onLeaveApplication(IMBanner arg0) {
                            AdBaseHelper.onAdBannerClicked(mBrandName, key);
                        }

                        @Override
                        public void onDismissBannerScreen(IMBanner arg0) {
                        }

                        // A successful request counts as a banner show, since no separate exposure
                        // event is handled.
                        @Override
                        public void onBannerRequestSucceeded(IMBanner arg0) {
                            AdBaseHelper.onAdBannerShow(mBrandName, key);
                        }

                        @Override
                        public void onBannerRequestFailed(IMBanner arg0, IMErrorCode errorCode) {
                            AdBaseHelper.onAdBannerRequest(mBrandName, key, errorCode.toString());
                        }

                        @Override
                        public void onBannerInteraction(IMBanner arg0, Map<String, String> arg1) {
                        }
                    });
                    ad.loadBanner();
                    ad.setRefreshInterval(15);
                }
            }
        });

    }

    /**
     * If showBanner never ran for this key, the lookup yields null and null is passed on.
     */
    static public void hideBanner(String key) {
        AdBaseHelper.hideBanner(mAds.get(key));
    }

    /**
     * The null and duplicate checks run on the calling thread and return at once; creation itself
     * is posted to the UI thread.
     */
    static public void initInterstitial(final String key) {
        if (key == null)
            return;
        if (mInstls.containsKey(key))
            return;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The map is checked again here because two calls for one key made before either
                // runnable runs both pass the first check; this stops the second from creating
                // another interstitial.
                if (mInstls.get(key) != null)
                    return;
                InMobi.initialize(mContext, key);
                final IMInterstitial instl = new IMInterstitial(mContext, key);
                mInstls.put(key, instl);

                instl.setIMInterstitialListener(new IMInterstitialListener() {

                    @Override
                    public void onShowInterstitialScreen(IMInterstitial arg0) {
                        AdBaseHelper.onAdChapingShow(mBrandName, key);
                    }

                    @Override
                    public void onLeaveApplication(IMInterstitial arg0) {
                        AdBaseHelper.onAdChapingClicked(mBrandName, key);
                    }

                    @Override
                    public void onInterstitialLoaded(IMInterstitial arg0) {

                    }

                    @Override
                    public void onInterstitialInteraction(IMInterstitial arg0, Map<String, String> arg1) {
                    }

                    @Override
                    public void onInterstitialFailed(IMInterstitial arg0, IMErrorCode errorCode) {
                        AdBaseHelper.onAdChapingRequest(mBrandName, key, errorCode.toString());
                    }

                    @Override
                    public void onDismissInterstitialScreen(IMInterstitial arg0) {
                        // Reloading right after dismissal lets the next showInterstitial find a
                        // READY ad once the load completes.
                        AdBaseHelper.onAdChapingClosed(mBrandName, key);
                        instl.loadInterstitial();
                    }
                });
                instl.loadInterstitial();
            }
        });
    }

    /**
     * Shows the ad only in State.READY. Any other state starts a load and shows nothing, so the
     * caller must call again after loading. A key never passed to initInterstitial does nothing.
     */
    static public void showInterstitial(final String key) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final IMInterstitial inter = mInstls.get(key);
                if (inter != null && inter.getState() == IMInterstitial.State.READY) {
                    inter.show();
                } else {
					 if(inter!= null){
					 	inter.loadInterstitial();
					 }
                }
            }
        });
    }

}
