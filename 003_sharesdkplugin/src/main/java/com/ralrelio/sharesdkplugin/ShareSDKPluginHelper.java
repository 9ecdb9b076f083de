/*
 * Gives other plugins ShareSDK sign-in and sharing through one map-based entry point. A caller
 * sends a HashMap whose "action" key picks init, stop, authorize, shareTo, share or setDelegate,
 * and AppTreeOSGIService sends it to the matching private method and returns null. Results arrive
 * later: authorization and both sharing paths attach the same PlatformActionListener, which turns
 * each outcome into a "callback" map for the delegate. Until a "setDelegate" action has been
 * handled, those outcomes are dropped.
 */
package com.ralrelio.sharesdkplugin;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.HashMap;
import java.util.Vector;

public class ShareSDKPluginHelper implements AppTreeOSGIService {

	/**
	 * Android context from the constructor; init, stop and share hand it to ShareSDK or
	 * OnekeyShare.
	 */
	private Context mContext = null;
	/**
	 * Receiver of result maps; it stays null until a "setDelegate" action arrives, and while it is
	 * null callBack sends nothing.
	 */
	private AppTreeOSGIService mDelegate = null;
	
	/**
	 * Runs in the one-key share flow for each platform: for WeChat Moments the title is replaced
	 * by the body text, and other platforms keep their params unchanged.
	 */
	private ShareContentCustomizeCallback mShareContentCustomizeCallback = new ShareContentCustomizeCallback() {
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if (WechatMoments.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(paramsToShare.getText());
			}
		}
	};
	
	/**
	 * Shared by authorize, shareTo and share, so every result map has the same keys whichever path
	 * started it; only "success" carries the platform's result map.
	 */
	private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
		public void onError(Platform plat, int action, Throwable t) {
            t.printStackTrace();
            callBack(plat.getName(), action, "error", null);
		}
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			callBack(plat.getName(), action, "success", res);
		}
		public void onCancel(Platform plat, int action) {
			callBack(plat.getName(), action, "cancel", null);
		}
	};

	public ShareSDKPluginHelper(Context context){
        mContext = context;
	}
	
	private void setDelegate(AppTreeOSGIService delegate){
		mDelegate = delegate;
	}
	
	/**
	 * Builds a map such as {action=callback, shareplatform=name, shareaction=action code,
	 * shareresult=success, shareobj=res} and passes it to the delegate's own AppTreeOSGIService,
	 * so the delegate must handle the "callback" action. "shareobj" is left out when params is
	 * null.
	 */
	private void callBack(String platformname, int action, String result, Object params){
		if (mDelegate != null){
			HashMap<Object, Object> datas = new HashMap<Object, Object>();
			datas.put("action", "callback");
			datas.put("shareplatform", platformname);
			datas.put("shareaction", action);
			datas.put("shareresult", result);
			if (params != null)
				datas.put("shareobj", params);
			mDelegate.AppTreeOSGIService(datas);
		}
	}

	/**
	 * Looks up the named platform, turns on SSO and calls showUser(null); the outcome comes back
	 * through mPlatformActionListener, not as a return value.
	 */
	private void authorize(String platform) {
		Platform authorizePlatform = ShareSDK.getPlatform(platform);
		authorizePlatform.setPlatformActionListener(mPlatformActionListener);
		authorizePlatform.SSOSetting(true);
		authorizePlatform.showUser(null);
	}
	private void init(String appkey) {
        ShareSDK.initSDK(mContext, appkey);
	}
	private void stop() {
        ShareSDK.stopSDK(mContext);
	}
	/**
	 * Shares straight to the one platform named by the "platform" key, without a chooser. Each
	 * optional key is copied only when present; "latitude" and "longitude" go through
	 * Float.valueOf, so a non-numeric value throws NumberFormatException before anything is
	 * shared.
	 */
	private void shareTo(HashMap<String, String> params){
		Platform.ShareParams sp = new Platform.ShareParams();
		if (params.containsKey("address")) sp.setAddress(params.get("address"));
		if (params.containsKey("title")) sp.setTitle(params.get("title"));
		if (params.containsKey("titleurl")) sp.setTitleUrl(params.get("titleurl"));
		if (params.containsKey("content")) sp.setText(params.get("content"));
		if (params.containsKey("imagepath")) sp.setImagePath(params.get("imagepath"));
		if (params.containsKey("imageurl")) sp.setImageUrl(params.get("imageurl"));
		if (params.containsKey("url")) sp.setUrl(params.get("url"));
		if (params.containsKey("filepath")) sp.setFilePath(params.get("filepath"));
		if (params.containsKey("comment")) sp.setComment(params.get("comment"));
		if (params.containsKey("site")) sp.setSite(params.get("site"));
		if (params.containsKey("siteurl")) sp.setSiteUrl(params.get("siteurl"));
		if (params.containsKey("venuename")) sp.setVenueName(params.get("venuename"));
		if (params.containsKey("venuedescription")) sp.setVenueDescription(params.get("venuedescription"));
		if (params.containsKey("latitude")) sp.setLatitude(Float.valueOf(params.get("latitude")));
		if (params.containsKey("longitude")) sp.setLongitude(Float.valueOf(params.get("longitude")));		

		Platform shareToPlatform = ShareSDK.getPlatform(params.get("platform"));
		// For both WeChat targets an "imagepath" key selects an image share and otherwise a
		// webpage share; on the webpage path Moments also copies text into title, as
		// mShareContentCustomizeCallback does for the one-key path.
		if (WechatMoments.NAME.equals(shareToPlatform.getName()))
		{
			if (params.containsKey("imagepath"))
				sp.setShareType(Platform.SHARE_IMAGE);
			else{
				sp.setTitle(sp.getText());
				sp.setShareType(Platform.SHARE_WEBPAGE);
			}
		}
		else if (Wechat.NAME.equals(shareToPlatform.getName()))
		{
			if (params.containsKey("imagepath"))
				sp.setShareType(Platform.SHARE_IMAGE);
			else
				sp.setShareType(Platform.SHARE_WEBPAGE);
		}
		shareToPlatform.setPlatformActionListener(mPlatformActionListener);
		shareToPlatform.share(sp);
	}
	/**
	 * Fills a OnekeyShare with the same optional keys as shareTo and shows it with mContext. If
	 * params has a "platform" key, only that platform is set and the platforms vector is not read;
	 * otherwise each entry of platforms is added as a hidden platform.
	 */
	public void share(boolean silent, HashMap<String, String> params, Vector<String> platforms){
		OnekeyShare onekeyShare = new OnekeyShare();
		
		if (params.containsKey("address")) onekeyShare.setAddress(params.get("address"));
		if (params.containsKey("title")) onekeyShare.setTitle(params.get("title"));
		if (params.containsKey("titleurl")) onekeyShare.setTitleUrl(params.get("titleurl"));
		if (params.containsKey("content")) onekeyShare.setText(params.get("content"));
		if (params.containsKey("imagepath")) onekeyShare.setImagePath(params.get("imagepath"));
		if (params.containsKey("imageurl")) onekeyShare.setImageUrl(params.get("imageurl"));
		if (params.containsKey("url")) onekeyShare.setUrl(params.get("url"));
		if (params.containsKey("filepath")) onekeyShare.setFilePath(params.get("filepath"));
		if (params.containsKey("comment")) onekeyShare.setComment(params.get("comment"));
		if (params.containsKey("site")) onekeyShare.setSite(params.get("site"));
		if (params.containsKey("siteurl")) onekeyShare.setSiteUrl(params.get("siteurl"));
		if (params.containsKey("venuename")) onekeyShare.setVenueName(params.get("venuename"));
		if (params.containsKey("venuedescription")) onekeyShare.setVenueDescription(params.get("venuedescription"));
		if (params.containsKey("latitude")) onekeyShare.setLatitude(Float.valueOf(params.get("latitude")));
		if (params.containsKey("longitude")) onekeyShare.setLongitude(Float.valueOf(params.get("longitude")));
		
		if (params.containsKey("platform")){
			onekeyShare.setPlatform(params.get("platform"));
		}
		else{
			for (String platform : platforms)
			onekeyShare.addHiddenPlatform(platform);
		}
		// The customize callback and the result listener are attached before show, so they apply
		// to this share.
		onekeyShare.setSilent(silent);
		onekeyShare.setShareContentCustomizeCallback(mShareContentCustomizeCallback);
		onekeyShare.setCallback(mPlatformActionListener);
		onekeyShare.show(mContext);
	}
	
	/**
	 * Unknown actions match no branch and do nothing. The casts expect "params" as
	 * HashMap<String,String>, "platforms" as Vector<String>, "silent" as Boolean and "delegate" as
	 * AppTreeOSGIService; any other type throws ClassCastException.
	 */
	@Override
	public Object AppTreeOSGIService(HashMap<Object, Object> params) {
		String action = (String) params.get("action");
		if (action.equals("authorize")){
			authorize((String) params.get("platform"));
		}
		else if (action.equals("init")){
			init((String) params.get("appkey"));
		}
		else if (action.equals("stop")){
			stop();
		}
		else if (action.equals("shareTo")){
			shareTo((HashMap<String, String>) params.get("params"));
		}
		else if (action.equals("share")){
			share((Boolean) params.get("silent"), (HashMap<String, String>) params.get("params"), (Vector<String>) params.get("platforms"));
		}
		else if (action.equals("setDelegate")){
			setDelegate((AppTreeOSGIService) params.get("delegate"));
		}
		return null;
	}

}
