/*
 * Opens support channels from the Cocos2d-x activity stored by init. One path asks the plugin
 * service found through UmengSDKHelper with the umengfeedback filter to show feedback. The other
 * path builds a plain-text send intent addressed to a support mailbox. init must run first,
 * because both paths use the stored activity. Both paths swallow errors instead of reporting them.
 */
package com.brinevik.horse.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralrelio.apkplugtool.ApkPlugToolListener;
import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ContactUsHelper {

	/**
	 * Set only by init and read by both entry points; a call made before init fails on this null
	 * field.
	 */
	private static Cocos2dxActivity mActivity;

	public static void init(Cocos2dxActivity activity) {
		ContactUsHelper.mActivity = activity;
	}

	public static void showFeedbackByUmeng(final HashMap<String, String> userinfo) {
		ContactUsHelper.mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The lookup is asynchronous. The listener receives a map, and the feedback
				// request is sent only when that map holds a "service" entry; otherwise nothing
				// happens. The request carries the caller's userinfo under "params".
				UmengSDKHelper.getAppTreeOSGIServiceAsync(ContactUsHelper.mActivity, "(serviceName=umengfeedback)", new ApkPlugToolListener(){

					@Override
					public Object callback(HashMap<Object, Object> params) {
						if (params.containsKey("service")){
							HashMap<Object, Object> datas = new HashMap<Object, Object>();
							datas.put("action","showFeedbackByUmeng");
							datas.put("params", userinfo);
							((AppTreeOSGIService) params.get("service")).AppTreeOSGIService(datas);
						}
						return null;
					}
					
				});
			}
			
		});
	}
	/**
	 * Reads supportEmailReceiver, supportEmailSubject and msg from params. A missing receiver or
	 * subject leaves a null in that extra, and a missing msg prints as the text null in the body.
	 */
	static public void emailUs(HashMap<String, String> params) {
		Intent email = new Intent (Intent.ACTION_SEND);
		email.setType ("plain/text");
		String[] emailReceiver = new String[1];
		emailReceiver[0] = params.get("supportEmailReceiver");
		String emailSubject = params.get("supportEmailSubject");
		String emailBody = "";

		try {
			// screen and device info
			int densityDpi = mActivity.getResources().getDisplayMetrics().densityDpi;
			int screenSize = mActivity.getResources().getConfiguration().screenLayout & 0xf;

			PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			// The body starts with four blank lines so the user can type above the app version,
			// device brand and OS release, followed by the caller's msg. If the package lookup or
			// formatting throws, the body stays empty.
			emailBody = String.format("\n\n\n\nApp Version: %s\nDevice Brand: %s\nOS Version: %s\n %s", pInfo.versionName, Build.BRAND, Build.VERSION.RELEASE, params.get("msg"));

		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
		}

		email.putExtra (Intent.EXTRA_EMAIL, emailReceiver);
		email.putExtra (Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra (Intent.EXTRA_TEXT, emailBody);
		
		// A failure to start, such as no app handling ACTION_SEND, is ignored without notice.
		try {
			mActivity.startActivity(email);
		} catch (Exception e) {
		}
	}


}
