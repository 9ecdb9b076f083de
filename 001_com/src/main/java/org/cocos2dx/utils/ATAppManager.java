/*
 * Gives the Cocos2d-x game layer static Android helpers for package, device and intent tasks, all
 * working through the activity stored by init. Most methods query PackageManager, TelephonyManager
 * or other system services and return plain strings or string maps. Most launcher methods build an
 * Intent, start it and swallow any exception, so a missing target app leaves the caller
 * unaffected. init must run first, since nearly every method dereferences mContext; getIMSI and
 * getDeviceDetailsInfo check for null instead. getPackageName caches its result and also stores it
 * through Cocos2dxHelper.
 */
package org.cocos2dx.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ATAppManager   {
    /**
     * Set by init, which also passes it to Cocos2dxHelper.init.
     */
    static Cocos2dxActivity mContext = null;

    public static void init(Cocos2dxActivity context) {
        mContext = context;
        Cocos2dxHelper.init(mContext);
    }


    
    /**
     * Puts the pair into the metaData bundle of the ApplicationInfo returned by this lookup;
     * NameNotFoundException is only logged.
     */
    public static void setMetaValue(String metaKey, String metaValue) {
        try {
            PackageManager manager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            applicationInfo.metaData.putString(metaKey, metaValue);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Returns false for a null or empty id; otherwise returns true unless the lookup throws
     * NameNotFoundException. GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled
     * but kept their data.
     */
    public static boolean isAppExsit(String appID) {
        if (appID == null || "".equals(appID)) return false;

        boolean exist = true;
        try {
            PackageManager manager = mContext.getPackageManager();
            manager.getApplicationInfo(appID,PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }

        return exist;
    }

    
    /**
     * When a "bExitApp" key is present, with any value, the activity is finished and the process
     * exits right after the start. A failed start throws before that point, so the exception is
     * swallowed and the exit is skipped.
     */
    public static void startActivityWithAction(HashMap<String, String> information)
    {
        try {
            String action = information.get("action");
            if (action != null) {
                mContext.startActivity(new Intent(action));
                if (information.get("bExitApp") != null) {
                    mContext.finish();
                    System.exit(0);
                }
            }
        } catch (Exception e) {
        }
    }

    
    /**
     * Any exception is swallowed, including the one raised when the package has no launch intent.
     */
    public static void openApp(String appID) {
        try {
            Intent it = mContext.getPackageManager().getLaunchIntentForPackage(appID);
            mContext.startActivity(it);
        } catch (Exception e) {
        }
    }

    
    /**
     * Starts from the package's launch intent and applies the optional configuration keys in
     * order; every entry in params becomes a string extra. Any failure, such as a missing package,
     * is swallowed and nothing is started.
     */
    public static void openApp(String appID,HashMap<String, String> configurations, HashMap<String, String> params) {
        try {
            Intent it = mContext.getPackageManager().getLaunchIntentForPackage(appID);

            if (configurations.containsKey("activity")) {
                String activityName = configurations.get("activity");
                // "activity" throws away the launch intent and uses an explicit component intent,
                // so the keys that follow change this new intent.
                it = new Intent();
                it.setComponent(new ComponentName(appID, activityName));
            }
            if (configurations.containsKey("uri")) {
                String uri = configurations.get("uri");
                it.setData(Uri.parse(uri));
            }

            if (configurations.containsKey("package")) {
                String packageName = configurations.get("package");
                it.setPackage(packageName);
            }

            if (configurations.containsKey("type")) {
                String type = configurations.get("type");
                // Intent.setType clears any data set from "uri" above, so when both keys are given
                // only the type remains.
                it.setType(type);
            }

            if (configurations.containsKey("action")) {
                String action = configurations.get("action");
                it.setAction(action);
            }

            if (configurations.containsKey("flag")) {
                String flag = configurations.get("flag");
                // The flag is parsed as a decimal int that replaces all flags, e.g. "268435456" is
                // FLAG_ACTIVITY_NEW_TASK; non-numeric text throws NumberFormatException, which is
                // swallowed, and nothing starts.
                it.setFlags(Integer.valueOf(flag));
            }

            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = params.get(key);
                it.putExtra(key, value);
            }

            mContext.startActivity(it);
        } catch (Exception e) {
        }
    }

    
    /**
     * Returns "" before init, and also when the subscriber id is null.
     */
    public static String getIMSI() {
        if (mContext == null) return "";
        TelephonyManager telManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();
        if (imsi == null) imsi = "";
        return imsi;
    }

    /**
     * Returns the SHA-1 digest of the first signing certificate, converted by
     * ATUtils.convertToHex, or "" if the package or the algorithm cannot be found.
     */
    public static String getRawInHex() {
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName()
                    , PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA-1");

            md.update(signature.toByteArray(), 0, signature.toByteArray().length);

             byte[] sha1hash = md.digest();

            return ATUtils.convertToHex(sha1hash);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This is the scale factor relative to a 160 dpi baseline, while getDensityDpi returns the raw
     * dpi bucket.
     */
    public static float getDensity() {
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);

        return metric.density;
    }

    public static int getDensityDpi() {
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);

        return metric.densityDpi;
    }

    /**
     * Cache for getPackageName; on the first call the value is also written to Cocos2dxHelper
     * storage under "packageName".
     */
    static String packageName = null;
    public static String getPackageName() {
        if (packageName == null) {
            packageName = mContext.getApplicationContext().getPackageName();
            Cocos2dxHelper.setStringForKey("packageName", packageName);
        }
        return packageName;
    }

    @SuppressLint("NewApi")
    public static HashMap<String, String> getAppInfo(String packageName) {
        HashMap<String, String> infos = new HashMap<String, String>();
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageinfo = pm.getPackageInfo(packageName, 0);
            infos.put("versionName", packageinfo.versionName);
            infos.put("versionCode", String.valueOf(packageinfo.versionCode));
            infos.put("packageName", packageinfo.packageName);
            infos.put("sharedUserId", packageinfo.sharedUserId);
            infos.put("firstInstallTime", String.valueOf(packageinfo.firstInstallTime));
            infos.put("lastUpdateTime", String.valueOf(packageinfo.lastUpdateTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  infos;
    }

    /**
     * Returns "" if the lookup fails.
     */
    public static String getBinaryVersion() {

        String versionName = "";

        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    

    @SuppressLint("NewApi")
    public static boolean copy2Clipboard(String txt) {
        boolean success = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final String txtCopy = txt;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData data = ClipData.newPlainText("", txtCopy);
                    clip.setPrimaryClip(data);
                }
            });

            success = true;
        }

        return success;
    }

    /**
     * ACTION_CALL places the call directly and needs the CALL_PHONE permission; a
     * SecurityException or any other failure is swallowed.
     */
    public static void startCallPhone(String phoneNumber) {
        Intent phoneintent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + phoneNumber));
        try {
            mContext.startActivity(phoneintent);
        } catch (Exception e) {
        }
    }

    /**
     * A missing "emailReceiver" key gives a recipient array holding null; subject and body default
     * to "".
     */
    public static void sendEmail(HashMap<String, String> params) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.setType("plain/text");
        
        String[] receiverAddress = {params.get("emailReceiver")};
        String emailSubject = "";
        String emailBody = "";
        
        if (params.containsKey("emailSubject")) {
            emailSubject = params.get("emailSubject");
        }
        if (params.containsKey("emailBody")) {
            emailBody = params.get("emailBody");
        }
        
        email.putExtra(android.content.Intent.EXTRA_EMAIL, receiverAddress);
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
        
    try {
            mContext.startActivity(email);
        } catch (Exception e) {
        }
    }

    
    /**
     * A missing "phone" key builds "smsto:null"; the optional "content" value is passed as the
     * sms_body extra.
     */
    public static void sendSMS(HashMap<String, String> params) {
        String phoneNumber = params.get("phone");
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        if (params.containsKey("content")) {
            String content = params.get("content");
            it.putExtra("sms_body", content);
        }
        try {
            mContext.startActivity(it);
        } catch (Exception e) {
        }
    }

    /**
     * "x" is the latitude and "y" the longitude, so x "31.2" and y "121.5" give "geo:31.2,121.5".
     */
    public static void openMap(HashMap<String, String> params) {
        String latitude = params.get("x");
        String longitude = params.get("y");
        
        String mapCoordinate = String.format("geo:%s,%s", latitude, longitude);
        Uri uri = Uri.parse(mapCoordinate);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(it);
        } catch (Exception e) {
        }
    }

    public static String getDeviceInfo() {
        return Build.BRAND + ":" + Build.MODEL;
    }

    /**
     * availMem is in bytes. totalMem is reported only when the system setting read below is at
     * least 16. If the setting is missing, the default stays 1 and totalMem becomes "-1".
     */
    public static HashMap<String, String> getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager manager=(ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        manager.getMemoryInfo(memoryInfo);

        HashMap<String, String> info = new HashMap<String, String>();
        info.put("availMem", "" + memoryInfo.availMem);

        int settings_sys_version = 1;
        try {
            settings_sys_version = Settings.System.getInt(mContext.getContentResolver(), "sys.settings_system_version");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (settings_sys_version >= 16) {
            info.put("totalMem", "" + memoryInfo.totalMem);
        } else {
            info.put("totalMem", "-1");
        }

        return info;
    }

    
    /**
     * Returns "" for null arguments, a missing package, an absent meta-data bundle or a missing
     * key. Other values go through toString, so an integer entry such as 5 comes back as "5".
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (null != applicationInfo && null != applicationInfo.metaData) {
                Object value = applicationInfo.metaData.get(metaKey);
                return null == value ? "" : value.toString();
            }

        } catch (PackageManager.NameNotFoundException e) {

        }
        return "";
    }

    @SuppressLint("NewApi")
    public static HashMap<String, String> getDeviceDetailsInfo() {
        if (mContext == null) return null;

        Context context = mContext.getApplicationContext();
        HashMap<String, String> detailInfo = new HashMap<String, String>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            detailInfo.put("imei", tm.getDeviceId());
            detailInfo.put("simSerialNumber", tm.getSimSerialNumber());
            detailInfo.put("imsi", tm.getSubscriberId());
            detailInfo.put("simCountryIso", tm.getSimCountryIso());
            detailInfo.put("phoneType", String.format("%d",tm.getPhoneType()));
            detailInfo.put("networkOperatorName", tm.getNetworkOperatorName());
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        try {
            detailInfo.put("model",Build.MODEL);
            detailInfo.put("serialNumber",Build.SERIAL);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return detailInfo;
    }

    
    public static String getMetaValue(String metaKey) {
        return ATAppManager.getMetaValue(mContext, metaKey);
    }


    
    /**
     * Creates a new WebView on every call only to read its default user-agent string.
     */
    public static String getWebViewUserAgent() {
        WebView webView = new WebView(mContext);
        WebSettings webViewSettings = webView.getSettings();
        String userAgent = webViewSettings.getUserAgentString();
        return  userAgent;
    }

    /**
     * Returns strings, not booleans. Below API 22 it returns "false", and also when the
     * usage-stats op mode is MODE_ALLOWED; any other mode gives "true", and so does a failed
     * package lookup, since allowed is already "true" by then.
     */
    public static String isNeedOpenUsageStatsPermission() {
        String allowed = "false";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return allowed;
        allowed = "true";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            allowed = (mode == AppOpsManager.MODE_ALLOWED) ? "false" : "true";

        } catch (PackageManager.NameNotFoundException e) {
        }
        return allowed;
    }

    /**
     * Opens the system usage-access settings screen; unlike the other launchers, this method does
     * not catch exceptions.
     */
    public static void openUsageStatsDialog() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        mContext.startActivity(intent);
    }
}
