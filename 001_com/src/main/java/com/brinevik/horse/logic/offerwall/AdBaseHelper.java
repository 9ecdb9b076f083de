/*
 * Shared base for the ad network helpers. It holds the activity, the screen metrics, a
 * banner-visible flag and the Lua callback handle as static fields that every subclass reads. Each
 * on... wrapper supplies an operation ("show", "click", "close", "load" and the splash variants)
 * and an ad type. onAdGotNotify packs these with brand, key and message into a map and sends it to
 * the Lua function registered through initInLua. The view helpers pin ad views to the bottom of
 * the content area and move them by changing the bottom margin on the UI thread. init must run
 * before the other methods, since they use mContext and mMetrics.
 */
package com.brinevik.horse.logic.offerwall;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

public class AdBaseHelper {
	
	/**
	 * Static, so this class and every subclass share one value; AdController.init sets it through
	 * init.
	 */
	protected static Cocos2dxActivity mContext = null;
	protected static DisplayMetrics mMetrics = null;
	protected static boolean mbIsBannerShow = false;
	/**
	 * Lua function handle from initInLua; 0 means no handler is registered, and notifications are
	 * then dropped.
	 */
	protected static int mOnGotNotify = 0;
	
	public AdBaseHelper() {
	}
	
	public static void init(Cocos2dxActivity cxt) {
		mContext = cxt;
    	mMetrics = new DisplayMetrics();
    	// The screen size is read once here; hideBanner and sendViewToHide use heightPixels as the
    	// off-screen margin.
    	mContext.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}
	
	public static void initInLua(int onNotify) {
		mOnGotNotify = onNotify;
	}
	
	public static void showBanner() {
		mbIsBannerShow = true;
	}
	
	/**
	 * Moves the banner down by a full screen height rather than removing it, so a later
	 * sendViewToHeight can bring it back; a null view leaves the flag unchanged.
	 */
	public static void hideBanner(final View ad) {
		if (ad != null) {
			sendViewToHeight(ad, -mMetrics.heightPixels);
			mbIsBannerShow = false;
		}
	}
	
	public static void onAdGotNotify(final String oper, final String type,
			final String brand, final String key, final String message) {
		// The Lua call is posted to the GL thread instead of running on the caller's thread.
		// mOnGotNotify is read when the Runnable runs, not when it is posted.
		mContext.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				if (mOnGotNotify != 0) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("oper", oper);
					params.put("type", type);
					params.put("brand", brand);
					params.put("key", key);
					params.put("message", message);
					// LuaJavaConvert.Map2Json turns the map into one string, which becomes the
					// only argument to the Lua function.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify, LuaJavaConvert.Map2Json(params));
				}
			}
		});
		
    }
    /**
     * The wrappers pass an empty message, except the ...Request variants, which forward the
     * caller's message, such as an error code.
     */
    public static void onAdBannerShow(String brand, String key) {
    	onAdGotNotify("show", "banner", brand, key, "");
    }
    
    public static void onAdBannerClicked(String brand, String key) {
    	onAdGotNotify("click", "banner", brand, key, "");
    }
    
    public static void onAdBannerClosed(String brand, String key) {
    	onAdGotNotify("close", "banner", brand, key, "");
    }
    
    public static void onAdBannerRequest(String brand, String key, String message) {
    	onAdGotNotify("load", "banner", brand, key, message);
    }
    
	public static void onAdChapingShow(String brand, String key) {
    	onAdGotNotify("show", "chaping", brand, key, "");
    }
    
    public static void onAdChapingClicked(String brand, String key) {
    	onAdGotNotify("click", "chaping", brand, key, "");
    }
    
    public static void onAdChapingClosed(String brand, String key) {
    	onAdGotNotify("close", "chaping", brand, key, "");
    }
    
    public static void onAdChapingRequest(String brand, String key, String message) {
    	onAdGotNotify("load", "chaping", brand, key, message);
    }
    
    public static void onAdSplashShow(String brand, String key) {
    	onAdGotNotify("show", "splash", brand, key, "");
    }
    
    public static void onAdSplashClicked(String brand, String key) {
    	onAdGotNotify("click", "splash", brand, key, "");
    }
    
    public static void onAdSplashRealClicked(String brand, String key) {
    	onAdGotNotify("real_click", "splash", brand, key, "");
    }
    
    public static void onAdSplashClosed(String brand, String key) {
    	onAdGotNotify("close", "splash", brand, key, "");
    }
    
    public static void onAdSplashClosed_Prepare(String brand, String key) {
    	onAdGotNotify("close_prepare", "splash", brand, key, "");
    }
    
    public static void onAdSplashClosed_ByUser(String brand, String key) {
    	onAdGotNotify("close_by_user", "splash", brand, key, "");
    }
    
    public static void onAdSplashRequest(String brand, String key, String message) {
    	onAdGotNotify("load", "splash", brand, key, message);
    }
    
    public static void onAdVideoShow(String brand, String key) {
    	onAdGotNotify("show", "video", brand, key, "");
    }
    
    public static void onAdVideoClicked(String brand, String key) {
    	onAdGotNotify("click", "video", brand, key, "");
    }
    
    public static void onAdVideoClosed(String brand, String key) {
    	onAdGotNotify("close", "video", brand, key, "");
    }
    
    public static void onAdVideoRequest(String brand, String key, String message) {
    	onAdGotNotify("load", "video", brand, key, message);
    }
	
	
	/**
	 * Changes only the bottom margin of a view that is already attached. The cast assumes
	 * FrameLayout.LayoutParams, which is what sendViewToShow and sendViewToHide attach with. A
	 * negative height pushes the view below the bottom edge.
	 */
	public static void sendViewToHeight(final View view, final int height) {
    	if (view != null) {
			mContext.runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			        params.bottomMargin = height;
			        view.setLayoutParams(params);
				}
			});
		}
	}

    public static void sendViewToHide(final View view) {//发送view到屏幕之外
		if (view != null) {
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Full width, natural height and pinned to the bottom; a margin of minus the
					// screen height keeps the view out of sight until sendViewToHeight moves it.
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.BOTTOM;
					layoutParams.bottomMargin = -mMetrics.heightPixels;
					mContext.addContentView(view, layoutParams);
				}
			});
			

		}
    }
    
	
	public static void sendViewToShow(final View view, final int height) {//发送view到屏幕内，应该在屏幕最下方
		if (view != null) {
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.BOTTOM;
					layoutParams.bottomMargin = height;
					// addContentView throws for a view that already has a parent, so each view
					// goes through this only once; later moves go through sendViewToHeight.
					mContext.addContentView(view, layoutParams);
				}
			});
		}
    }

	/**
	 * Reinserts the view lower in its parent's child order. The index is computed after
	 * removeView, so with 6 children before removal and adSize 3, the view goes to 5 - 3 + 1 = 3.
	 * adSize must keep that index between 0 and the child count.
	 */
	public static void sendViewToBack(final View view, final int adSize){
		if(view != null) {
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ViewGroup parent = (ViewGroup) view.getParent();
					if (parent != null) {
						parent.removeView(view);
						parent.addView(view, parent.getChildCount() - adSize  + 1);
					}
				}
			});
			
		}
    }
	
	/**
	 * Removing the view and re-adding it with no index places it last, so it draws above its
	 * siblings.
	 */
	public static void sendViewToFront(final View view) {
		if (view != null) {
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ViewGroup parent = (ViewGroup) view.getParent();
					if (parent != null) {
						parent.removeView(view);
						parent.addView(view);
					}
				}
			});
			
		}
	}
	
	/**
	 * Unlike the other view helpers, this one does not post to the UI thread, so it must be called
	 * there. It returns a full-screen RelativeLayout, centred in the content area, for splash ads
	 * to fill.
	 */
	public static RelativeLayout createSplashLayout() {
    	RelativeLayout splashLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);/*设置RelativeLayout的layout_height和layout_width参数*/
		splashLayout.setLayoutParams(params);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		/*addContentView然后添加子布局子布局可根据需要定义*/
		mContext.addContentView(splashLayout, layoutParams);
    	return splashLayout;
    }
}
