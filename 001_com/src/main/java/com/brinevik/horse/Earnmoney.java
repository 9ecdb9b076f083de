/*
 * Runs the main cocos2d-x activity. It stores itself in a static field so the static methods below
 * can open screens, overlays and update checks from outside an instance. onCreate sets up
 * notification and alarm settings, then initialises helper classes. The lifecycle callbacks
 * forward to AdController and LogEventUtils. A package install/uninstall receiver is registered on
 * the application context in onCreate and unregistered in onDestroy. The back key first goes to
 * YungouView's web history.
 */
package com.brinevik.horse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.ralrelio.apkplugtool.ApkPlugTool;
import com.ralrelio.apkplugtool.ApkPlugToolListener;
import com.ralrelio.apkplugutils.AppTreeOSGIService;
import com.ralrelio.tyh.R;
import com.brinevik.horse.logic.dataCenter.LogEventUtils;
import com.brinevik.horse.logic.offerwall.AdColonyVideo;
import com.brinevik.horse.logic.offerwall.AdController;
import com.brinevik.horse.logic.push.BaiduPushHelper;
import com.brinevik.horse.managestorage.OperateFileInStorage;
import com.brinevik.horse.quicktask.QuickTaskManage;
import com.brinevik.horse.service.BootReceiver;
import com.brinevik.horse.service.ServiceManage;
import com.brinevik.horse.utils.ContactUsHelper;
import com.brinevik.horse.utils.FacebookHelper;
import com.brinevik.horse.utils.FaqRobotHelper;
import com.brinevik.horse.utils.Mine1Helper;
import com.brinevik.horse.utils.SMSHelper;
import com.brinevik.horse.utils.SelectPictureHelper;
import com.brinevik.horse.utils.ShareHelper;
import com.brinevik.horse.utils.UmengSDKHelper;
import com.brinevik.horse.utils.UpdateHelper;
import com.brinevik.horse.utils.UploadFile;

import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.utils.ATAppManager;
import org.cocos2dx.utils.ATNative;
import org.cocos2dx.utils.ATNotificationHelper;
import org.cocos2dx.utils.AdWebViewHelper;

public class Earnmoney extends AppActivity {
	private static Activity mActivity = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		      
		new AsyncTask<Void, Void, Void>() {
		    @Override
		    protected Void doInBackground(Void... arg0) {
		      return null;
		    }
		    
			};
			
		// Every static method below dereferences mActivity, so they need onCreate to have run
		// first. LogEventUtils.init also reads it, so this assignment must come before that call.
		mActivity = this;
		
		//初始化闹钟通知
		ATNotificationHelper.setIconID(R.drawable.icon);
		// Builds the alarm broadcast action from the package name as "<package>.alarm".
		ATNotificationHelper.setAlarmAction(String.format("%s.alarm", ATAppManager.getPackageName()));
		//初始化Notify
		ATNative.setAppIcon(getResources().getDrawable(R.drawable.icon));
		ApkPlugTool.initActivity(this);//ApkPlugTool插件初始化
		LogEventUtils.init(mActivity);
		UpdateHelper.init(this);
		BaiduPushHelper.init(getApplicationContext());
		ContactUsHelper.init(this);
		FaqRobotHelper.init(this);
		ShareHelper.init(this);
		AdController.init(this);
		AdWebViewHelper.init(this);
		AdColonyVideo.init(this);
		SMSHelper.init(this);
		ServiceManage.init(this);
		SelectPictureHelper.init(this);
		UploadFile.init(this);
		Mine1Helper.init(this);
		QuickTaskManage.init(this);
		registerReceiver();
		FacebookHelper.init(this);
		OperateFileInStorage.init(this);
	}

	@Override
	  /**向自己注册的帮助类发送SELECT_PHOTO消息*/
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picture-selection request is forwarded; other results end at the superclass.
        if(SelectPictureHelper.SELECT_PHOTO == requestCode){
        	SelectPictureHelper.onActivityResult(requestCode, resultCode, data);
        }
	}

	@Override
	public void onResume() {
		// LogEventUtils is told of the resume before the superclass runs. On pause it is told
		// after, so the logging bracket encloses the activity's own handling.
		LogEventUtils.onResume();
		super.onResume();
		AdController.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogEventUtils.onPause();
		AdController.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdController.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AdController.onStop();
	}
	
	@Override
	public void onBackPressed() {
		AdController.onBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		ShareHelper.stop();
		// The receiver was registered on the application context, so it must be unregistered there
		// too. Nulling it keeps a second onDestroy pass from unregistering it twice.
		if(this.receiver != null){
			mActivity.getApplicationContext().unregisterReceiver(this.receiver);
			this.receiver = null;
		}
		super.onDestroy();
		AdController.onDestory();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){//回退键
			// When the overlay web view has gone back one page, the key is consumed so the
			// activity is not closed.
			if(YungouView.onBackClick()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Holds the receiver set up by registerReceiver; onDestroy reads it to know whether to
	 * unregister.
	 */
	public BootReceiver receiver = null;
	public void registerReceiver() {
		receiver = new BootReceiver();
		IntentFilter filter = new IntentFilter();
		// 应用安装
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// 应用卸载
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package add/remove broadcasts carry a package: URI. Without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");

		// Registered on the application context rather than the activity, which is why onDestroy
		// unregisters through the same context.
		mActivity.getApplicationContext().registerReceiver(receiver, filter);
	};
	
	public static String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(
				Context.TELEPHONY_SERVICE);
		// Null when the line number is unavailable; that null is returned unchanged.
		String number = tm.getLine1Number();
		if (number != null && number.contains("+")) {
			// Any number containing "+" loses its first three characters, so "+4412345" becomes
			// "12345".
			number = number.substring(3);
		}
		return number;
	}
	
	/** 跳转活动 */
	public static void showGift(String url) {
		// Opens CreditActivity with the given url plus fixed navigation-bar and title colours.
		Intent intent = new Intent();
		intent.putExtra("navColor", "#0acbc1");
		intent.putExtra("titleColor", "#ffffff");
		intent.putExtra("url", url);
		intent.setClass(mActivity, CreditActivity.class);
		mActivity.startActivity(intent);
	}
	
	/** 云购webview和redirect跳转 */
	public static void showYunGou(String url) {
		// Same extras as showGift, but opens MeigooActivity.
		Intent intent = new Intent();
		intent.putExtra("navColor", "#0acbc1");
		intent.putExtra("titleColor", "#ffffff");
		intent.putExtra("url", url);
		intent.setClass(mActivity, MeigooActivity.class);
		mActivity.startActivity(intent);
	}
	
	public static void showYunGouReviewing(String url_yungou,int bottomMargin) {
		// bottomMargin is a percentage of screen height that YungouView leaves free below the
		// overlay.
		YungouView.showYungouView(mActivity, url_yungou,bottomMargin);
	}
	
	public static void removeYunGouView() {
		YungouView.removeYunGouView();
	}
	
	public static void checkUpdate() {
		// Runs on the UI thread. The service lookup is asynchronous and reports back through the
		// listener.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				UmengSDKHelper.getAppTreeOSGIServiceAsync(mActivity, "(serviceName=umengupdate)", new ApkPlugToolListener(){
					public Object callback(HashMap<Object, Object> params) {
						// The update action is sent only when the lookup returned a "service"
						// entry; otherwise the callback does nothing.
						if(params.containsKey("service")){
							HashMap<Object, Object> datas = new HashMap<Object, Object>();
							datas.put("action","update");
							((AppTreeOSGIService)params.get("service")).AppTreeOSGIService(datas);
						}
						return null;
					}
				});
			}
		});
	}
}
