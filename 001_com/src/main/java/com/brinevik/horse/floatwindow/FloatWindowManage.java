/*
 * Shows a draggable overlay button that moves the user between this app and a configured "quick
 * task" app, and keeps the button's state in SharedPreferences. init stores the app's own package
 * name, and createFloatWindow adds the FloatWindowView to the WindowManager at its saved position.
 * Touch handling in FloatWindowView calls back into updateViewPosition, goToBoundary and
 * clickFloatWindow. All state is static: the window, its layout params, the contexts and two
 * 10-second locks that stop repeated launches. The icon slots, switch flag and position are stored
 * in three preference files that other parts of the app also read and write.
 */
package com.brinevik.horse.floatwindow;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelio.tyh.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.ATAppManager;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowManage {

    /**
     * Package read from preferences on each click; it is the app that clickFloatWindow opens or
     * checks for.
     */
    public static String curQuickTaskPackage;
    public static WindowManager windowManager;    // 通过系统服务来创建WindowManager
    public static FloatWindowView floatWindow;
    public static WindowManager.LayoutParams floatWindowParams;
    /**
     * Context of the last create or remove call; openMainApp and updateFloatWindowData prefer it
     * over mActivity.
     */
    public static Context mContext;
    public static Cocos2dxActivity mActivity;
    public static Boolean notificationValue = true;
    private static TextView textTime;
    private static TextView textNeed;
    private static TextView textFinish;
    /**
     * Lock set for 10 s after openMainApp fires, so repeated taps while the launch is pending do
     * nothing but the shrink animation.
     */
    private static Boolean isMainAppOpen = false;
    /**
     * Lock set for 10 s after the target app is opened; it is cleared early by removeFloatWindow.
     */
    private static Boolean isTargetAppOpen = false;

    /**
     * Must run before createFloatWindow or clickFloatWindow is used, because most helpers return
     * early or use defaults while mActivity is null.
     */
    public static void init(Cocos2dxActivity activity) {
        mActivity = activity;

        // 首次存储悬浮窗点击后返回的App包名
        SharedPreferences settings = mActivity.getSharedPreferences("MainPackageName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("mainPackageName", ATAppManager.getPackageName());
        editor.commit();
    }

    /**
     * Does nothing if a window already exists, so repeated calls are harmless. ScreenUtils is
     * initialised first because getFloatWindowPosition and goToBoundary need the screen size.
     */
    public static void createFloatWindow(Context context) {
        mContext = context;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        ScreenUtils.initScreen(windowManager, mActivity);

        if (floatWindow == null) {
            // The view must be built before the params below, because its constructor sets the
            // static viewWidth and viewHeight they copy.
            floatWindow = new FloatWindowView(context);
            textNeed = (TextView) floatWindow.findViewById(R.id.time_need);
            textTime = (TextView) floatWindow.findViewById(R.id.time_text);
            textFinish = (TextView) floatWindow.findViewById(R.id.time_finish);

            // The params object outlives removeFloatWindow, so these settings are made once and
            // reused each time the window is recreated.
            if (floatWindowParams == null) {
                floatWindowParams = new WindowManager.LayoutParams();
                floatWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;  // Toast 类型窗口
                floatWindowParams.format = PixelFormat.RGBA_8888;   // 图片格式，效果为背景透明
                // Not-touch-modal lets touches outside the button reach the app behind it, and
                // not-focusable keeps key input with that app.
                floatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL      // 不能抢占聚焦点
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;                       // 不能抢占聚焦点
                floatWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

                // 悬浮窗口初始大小与位置
                floatWindowParams.width = FloatWindowView.viewWidth;
                floatWindowParams.height = FloatWindowView.viewHeight;
                // This metrics object is never filled, so x and y start at 0; the saved position
                // applied after addView sets the real place.
                DisplayMetrics metric = new DisplayMetrics();
                floatWindowParams.x = metric.widthPixels;
                floatWindowParams.y = (int)(metric.heightPixels * 0.5);
            }

            floatWindow.setLayoutParams(floatWindowParams);
            windowManager.addView(floatWindow, floatWindowParams);

            // Restores the last saved spot, or the default right-edge, mid-height spot when
            // nothing is saved.
            HashMap<String, Float> posMap = getFloatWindowPosition();
            float xInScreen = posMap.get("xInScreen");
            float yInScreen = posMap.get("yInScreen");
            float xInView = posMap.get("xInView");
            float yInView = posMap.get("yInView");

            FloatWindowManage.updateViewPosition(xInScreen, xInView, yInScreen, yInView);
        }
    }

    /**
     * Besides removing the view, this records the switch as "false" so isFloaWindowSwitchOpen
     * reports it closed, and it clears both launch locks so a new window starts unlocked.
     */
    public static void removeFloatWindow(Context context) {
        mContext = context;

        if (floatWindow != null && windowManager != null) {
            windowManager.removeView(floatWindow);
            floatWindow = null;

            updateFloatWindowSwitchOpen("false");

            isMainAppOpen = false;
            isTargetAppOpen = false;
        }
    }

    /**
     * Stored in the shared Cocos2dx preference file, so code outside this class can also read or
     * set it.
     */
    public static void setQuickTaskPackage(String targetPackage) {
        if (mActivity != null) {
            SharedPreferences settings = mActivity.getSharedPreferences("Cocos2dxPrefsFile",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("QuickTask_Package", targetPackage);
            editor.commit();
        }
    }

    public static String getQuickTaskPackage() {
        return mActivity == null ? "" : mActivity.getSharedPreferences("Cocos2dxPrefsFile",Context.MODE_PRIVATE).getString("QuickTask_Package", "");
    }

    /**
     * A positive time shows the countdown, for example 15 shows "15s" with the "need" label. Zero
     * or less hides both and shows the finished label. The TextViews are assigned only in
     * createFloatWindow.
     */
    public static void updateFloatWindowTime(int time) {
        if (time > 0) {
            textTime.setText(time + "s");

            textNeed.setVisibility(View.VISIBLE);
            textTime.setVisibility(View.VISIBLE);
            textFinish.setVisibility(View.INVISIBLE);
        } else {
            textFinish.setVisibility(View.VISIBLE);

            textNeed.setVisibility(View.INVISIBLE);
            textTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the icon from slots 1..fwindow_size in order. The first slot whose state is "YES"
     * decides the drawable, and an unknown type falls back to the default icon. If no slot is
     * "YES", the default icon is set.
     */
    public static void updateFloatWindow(Context context) {
        if (context != null) {
            SharedPreferences settings = null;

            try {
                settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            } catch(Exception e) {
                e.printStackTrace();
            }

            int size = settings.getInt("fwindow_size", 0);

            if (floatWindow != null) {
                ImageView imageView = (ImageView) floatWindow.findViewById(R.id.float_icon);
                for (int i = 1; i <= size; i++) {
                    String type = settings.getString("fwindow_type_" + i, "default");
                    String state = settings.getString("fwindow_state_" + i, "NO");
                    if (state.equals("YES")) {
                        int drawableId = R.drawable.float_default;

                        if (type.equals("checkin")) {
                            drawableId = R.drawable.float_checkin;
                        } else if (type.equals("xiuxiwu")) {
                            drawableId = R.drawable.float_xiuxiwu;
                        } else if (type.equals("zhuanpan")) {
                            drawableId = R.drawable.float_zhuanpan;
                        } else if (type.equals("miaosha")) {
                            drawableId = R.drawable.float_miaosha;
                        }

                        // Comparing constant states skips setImageDrawable when the same drawable
                        // is already shown.
                        if (!imageView.getDrawable().getConstantState().equals(context.getResources().getDrawable(drawableId).getConstantState())) {
                            imageView.setImageDrawable(context.getResources().getDrawable(drawableId));
                        }
                        return;
                    }
                }
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.float_default));
            }
        }
    }

    /**
     * Writes a JSON marker such as {"from_float":"YES","OpenType":"checkin"} for the main app to
     * read, taking OpenType from the first "YES" slot. It then launches the package saved by init.
     */
    public static void openMainApp() {
        if (mContext != null) {
            SharedPreferences settings = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            int size = settings.getInt("fwindow_size", 0);
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("from_float", "YES");
            for (int i = 1; i <= size; i++) {
                String type = settings.getString("fwindow_type_" + i, "default");
                String state = settings.getString("fwindow_state_" + i, "NO");
                if (state.equals("YES")) {
                    map.put("OpenType", type);
                    break;
                }
            }
            // The marker is committed before the launch, so it is already on disk when the main
            // app reads it on start.
            editor.putString("OpenFromFloatWindow", new JSONObject(map).toString());
            editor.commit();
        }

        if (mContext != null) {
            try {
                SharedPreferences preferences = mContext.getSharedPreferences("MainPackageName", Context.MODE_PRIVATE);
                String appID = preferences.getString("mainPackageName", "com.ralrelio.horse");
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(appID);
                // Any exception from the package lookup or the launch is caught and ignored, so a
                // failed launch leaves no trace.
                mContext.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Subtracting the touch offset inside the view keeps the point under the finger fixed while
     * dragging. Example: finger at screen x 400 that touched the view at x 30 gives window x 370.
     * floatWindowParams must already exist, which createFloatWindow ensures.
     */
    public static void updateViewPosition(float xInScreen, float xInView, float yInScreen, float yInView) {
        floatWindowParams.x = (int) (xInScreen - xInView);
        floatWindowParams.y = (int) (yInScreen - yInView);
        if (floatWindow != null && windowManager != null) {
            windowManager.updateViewLayout(floatWindow, floatWindowParams);  // 刷新显示
        }
    }

    /**
     * Snaps horizontally to the nearer edge and keeps the y value. Example on a 720-wide screen:
     * release at x 500 is past 360, so toPosX = 720 + xInView and the window x becomes 720.
     * Release at 200 gives toPosX = xInView and window x 0.
     */
    public static void goToBoundary(float xInScreen, float xInView, float yInScreen, float yInView) {
        // 如果停留在屏幕左边，则移动到左边边界
        float toPosX = xInView;
        if (xInScreen > ScreenUtils.getScreenW() * 0.5) { //如果停留在屏幕右边，则移动到右边边界
            toPosX = (ScreenUtils.getScreenW() + xInView);
        }
        updateViewPosition(toPosX, xInView, yInScreen, yInView);

        // The snapped values are saved in the same form updateViewPosition takes, so the next
        // createFloatWindow restores the snapped place.
        saveCurrentPosition(toPosX, xInView, yInScreen, yInView);
    }

    public static void saveCurrentPosition(float xInScreen, float xInView, float yInScreen, float yInView) {
        if (mActivity != null) {
            SharedPreferences settings = mActivity.getSharedPreferences("floatwindow_pos", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat("xInScreen", xInScreen);
            editor.putFloat("yInScreen", yInScreen);
            editor.putFloat("xInView", xInView);
            editor.putFloat("yInView", yInView);
            editor.commit();
        }
    }

    /**
     * Defaults are x at the screen width, y at half the height and a 30-pixel view offset. On a
     * 720x1280 screen the window lands at x 690 and y 610.
     */
    public static HashMap<String, Float> getFloatWindowPosition() {
        HashMap<String, Float> hashmap = new HashMap<String, Float>();

        // 默认初始位置(当APP启动时，上次退出时的位置)
        if (mActivity == null) {
            hashmap.put("xInScreen", (float)ScreenUtils.getScreenW());
            hashmap.put("yInScreen", (float)(ScreenUtils.getScreenH() * 0.5));
            hashmap.put("xInView", 30.0f);
            hashmap.put("yInView", 30.0f);
        } else {

            SharedPreferences settings = mActivity.getSharedPreferences("floatwindow_pos", Context.MODE_PRIVATE);
            float xInScreen = settings.getFloat("xInScreen", (float)ScreenUtils.getScreenW());
            float yInScreen = settings.getFloat("yInScreen", (float)(ScreenUtils.getScreenH() * 0.5));
            float xInView = settings.getFloat("xInView", 30);
            float yInView = settings.getFloat("yInView", 30);

            hashmap.put("xInScreen", xInScreen);
            hashmap.put("yInScreen", yInScreen);
            hashmap.put("xInView", xInView);
            hashmap.put("yInView", yInView);
        }

        return hashmap;
    }

    /**
     * Checks whether the top task belongs to any package that handles the HOME intent. A
     * SecurityException makes it return true.
     */
    public static boolean isHome(Context context){
        if (context == null) {
            return false;
        }

        boolean ret = false;

        try {
            ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
            ret = getHomes(context).contains(rti.get(0).topActivity.getPackageName());
        } catch(SecurityException e){
            e.printStackTrace();
            ret = true;
        }

        return ret;
    }

    /**
     * From Lollipop on, it reads the hidden processState field by reflection and takes the first
     * foreground process whose state is 2 as the top one. It then compares that process name with
     * this app's package. Earlier versions check the top task's package. A SecurityException
     * returns true.
     */
    public static boolean isCurrentAppTop(Context context) {
        if (context == null) {
            return false;
        }

        boolean ret = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String curpackageName = null;
                Field processStateField = null;
                int PROCESS_STATE_TOP = 2;
                try {
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActivityManager.RunningAppProcessInfo currentInfo = null;
                ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Integer state = null;
                        try {
                            state = processStateField.getInt(app);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (state != null && state == PROCESS_STATE_TOP) {
                            currentInfo = app;
                            break;
                        }
                    }
                }

                if (currentInfo != null) {
                    curpackageName = currentInfo.processName;
                }

                ret = (curpackageName == null) ? false : curpackageName.equals(context.getPackageName());
            } else {
                ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
                String curpackageName = rti.get(0).topActivity.getPackageName();

                ret = curpackageName.equals(context.getPackageName());
            }
        } catch(SecurityException e) {
            e.printStackTrace();
            ret = true;
        }

        return ret;
    }

    /**
     * Collects every package that resolves a main HOME intent, so launchers are found by their
     * intent and not by name.
     */
    private static List<String> getHomes(Context context) {
        List<String> names = new ArrayList<String>();

        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo ri : resolveInfo) {
                names.add(ri.activityInfo.packageName);
            }
        }
        return names;
    }

    public static boolean isWindowShowing() {
        return floatWindow != null;
    }

    /**
     * Stores one icon slot from params (float_type, float_state, float_sort, and float_size). When
     * no size is stored yet, float_size or 4 becomes the slot count. If a slot already holds
     * float_type, only its state changes.
     */
    public static void updateFloatWindowData(HashMap<String, String> params) {
        SharedPreferences settings = null;
        if (mActivity != null || mContext != null) {
            if (mContext != null) {
                settings = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            } else if (mActivity != null) {
                settings = mActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            }
        } else {
            return;
        }

        SharedPreferences.Editor editor = settings.edit();

        String float_type = params.get("float_type");
        String float_sort;
        String float_state = params.get("float_state");

        // Example: nothing stored and no float_size gives size 4, and slots 1 to 4 are searched
        // for the type.
        int size = settings.getInt("fwindow_size", 0);
        if (size == 0) {
            int float_size = 4;
            String float_size_str = params.get("float_size");

            if (float_size_str != null) {
                float_size = Integer.valueOf(float_size_str);
            }
            size = float_size;
        }
        editor.putInt("fwindow_size", size);
        for (int i = 1; i <= size; i++) {
            String fw_type = settings.getString("fwindow_type_" + i, "default");
            if (fw_type.equals(float_type)) {
                editor.putString("fwindow_state_" + i, float_state);
                editor.commit();
                return;
            }
        }

        // Reached only when no slot matches; the new type is written at the index given by
        // float_sort, and a missing or non-numeric value makes parseInt throw. fwindow_size is not
        // raised here.
        float_sort = params.get("float_sort");
        int newSize = Integer.parseInt(float_sort);
        editor.putString("fwindow_state_" + newSize, float_state);
        editor.putString("fwindow_sort_" + newSize, float_sort);
        editor.putString("fwindow_type_" + newSize, float_type);
        editor.commit();
    }

    /**
     * Returns whether packageName is the app in front, using a different method on each API level.
     * Empty input, or a missing mActivity, returns false.
     */
    public static boolean isTargetApp(String packageName) {
        boolean ret = false;
        String curpackageName = null;

        if (packageName == null || packageName.equals("") || mActivity == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) mActivity.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is the last 5 minutes (1000 * 60 * 5 = 300000 ms); without usage-access
            // permission the list may be empty, leaving curpackageName null and the result false.
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60 * 5, time);

            if (stats != null) {
                // Keys are last-use times, so lastKey gives the most recent app; two stats with
                // the same time keep only the later-inserted one.
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    curpackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Field processStateField = null;
            int PROCESS_STATE_TOP = 2;
            try {
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ActivityManager.RunningAppProcessInfo currentInfo = null;
            ActivityManager am = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : appList) {
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer state = null;
                    try {
                        state = processStateField.getInt(app);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (state != null && state == PROCESS_STATE_TOP) {
                        currentInfo = app;
                        break;
                    }
                }
            }
            if (currentInfo != null) {
                curpackageName = currentInfo.processName;
            }
        } else {
            ActivityManager activityManager = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);

            ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;

            curpackageName = cn.getPackageName();
        }

        if (curpackageName != null && curpackageName.equals(packageName)){
            ret = true;
        }
        return ret;
    }

    /**
     * The flag is stored as JSON, for example {"FloatWindowSwitcher":"true"}. Boolean.valueOf
     * gives true only for "true" in any case. An empty or unparsable value, or a missing
     * mActivity, gives false.
     */
    public static Boolean isFloaWindowSwitchOpen() {
        Boolean isFloatWindowSwitchOpen = false;

        if (mActivity == null) {
            isFloatWindowSwitchOpen = false;
        } else {
            String params = mActivity.getSharedPreferences("Cocos2dxPrefsFile",Context.MODE_PRIVATE).getString("FloatWindow_Switcher", "");
            if (params.equals("")) {
                return false;
            } else {
                try {
                    JSONObject revParams = new JSONObject(params);
                    String switchFlag = revParams.getString("FloatWindowSwitcher");
                    isFloatWindowSwitchOpen = Boolean.valueOf(switchFlag);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return isFloatWindowSwitchOpen;
    }

    /**
     * Writes the JSON form that isFloaWindowSwitchOpen parses; mActivity must be set or nothing is
     * stored.
     */
    public static void updateFloatWindowSwitchOpen(String switchFlag) {
        if (mActivity != null) {
            SharedPreferences settings = mActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            JSONObject switchOpen = new JSONObject();

            try {
                switchOpen.put("FloatWindowSwitcher", switchFlag);
                editor.putString("FloatWindow_Switcher", String.valueOf(switchOpen));
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    public static void clickFloatWindow(final View floatWindowView) {
        if (mActivity != null) {

            curQuickTaskPackage = getQuickTaskPackage();

            // The 10-second lock stops repeated taps from launching the target again before it
            // reaches the front.
            if (!isTargetApp(curQuickTaskPackage) && !isTargetAppOpen) {
                ATAppManager.openApp(curQuickTaskPackage);
                isTargetAppOpen = true;

                // 10s后遗留任务自动解锁
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isTargetAppOpen = false;
                    }
                }, 10000);
            } else if (isTargetApp(curQuickTaskPackage) && !isMainAppOpen && !isCurrentAppTop(mActivity)){
                openMainApp();
                isMainAppOpen = true;

                // 10s后遗留任务自动解锁
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isMainAppOpen = false;
                    }
                }, 10000);
            } else {
                // Scales to half and back after 200 ms as visible feedback when no launch happens.
                floatWindowView.setScaleX(0.5f);
                floatWindowView.setScaleY(0.5f);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        floatWindowView.setScaleX(1.0f);
                        floatWindowView.setScaleY(1.0f);
                    }
                }, 200);
            }
        }
    }
}
