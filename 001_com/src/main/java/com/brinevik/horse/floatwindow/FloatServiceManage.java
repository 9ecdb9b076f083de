/*
 * Static helpers that start and stop FloatService and FloatTimeService with explicit intents.
 */
package com.brinevik.horse.floatwindow;

import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FloatServiceManage
{
	public static Cocos2dxActivity mActivity;
	
	/**
	 * Must run before startService or stopService, because both build their intent from mActivity.
	 */
	public static void init(Cocos2dxActivity activity)
	{
		mActivity = activity;
		FloatWindowManage.init(activity);
		// 开启浮动窗口服务
		startService();
	}
	
	public static void startService()
	{
		Intent it = new Intent(mActivity, FloatService.class);
		mActivity.startService(it);
	}
	
	public static void stopService()
	{
		Intent it = new Intent(mActivity, FloatService.class);
		mActivity.stopService(it);
	}
	
	/**
	 * If FloatTimeService is already running, this only delivers another onStartCommand, which
	 * reloads its saved counters.
	 */
	public static void startTimeService(Context mContext)
	{
		Intent it = new Intent(mContext, FloatTimeService.class);
		mContext.startService(it);
	}
	
	public static void stopTimeService(Context mContext)
	{
		Intent it = new Intent(mContext, FloatTimeService.class);
		mContext.stopService(it);
	}
}
