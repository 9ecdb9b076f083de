/*
 * Caches the screen size and status-bar height after initScreen gets a WindowManager. Before that,
 * the getters give fallback values, and the status-bar height stays 0.
 */
package com.brinevik.horse.floatwindow;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenUtils {
    private static int screenW;
    private static int screenH;
    private static int statusBarHeight;

    public static WindowManager mWindowManager;

    public static void initScreen(WindowManager windowManager, Activity activity)
    {
        if (windowManager == null) {
            return;
        }

        mWindowManager = windowManager;
        DisplayMetrics metric = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        screenW = mWindowManager.getDefaultDisplay().getWidth();
        screenH = mWindowManager.getDefaultDisplay().getHeight();
        statusBarHeight = getSysStatusBarHeight(activity);
    }

    private static int getSysStatusBarHeight(Activity activity) {
        if (activity == null) {
            // 38 pixels is also the fallback used below when the reflection lookup fails.
            return 38;
        }

        int statusHeight = 0;
        try {
            // Reads the platform's internal status_bar_height dimension id by reflection and turns
            // it into pixels with the activity's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int resourceId = (Integer) field.get(object);
            statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            statusHeight = 38;
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static int getScreenW() {
        // 720 and 1280 are returned until initScreen has run with a WindowManager, so snapping and
        // default positions still work then.
        return mWindowManager == null ? 720 : screenW;
    }

    public static int getScreenH() {
        return mWindowManager == null ? 1280 : screenH;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }
    
}
