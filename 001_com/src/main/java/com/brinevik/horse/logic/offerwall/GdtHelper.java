/*
 * Shows banner and interstitial ads from the com.qq.e SDK and reports their events to AdBaseHelper
 * under the mBrandName tag. Ads live in static maps keyed by the caller's key, so each key gets
 * one BannerView and one InterstitialAD. init must run first, because the maps stay null until it
 * does. For interstitials, initInterstitial registers a listener that shows the ad once it is
 * received, and showInterstitial only starts a load, so the ad appears later.
 */
package com.brinevik.horse.logic.offerwall;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;

import java.util.HashMap;

public class GdtHelper extends AdBaseHelper {

    // banner 广告键表
    private static HashMap<String, BannerView> mAds;
    // 插屏广告键表
    private static HashMap<String, InterstitialAD> mInstls;
    // 最近创建的插屏广告
    private static InterstitialAD iad;

    private static String mBrandName = "gdt";// 品牌名称

    /**
     * Replaces both maps, so ads created before are forgotten and later calls for the same keys
     * build new ones.
     */
    public static void init() {
        mAds = new HashMap<String, BannerView>();
        mInstls = new HashMap<String, InterstitialAD>();
    }

    /**
     * Runs on the UI thread because it creates and moves views. A known key reuses its BannerView:
     * it is brought to front, resized, shown and reloaded. A new key builds a BANNER-size view
     * from key and pId and stores it before the first load.
     */
    static public void showBanner(final String key, final String pId, final int height) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BannerView oldAd = mAds.get(key);
                if (oldAd != null) {
                    AdBaseHelper.sendViewToFront(oldAd);
                    AdBaseHelper.sendViewToHeight(oldAd, height);
                    AdBaseHelper.showBanner();
                    oldAd.loadAD();
                } else {
                    final BannerView ad = new BannerView(mContext, ADSize.BANNER, key, pId);
                    mAds.put(key, ad);
                    AdBaseHelper.sendViewToShow(ad, height);
                    ad.setRefresh(0);
                    ad.setADListener(new BannerADListener() {
                        // Every failure is reported, but a retry happens only for error code 501
                        // while the banner is on screen.
                        public void onNoAD(int errorCode) {
                            AdBaseHelper.onAdBannerRequest(mBrandName, key, "error " + errorCode);

                            int[] location = new int[2];
                            ad.getLocationOnScreen(location);
                            // location[1] is the view's top in screen pixels. With heightPixels
                            // 1920, a top of 1800 passes, while a top of 0 or one of 1920 or more
                            // fails, so no reload is made.
                            if (location[1] > 0 && location[1] < mMetrics.heightPixels) {
                                // 如果广告view的座标在屏幕内 并且错误码为501 则重新加载
                                if (errorCode == 501) {
                                    ad.loadAD();
                                }
                            }
                        }

                        public void onADReceiv() {
                        }

                        public void onADOpenOverlay() {
                        }

                        public void onADLeftApplication() {
                        }

                        // Exposure, not receipt, counts as a banner show, which is why onADReceiv
                        // reports nothing.
                        public void onADExposure() {
                            AdBaseHelper.onAdBannerShow(mBrandName, key);
                        }

                        public void onADClosed() {
                            AdBaseHelper.onAdBannerClosed(mBrandName, key);
                        }

                        public void onADCloseOverlay() {
                        }

                        public void onADClicked() {
                            AdBaseHelper.onAdBannerClicked(mBrandName, key);
                        }
                    });
                    ad.loadAD();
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
     * Creates at most one InterstitialAD per key and does not load it; a null or already
     * registered key returns with no change.
     */
    static public void initInterstitial(final String key, String pId) {
        if (key == null)
            return;
        if (mInstls.containsKey(key))
            return;

        iad = new InterstitialAD(mContext, key, pId);
        mInstls.put(key, iad);
        iad.setADListener(new InterstitialADListener() {

            @Override
            public void onNoAD(int code) {
                AdBaseHelper.onAdChapingRequest(mBrandName, key, "error code " + code);
            }

            // Showing on receipt is what turns showInterstitial's load into a displayed ad; the
            // lookup finds this same object because each key is created once.
            @Override
            public void onADReceive() {
                mInstls.get(key).show();
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADExposure() {
                AdBaseHelper.onAdChapingShow(mBrandName, key);
            }

            @Override
            public void onADClosed() {
                AdBaseHelper.onAdChapingClosed(mBrandName, key);
            }

            @Override
            public void onADClicked() {
                AdBaseHelper.onAdChapingClicked(mBrandName, key);
            }
        });
    }

    // 每次显示前重新获取广告 获取成功后显示

    static public void showInterstitial(final String key, final String pId) {
        // Each call reloads instead of showing a cached ad, and onADReceive then shows it; an
        // unregistered key does nothing.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAD inter = mInstls.get(key);
                if (inter != null) {
                    inter.loadAD();
                }
            }
        });
    }

    // 显示开屏

    static public void showSplashScreen(String key, String pId) {

    }

}
