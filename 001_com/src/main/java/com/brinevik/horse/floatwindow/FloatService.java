/*
 * Runs a check every two seconds on a Timer thread that decides whether the floating window should
 * be created or removed. Each check reads state from FloatWindowManage and posts the window work
 * to the main thread through a Handler. Creating the window also starts FloatTimeService and puts
 * this service in the foreground with a notification. onDestroy cancels the timer and clears the
 * handler, and both tasks check the handler before posting.
 */
package com.brinevik.horse.floatwindow;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ralrelio.tyh.R;

import java.util.Timer;
import java.util.TimerTask;

public class FloatService extends Service 
{
	/**
	 * Created along with the service on the main thread, so it is bound to the main looper and
	 * every posted Runnable, including each window change, runs there rather than on the Timer
	 * thread.
	 */
	private Handler handler = new Handler();
	private Timer timer;
	private Notification notification;

	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}

	@Override
	public void onDestroy() 
	{
		// The timer stops, and a task already running checks its copy of the handler for null.
		if (timer != null) 
		{
			timer.cancel();
		}
		handler = null;
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// The null check stops repeated start requests from adding more timers, so each service
		// instance has one tick every 2000 ms, the first at once.
		if (timer == null) 
		{
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshQuickTask(), 0, 2000);
		}
		if (handler == null) 
		{
			handler = new Handler();
		}
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
	}
	
	class RefreshTask extends TimerTask 
	{
		@Override
		public void run() 
		{
			final Handler handler = FloatService.this.handler;
			if (handler != null) 
			{
				// 获取桌面应用是否开启限时抢开关
				boolean isOpen = FloatWindowManage.isFloaWindowSwitchOpen();

				// 手机位于Home页面并且未显示浮动窗口，开启工作线程
				if (isOpen && FloatWindowManage.isHome(getApplicationContext())
						&& !FloatWindowManage.isCurrentAppTop(getApplicationContext())
						&& !FloatWindowManage.isWindowShowing()) 
				{
					handler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							FloatWindowManage.createFloatWindow(getApplicationContext());
							// 开启计时更新线程
							FloatServiceManage.startTimeService(getApplicationContext());
						}
					});
				}
				else if (FloatWindowManage.isHome(getApplicationContext())
						&& !FloatWindowManage.isCurrentAppTop(getApplicationContext())
						|| !FloatWindowManage.isWindowShowing()) 
				{
					// 手机位于Home页面、非APP页面并且已显示浮动窗口，更新浮动窗口
					if (FloatWindowManage.isHome(getApplicationContext())
							&& !FloatWindowManage.isCurrentAppTop(getApplicationContext())
							&& FloatWindowManage.isWindowShowing()) 
					{
						// Because && binds tighter than ||, the enclosing branch is also entered
						// whenever the window is hidden. This inner test then posts an update only
						// on the home screen, outside this app, with the window showing, and
						// otherwise does nothing.
						handler.post(new Runnable() 
						{
							@Override
							public void run() 
							{
								FloatWindowManage.updateFloatWindow(getApplicationContext());
							}
						});
					}
				}
				// 手机处于非Home页面并且显示浮动窗口，关闭浮动窗口
				else 
				{
					// Reached only when the window is showing and either the home screen is not in
					// front or this app is on top.
					handler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							// 关闭计时时间线程
							FloatServiceManage.stopTimeService(getApplicationContext());
							FloatWindowManage.removeFloatWindow(getApplicationContext());
						}
					});
				}
			}
		}
	}
	
	/**
	 * Sets notificationValue to true so the next quick tick does not leave the foreground. It then
	 * shows notification ID 1, whose texts come from string resources and whose PendingIntent
	 * wraps an empty Intent.
	 */
	public void startForeground() 
	{
		FloatWindowManage.notificationValue = true;
        notification = new Notification(R.drawable.icon,
                String.format(getResources().getString(R.string.earnmoney_timing)), System.currentTimeMillis());

        Intent notificationIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.setLatestEventInfo(this,
                String.format(getResources().getString(org.cocos2dx.lib.R.string.app_name)),
                String.format(getResources().getString(R.string.earnmoney_timing)),
                pendingIntent);
        startForeground(1, notification);   
	}
	
	class RefreshQuickTask extends TimerTask 
	{
		@Override
		public void run() 
		{
			// Copied once, so onDestroy clearing the field cannot make it null between this check
			// and the posts below.
			final Handler handler = FloatService.this.handler;
			if (handler != null) 
			{
				// A false flag is acted on once: the service leaves the foreground and removes its
				// notification, and resetting the flag makes later ticks skip this.
				if (!FloatWindowManage.notificationValue)
				{
					stopForeground(true);
					FloatWindowManage.notificationValue = true;
				}

				// 限时抢开关开启并且未显示浮动窗口，创建浮动窗口
				if (FloatWindowManage.isFloaWindowSwitchOpen() && !FloatWindowManage.isWindowShowing()) 
				{
					handler.post(new Runnable() 
					{
						@Override
						public void run() 
						{		
							FloatWindowManage.createFloatWindow(getApplicationContext());
							// 开启计时更新线程
							FloatServiceManage.startTimeService(getApplicationContext());
							startForeground();
						}
					});
				}
				// 开关关闭但仍显示浮动窗口，或快速任务包名非空且不是目标应用，关闭浮动窗口
				else if ((!FloatWindowManage.isFloaWindowSwitchOpen() && FloatWindowManage.isWindowShowing()) || 
						(!FloatWindowManage.getQuickTaskPackage().equals("") && !FloatWindowManage.isTargetApp(FloatWindowManage.getQuickTaskPackage())))
				{
					// An empty quick-task package skips the target-app test, so in that case only
					// a closed switch with a showing window leads here.
					handler.post(new Runnable() 
					{
						@Override
						public void run() 
						{
							// 关闭计时时间线程
							FloatServiceManage.stopTimeService(getApplicationContext());
							FloatWindowManage.removeFloatWindow(getApplicationContext());
						}
					});
				}
			}
		}
	}
}
