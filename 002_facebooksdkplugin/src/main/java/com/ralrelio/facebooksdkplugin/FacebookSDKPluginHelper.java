/*
 * Dispatches service calls by their "action" value. "authorize" starts MainActivity with four
 * string extras copied from params, and "setDelegate" passes the given delegate on to
 * FacebookManager. Any other action does nothing, and the method returns null in every case.
 */
package com.ralrelio.facebooksdkplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.HashMap;

public class FacebookSDKPluginHelper implements AppTreeOSGIService {

	private Context mContext = null ; 
	
	public FacebookSDKPluginHelper(Context context) {
		mContext = context ;
	}
	
	
	@Override
	public Object AppTreeOSGIService(HashMap<Object, Object> params) {
		// The params map must contain a String under "action".
		String action = (String) params.get("action") ;
		if(action.equals("authorize")){
			Intent intent = new Intent() ;
			intent.setClass(mContext, MainActivity.class);
			// Starting an Activity from a Context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("facebookId",(String) params.get("facebookId")) ;
			bundle.putString("facebookKey",(String) params.get("facebookKey")) ;
			bundle.putString("facebook_pre_request",(String) params.get("facebook_pre_request")) ;
			bundle.putString("permissionsList",(String) params.get("permissionsList")) ;
			intent.putExtras(bundle);
			mContext.startActivity(intent);
	    }else if(action.equals("setDelegate")){
	    	FacebookManager.setDelegate((AppTreeOSGIService) params.get("delegate"));
	    }
		return null;
	}

}
