/*
 * Static bridge from game code to Android services: toasts, alert dialogs, URL opening, device
 * identifiers and vibration. init must run first; it caches the activity and system services and
 * creates the history vector that the dialog methods need. An alert is either built in one call or
 * assembled in steps: the three- or four-argument createAlert stores a title, message and first
 * button, addAlertButton appends more, and showAlert or showAlertLua builds the dialog from that
 * stored state. One dialog is shown at a time; an older visible one is hidden and queued, and
 * comes back when a newer one reports dismissal.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;

// 应用层函数wrapper
public class ATNative {

	static Cocos2dxActivity mContext = null;
	static TelephonyManager mTelephonyManager = null;
	static Vibrator mVibrator = null;
	static ATDialog mCreatingDialog = null; // 正在创建的dialog，在正式显示前，暂存
	static ATDialog mShowingDialog = null; // 正在显示的dialog
	static Vector<ATDialog> mShowingDialogs = null; // 历史显示dilog
	
	
	public static void init(Cocos2dxActivity context) {
		mContext = context;
		mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		mShowingDialogs = new Vector<ATDialog>();
	}

    public static void showToast(final String content) {
        
        if (mContext != null) {
        	
        	// Toasts must be created on the UI thread, so calls from the game thread are routed
        	// through runOnUiThread.
        	mContext.runOnUiThread(new Runnable() {
        		
        		@Override
        		public void run() {
        			Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
        		}
        	});
        	
        }
    }
    
    static Drawable mAppIcon = null;
    public static void setAppIcon(Drawable icon) {
    	mAppIcon = icon;
    }
    /**
     * Runs on the UI thread. The new dialog carries the Lua listener id, its index and the shared
     * dismissal listener, and its buttons keep the order of buttonTitles.
     */
    public static void createAlert(final String title, final String message, final Vector<String> buttonTitles, final int listener, final int dialogIndex) {
		if (mContext != null) {
        	mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCreatingDialog = new ATDialog(mContext).setCancelable(false).setMessage(message)
	        		.setTitle(title).setLuaListener(listener).setListener(mDialogListener).
	        		setIcon(mAppIcon).setDialogIndex(dialogIndex);
					for (int i = 0; i < buttonTitles.size(); i++) {
						mCreatingDialog.addAlertButton(buttonTitles.get(i));
					}
					// A visible dialog is queued and hidden rather than dismissed, so showPreAlert
					// can bring it back.
					if (mShowingDialog != null && mShowingDialog.isShowing()) {
						mShowingDialogs.add(mShowingDialog);
						mShowingDialog.hide();
					}
					mCreatingDialog.show();
					mShowingDialog = mCreatingDialog;
					mCreatingDialog = null;
				}
			});
		}
	}
    public static void createAlert(final String title, final String message, final Vector<String> buttonTitles, final int listener) {
		createAlert(title, message, buttonTitles, listener, 0);
	}
    
    static Vector<String> mButtonTitles = new Vector<String>();
    static int mLuaListener = 0;
    static String mTitle = null;
    static String mMessage = null;
    /**
     * Only stores state for a later showAlert or showAlertLua. Clearing the button list discards
     * buttons added for any earlier alert that was never shown.
     */
    public static void createAlert(final String title, final String message, final String defalutButtonTitle, int listener) {
    	mButtonTitles.clear();
    	mButtonTitles.add(defalutButtonTitle);
    	mLuaListener = listener;
    	mTitle = title;
    	mMessage = message;
	}
    public static void createAlert(final String title, final String message, final String defalutButtonTitle) {
    	createAlert(title, message, defalutButtonTitle, 0);
	}
    
    public static int addAlertButton(String buttonTitle) {
    	mButtonTitles.add(buttonTitle);
    	// Returns the new button count including the default button, e.g. 2 after the first
    	// addAlertButton.
    	return mButtonTitles.size();
    }
    static int mDialogIndex = 1;
    public static int showAlert() {  
    	// Indices start at 1 and rise by one per call, so successive alerts return 1, 2, 3. The
    	// four-argument createAlert path uses 0.
    	int tempIndex = mDialogIndex;
    	mDialogIndex += 1;
    	// The button list is copied because the dialog is built later on the UI thread, by which
    	// time another createAlert may have cleared the shared list.
    	createAlert(mTitle, mMessage, new Vector<String>(mButtonTitles), mLuaListener, tempIndex);
    	return tempIndex;
	}
    
    public static void showAlertLua(int luaFunctionId) {
    	createAlert(mTitle, mMessage, new Vector<String>(mButtonTitles), luaFunctionId);
	}
    public static void cancelAlert() {
    	if (mShowingDialog != null) {
    		mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread because mShowingDialog may have changed
					// between posting and running.
					if (mShowingDialog != null) {
						mShowingDialog.dismiss();
					}
					mShowingDialog = null;
				}
			});
		}
	}
    public static void showPreAlert() {
    	if (mShowingDialogs.size() > 0) {
    		// Queued dialogs are taken from the front of the vector, so the earliest hidden dialog
    		// is restored first.
    		mShowingDialog = mShowingDialogs.firstElement();
    		mShowingDialogs.remove(0);
    		mShowingDialog.show();
		} else {
			mShowingDialog = null;
		}
	}
    /**
     * Attached to each dialog built by createAlert; whenever one reports dismissal, the next
     * queued dialog is shown.
     */
    static ATDialog.ATDialogListener mDialogListener = new ATDialog.ATDialogListener() {
		
		@Override
		public void onDismiss(ATDialog dialog) {
			showPreAlert();
		}
		
	};
    
    public static String getInputText(String title, String message, String defaultValue) {
    	return "";
    }
	private static String getMacAddress(){ 
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);   
		WifiInfo info = wifi.getConnectionInfo();  
		return (info == null ? null : info.getMacAddress()); 
	}
	public static void openURL(String url) {
		 if (mContext != null) {
			 Uri uri = Uri.parse(url);
			 mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		 }
	}
    public static String getOpenUDID() {
    	String id = null;
    	// Falls back from the telephony device id to the Wi-Fi MAC address and then to "", so the
    	// result is never null.
    	if (mTelephonyManager != null) {
    		id = mTelephonyManager.getDeviceId();
		}
    	if (id == null) {
    		id = getMacAddress();
		}
    	
    	if (id == null) {
			id = "";
		}
    	
		return id;
    }
    public static String getDeviceName() {
		return Build.MODEL;
    	
    }
    
    public static void vibrate(long time) {
    	if (null != mVibrator) {
    		mVibrator.vibrate(time);
		}
    }
    // 可实现不间断震动
    public static void vibrate(long [] pattern, int repeatcout) {
    	if (null != mVibrator) {
    		// A repeat index of -1 plays the pattern once; otherwise the pattern loops from that
    		// index.
    		mVibrator.vibrate(pattern, repeatcout);
		}
    }

    public static Context getAppContext() {
    	return mContext;
    }

}
