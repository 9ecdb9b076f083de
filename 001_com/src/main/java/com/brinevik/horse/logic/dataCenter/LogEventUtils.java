/*
 * Forwards analytics calls from the app to two plug-in services, which are looked up by the
 * filters "umengdchelper" and "adjustdchelper". init stores the activity and asks for both
 * services asynchronously. Each callback keeps its service in a static field and sends it an
 * "init" action map. Every later call builds a HashMap whose "action" entry names the operation
 * and passes it to the service's AppTreeOSGIService method. The call is skipped while that service
 * field is still null, so events sent before the callbacks arrive are dropped. Page and event
 * calls move onto the stored activity's UI thread.
 */
package com.brinevik.horse.logic.dataCenter;

import android.app.Activity;

import com.ralrelio.apkplugtool.ApkPlugToolListener;
import com.ralrelio.apkplugutils.AppTreeOSGIService;
import com.brinevik.horse.utils.UmengSDKHelper;

import java.util.HashMap;

import org.cocos2dx.utils.ATAppManager;

public class LogEventUtils {

    /**
     * Set by the async callback in init and null until then; every method tests it before use.
     */
    private static AppTreeOSGIService mDCPluginHelper = null;
    private static AppTreeOSGIService mAdjustDCPluginHelper = null;
	/**
	 * Activity used for runOnUiThread and for reading the package name; init sets it before either
	 * service request goes out.
	 */
	private static Activity mContext = null;


	public static void init(final Activity context) {
		mContext = context;
        if (mDCPluginHelper == null) {
        	UmengSDKHelper.getAppTreeOSGIServiceAsync(context, "(serviceName=umengdchelper)", new ApkPlugToolListener() {
        		
        		@Override
				public Object callback(HashMap<Object, Object> params) {
        			// The callback acts only when the reply carries a "service" entry; any other
        			// reply leaves the field null, so a later init can ask again.
        			if (params.containsKey("service")) {
        				mDCPluginHelper = (AppTreeOSGIService) params.get("service");
        				//进行初始化
        				HashMap<Object, Object> datas = new HashMap<Object, Object>();
        				// The app key and channel come from manifest meta-data read through
        				// ATAppManager.
        				datas.put("key", ATAppManager.getMetaValue("UMENG_APPKEY"));
        				datas.put("channel", ATAppManager.getMetaValue("UMENG_CHANNEL"));
        				datas.put("debug", false);
        				datas.put("action", "init");
        				mDCPluginHelper.AppTreeOSGIService(datas);
        			}
					return null;
				}
        	});
        }
        
        if (mAdjustDCPluginHelper == null) {
        	UmengSDKHelper.getAppTreeOSGIServiceAsync(context, "(serviceName=adjustdchelper)", new ApkPlugToolListener() {
        		
        		@Override
				public Object callback(HashMap<Object, Object> params) {
        			if (params.containsKey("service")) {
        				mAdjustDCPluginHelper = (AppTreeOSGIService) params.get("service");
        				//进行初始化
        				HashMap<Object, Object> datas = new HashMap<Object, Object>();
        				datas.put("environment", "production");
        				datas.put("appToken", getAdjustAppToken());
        				datas.put("action", "init");
        				mAdjustDCPluginHelper.AppTreeOSGIService(datas);
        			}
					return null;
				}
        	});
        }
	}
	
	/**
	 * Picks the app token by substring match on the package name, tested in order: "horse" or
	 * "tyh" gives token 1, then "gift" or "global" gives token 2, and anything else gives token 1.
	 * For example, "a.gift.horse" matches the first test and gets token 1, while "a.global" gets
	 * token 2.
	 */
	private static String getAdjustAppToken() {
		String pkg = "";
		// If reading the package name fails, for instance when mContext is null, the exception is
		// printed and pkg stays empty, which falls through to token 1.
		try {
			pkg = mContext.getApplication().getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (pkg.indexOf("horse") > -1 || pkg.indexOf("tyh") > -1) {
			return "ADJUST_APP_TOKEN_1";
		} else if (pkg.indexOf("gift") > -1 || pkg.indexOf("global") > -1) {
			return "ADJUST_APP_TOKEN_2";
		} else {
			return "ADJUST_APP_TOKEN_1";
		}
	}
	
	public static void onResume() {
    	// One map is built and handed to both services in turn.
    	HashMap<Object, Object> params = new HashMap<Object, Object>();
    	params.put("action", "onResume");
    	if (mDCPluginHelper != null) {
			mDCPluginHelper.AppTreeOSGIService(params);
		}
    	if (mAdjustDCPluginHelper != null) {
			mAdjustDCPluginHelper.AppTreeOSGIService(params);
		}
    }
    
    public static void onPause() {
    	HashMap<Object, Object> params = new HashMap<Object, Object>();
    	params.put("action", "onPause");
    	if (mDCPluginHelper != null) {
			mDCPluginHelper.AppTreeOSGIService(params);
		}
    	if (mAdjustDCPluginHelper != null) {
			mAdjustDCPluginHelper.AppTreeOSGIService(params);
		}
    }
    
    public static void onPageEnd(final String pagename) {
    	if (mDCPluginHelper != null) {
    		// The null test runs on the calling thread, while the service call itself is queued to
    		// the UI thread; pagename is final so the Runnable can capture it.
    		mContext.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				HashMap<Object, Object> params = new HashMap<Object, Object>();
    				params.put("pagename", pagename);
    				params.put("action", "onPageEnd");
    				mDCPluginHelper.AppTreeOSGIService(params);
    			}
    		});
			
		}
    }
    
    public static void onPageStart(final String pagename) {
    	if (mDCPluginHelper != null) {
    		mContext.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				HashMap<Object, Object> params = new HashMap<Object, Object>();
    				params.put("pagename", pagename);
    				params.put("action", "onPageStart");
    				mDCPluginHelper.AppTreeOSGIService(params);
    			}
    		});
			
		}
    }
    
    
    /**
     * Runs synchronously on the caller's thread. Returns an empty string while the service is not
     * yet available; otherwise it returns the service's reply cast to String, which is null if the
     * service returned null.
     */
    public static String getConfigParams(String key) {
    	String result = "";
    	if (mDCPluginHelper != null) {
    		HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("key", key);
			params.put("action", "getConfigParams");
			result = (String) mDCPluginHelper.AppTreeOSGIService(params);			
		}
    	return result;
    }
    
    
    public static void onEvent(final String eventId) {
    	if (mDCPluginHelper != null) {
    		mContext.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				HashMap<Object, Object> params = new HashMap<Object, Object>();
    		    	params.put("eventId", eventId);
    		    	params.put("action", "onEvent");
    		    	mDCPluginHelper.AppTreeOSGIService(params);
    			}
    		});
			
		}
    }
    
    
    /**
     * Works like the single-argument form, but also puts the caller's map under "params" by
     * reference.
     */
    public static void onEvent(final String eventId, final HashMap<String,String> datas) {
    	if (mDCPluginHelper != null) {
    		mContext.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				HashMap<Object, Object> params = new HashMap<Object, Object>();
    		    	params.put("eventId", eventId);
    		    	params.put("params", datas);
    		    	params.put("action", "onEvent");
    		    	mDCPluginHelper.AppTreeOSGIService(params);
    			}
    		});
			
		}
    }
    
    /**
     * Unlike the other event calls, this one calls the second service directly on the caller's
     * thread instead of posting to the UI thread.
     */
    public static void onAdjustEvent(String eventId) {
    	if (mAdjustDCPluginHelper != null) {
    		HashMap<Object, Object> params = new HashMap<Object, Object>();
	    	params.put("evenId", eventId);
	    	params.put("action", "onEvent");
			mAdjustDCPluginHelper.AppTreeOSGIService(params);
		}
    }

}
