/*
 * Bridges a Cocos2d-x game to the kyview ad SDK. It shows banner, interstitial and splash ads by
 * key and reports their events back to one Lua function. init must run first, because every other
 * method uses the activity, the two key-to-ad maps and the display metrics that it sets; initInLua
 * then stores the Lua handler id. Public calls hop onto the UI thread before touching views. Every
 * SDK event hops onto the GL thread and sends the handler a JSON object with "oper" and "type"
 * (plus "brand" for clicks), and is skipped while the id is 0.
 */
package com.brinevik.horse.logic.offerwall;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralrelio.bannerres.R;
import com.kyview.AdViewStream;
import com.kyview.AdViewTargeting;
import com.kyview.interfaces.AdInstlInterface;
import com.kyview.interfaces.AdSpreadInterface;
import com.kyview.interfaces.AdViewInterface;
import com.kyview.screen.interstitial.AdInstlManager;
import com.kyview.screen.spreadscreen.AdSpreadManager;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

public class AdviewHelper {
    /**
     * Activity set by init; it is the ad context and is also used to post work onto the UI and GL
     * threads.
     */
    private static Cocos2dxActivity mContext;
    /**
     * Banner views by ad key; entries are never removed here, so later showBanner calls for the
     * same key reposition the existing view instead of creating another.
     */
    private static HashMap<String, AdViewStream> mAds;
    /**
     * Interstitial managers by ad key, filled by initInterstitial on the UI thread.
     */
    private static HashMap<String, AdInstlManager> mInstls;
    /**
     * Screen size read once in init; its height is the off-screen margin used to park banners.
     */
    private static DisplayMetrics mMetrics;
    /**
     * Lua function handle given by initInLua; while it is 0 every event callback sends nothing.
     */
    private static int mOnGotNotify = 0;
    /**
     * Most recent splash manager, set by showSplashScreen and cleared by closeSplashScreen.
     */
    private static com.kyview.screen.spreadscreen.AdSpreadManager adSpreadManager = null;

    /**
     * Must be called before any other method, since it fills all the shared static state that they
     * dereference.
     */
    public static void init(final Cocos2dxActivity context) {
        mContext = context;
        mAds = new HashMap<String, AdViewStream>();
        mInstls = new HashMap<String, AdInstlManager>();
        mMetrics = new DisplayMetrics();
        // The display size is read only here, so a later rotation or resize does not change the
        // parking margin.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        // Support Html5
        AdViewTargeting.setHtml5Switcher(mContext, AdViewTargeting.Html5Switcher.SUPPORT);
        // Set ad size
        AdViewTargeting.setAdSize(AdViewTargeting.AdSize.BANNER_SMART);

        // Set second confirmation
        AdViewTargeting.setSecConfirm(false);

    }

    /**
     * Events that fire before this call are dropped, because the handler id is still 0.
     */
    public static void initInLua(int onGotNotify) {
        mOnGotNotify = onGotNotify;
    }

    /**
     * On the first call for a key the banner is created and added off-screen, and height is
     * ignored; only a later call for the same key sets its bottom margin and brings it into view,
     * e.g. height 100 lifts it 100 px above the bottom edge.
     */
    public static void showBanner(final String key, final int height) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                AdViewStream oldAd = mAds.get(key);

                if (oldAd != null) {
                    // The cast holds because the view was added with FrameLayout.LayoutParams
                    // below.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) oldAd
                            .getLayoutParams();
                    params.bottomMargin = height;
                    // Setting the params again triggers a new layout, so the changed margin takes
                    // effect.
                    oldAd.setLayoutParams(params);
                } else {
                    AdViewStream ad = new AdViewStream(mContext, key);

                    mAds.put(key, ad);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    layoutParams.gravity = Gravity.BOTTOM;
                    // A negative margin of a full screen height pushes the banner below the bottom
                    // edge, e.g. -1920 on a 1920 px tall screen, so it stays unseen until
                    // showBanner is called again.
                    layoutParams.bottomMargin = -mMetrics.heightPixels;

                    mContext.addContentView(ad, layoutParams);

                    ad.setAdViewInterface(new AdViewInterface() {

                        @Override
                        public void onDisplayAd() {
                            // The handler id is checked when the GL runnable runs, not when the
                            // event fires, so a handler set in between still gets the event.
                            mContext.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnGotNotify != 0) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("oper", "show");
                                        map.put("type", "banner");
                                        Cocos2dxLuaJavaBridge
                                                .callLuaFunctionWithString(mOnGotNotify,
                                                        LuaJavaConvert.Map2Json(map));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onClosedAd() {
                            mContext.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnGotNotify != 0) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("oper", "close");
                                        map.put("type", "banner");
                                        Cocos2dxLuaJavaBridge
                                                .callLuaFunctionWithString(mOnGotNotify,
                                                        LuaJavaConvert.Map2Json(map));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onClickAd() {
                            mContext.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnGotNotify != 0) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("oper", "click");
                                        map.put("type", "banner");
                                        // Only click events carry a brand field; banner clicks
                                        // report "adview".
                                        map.put("brand", "adview");
                                        Cocos2dxLuaJavaBridge
                                                .callLuaFunctionWithString(mOnGotNotify,
                                                        LuaJavaConvert.Map2Json(map));
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides by parking the banner off-screen again rather than removing it, so the view and its
     * map entry stay for reuse; a null or unknown key does nothing.
     */
    public static void hideBanner(final String key) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (key != null && mAds.get(key) != null) {
                    AdViewStream ad = mAds.get(key);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad
                            .getLayoutParams();
                    params.bottomMargin = -mMetrics.heightPixels;
                    ad.setLayoutParams(params);
                }
            }
        });
    }

    public static void refreshAd(String key) {
    }

    /**
     * Removes the banner and re-adds it at index 1 of the same parent; a view can have only one
     * parent, so it must be detached first. Index 1 places it right after the parent's first
     * child, drawn above that child and below any later ones.
     */
    public static void sendViewToFront(final String key) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                View child = mAds.get(key);

                ViewGroup parent = (ViewGroup) child.getParent();

                if (parent != null) {
                    parent.removeView(child);

                    parent.addView(child, 1);
                }
            }
        });
    }

    /**
     * Creates and registers the manager for key only once; a null key or a key already in the map
     * does nothing, and the map entry appears only after the posted runnable runs.
     */
    public static void initInterstitial(final String key) {
        if (key != null && !mInstls.containsKey(key)) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    AdInstlManager instl = new AdInstlManager(mContext, key);
                    mInstls.put(key, instl);

                    instl.setAdViewInterface(new AdInstlInterface() {

                        // Load failures and received ads are not reported to Lua.
                        @Override
                        public void onReceivedAdFailed(String failMsg) {

                        }

                        @Override
                        public void onReceivedAd(int puyType, View adsContentView) {

                        }

                        @Override
                        public void onDisplayAd() {
                            mContext.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnGotNotify != 0) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("oper", "show");
                                        map.put("type", "chaping");
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify,
                                                LuaJavaConvert.Map2Json(map));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onClickAd() {
                            mContext.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnGotNotify != 0) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("oper", "click");
                                        map.put("type", "chaping");
                                        // Interstitial clicks report brand "none", unlike banner
                                        // clicks.
                                        map.put("brand", "none");
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify,
                                                LuaJavaConvert.Map2Json(map));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdDismiss() {
                            mContext.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnGotNotify != 0) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("oper", "close");
                                        map.put("type", "chaping");
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify,
                                                LuaJavaConvert.Map2Json(map));
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * The first call for a key only creates the manager and shows nothing; later calls request an
     * ad and show it. Exceptions thrown by the SDK are printed and swallowed so they do not escape
     * the UI runnable.
     */
    public static void showInterstitial(final String key) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mInstls.containsKey(key)) {
                        mInstls.get(key).requestAndshow();
                    } else {
                        // Already on the UI thread, but initInterstitial posts another runnable,
                        // so the manager exists only once that one has run.
                        initInterstitial(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dismisses only the last splash and clears the reference, so a repeated call does nothing.
     * Runs on the UI thread, where the splash and its reference are made.
     */
    public static void closeSplashScreen() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adSpreadManager != null) {
                    adSpreadManager.AdDismissByUser();
                    adSpreadManager = null;
                }
            }
        });
    }

    public static void showSplashScreen(final String key) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Container the SDK draws the splash into; it is hidden, not removed, when the
                // splash ends or fails, so each call leaves one more container in the content
                // view.
                final RelativeLayout layout = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
                layout.setLayoutParams(relativeParams);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                mContext.addContentView(layout, layoutParams);

                adSpreadManager =
                        new com.kyview.screen.spreadscreen.AdSpreadManager(mContext,
                                key, layout);
                adSpreadManager.setAdSpreadInterface(new AdSpreadInterface() {

                    // Each close path hides the container and reports its own oper value:
                    // close_prepare, close_by_user or close.
                    @Override
                    public void onAdSpreadPrepareClosed() {
                        layout.setVisibility(View.GONE);
                        mContext.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnGotNotify != 0) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("oper", "close_prepare");
                                    map.put("type", "splash");
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify,
                                            LuaJavaConvert.Map2Json(map));
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdClosedByUser() {
                        layout.setVisibility(View.GONE);
                        mContext.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnGotNotify != 0) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("oper", "close_by_user");
                                    map.put("type", "splash");
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify,
                                            LuaJavaConvert.Map2Json(map));
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdNotifyCustomCallback(ViewGroup paramViewGroup, int paramInt1, int paramInt2) {

                    }

                    // A failed load only hides the container; Lua is not told.
                    @Override
                    public void onAdReceiveFailed(String paramString) {
                        layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdReceived(View paramView) {

                    }

                    @Override
                    public void onAdClosedAd() {
                        layout.setVisibility(View.GONE);
                        mContext.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnGotNotify != 0) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("oper", "close");
                                    map.put("type", "splash");
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify,
                                            LuaJavaConvert.Map2Json(map));
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdDisplayAd() {
                        mContext.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnGotNotify != 0) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("oper", "show");
                                    map.put("type", "splash");
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify,
                                            LuaJavaConvert.Map2Json(map));
                                }
                            }
                        });
                    }
                });
                // Logo and white background are set before requestAd starts the request.
                adSpreadManager.setSpreadNotifyType(mContext, 1);
                adSpreadManager.setLogo(R.drawable.logo);
                adSpreadManager.setBackgroundColor(Color.WHITE);
                adSpreadManager.requestAd();
            }
        });
    }
}
