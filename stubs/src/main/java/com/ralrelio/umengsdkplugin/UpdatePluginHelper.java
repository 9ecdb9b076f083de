/*
 * Stand-in for the Umeng update service of the Umeng SDK plugin (outside plugin, not in this
 * source). Its update source is the preferences "umeng_update": "versionCode" (int), "versionName"
 * and "apkPath" (the file of that version), as the publisher of a version sets them. "update"
 * compares the installed versionCode with the source's and tells the delegate the outcome:
 * "result" is "yes" (with "versionName"), "no", or "nowifi" when updateOnlyWifi is set and the
 * active network is not Wi-Fi. With updateAutoPopup a found update also shows a dialog whose
 * "Install" starts the install. "startInstall" opens the package installer on the file the last
 * check found. There is no download, so deltaUpdate and richNotification change nothing, and the
 * app key and channel name no other source.
 */
package com.ralrelio.umengsdkplugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.io.File;
import java.util.HashMap;

public class UpdatePluginHelper implements AppTreeOSGIService {
	private static final String SOURCE = "umeng_update";

	private final Context mContext;
	private AppTreeOSGIService mDelegate = null;
	private boolean mUpdateOnlyWifi = false;
	private boolean mUpdateAutoPopup = true;
	private String mFound = null;

	public UpdatePluginHelper(Context context) {
		mContext = context;
	}

	@Override
	public Object AppTreeOSGIService(HashMap<Object, Object> params) {
		String action = (String) params.get("action");
		if (action.equals("setDelegate")) {
			mDelegate = (AppTreeOSGIService) params.get("delegate");
		} else if (action.equals("setUpdateConfig")) {
			mUpdateOnlyWifi = (Boolean) params.get("updateOnlyWifi");
			mUpdateAutoPopup = (Boolean) params.get("updateAutoPopup");
		} else if (action.equals("update")) {
			update();
		} else if (action.equals("startInstall")) {
			install();
		}
		return null;
	}

	private void update() {
		HashMap<Object, Object> outcome = new HashMap<Object, Object>();
		SharedPreferences source = mContext.getSharedPreferences(SOURCE, Context.MODE_PRIVATE);
		mFound = null;
		if (mUpdateOnlyWifi && !onWifi()) {
			outcome.put("result", "nowifi");
		} else if (source.getInt("versionCode", 0) > installedVersionCode()) {
			mFound = source.getString("apkPath", "");
			outcome.put("result", "yes");
			outcome.put("versionName", source.getString("versionName", ""));
			if (mUpdateAutoPopup) {
				new AlertDialog.Builder(mContext).setTitle("New version " + outcome.get("versionName"))
						.setPositiveButton("Install", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								install();
							}
						}).setNegativeButton("Later", null).show();
			}
		} else {
			outcome.put("result", "no");
		}
		if (mDelegate != null) {
			mDelegate.AppTreeOSGIService(outcome);
		}
	}

	private boolean onWifi() {
		NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private int installedVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void install() {
		if (mFound != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(mFound)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
