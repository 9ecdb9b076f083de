/*
 * Counts down several per-item timers once a second and refreshes the floating window on each
 * tick. onStartCommand loads saved JSON from the Cocos2dx preferences, turns each stored end time
 * into remaining seconds, and starts the Timer once. Each tick posts to the main-thread handler,
 * where checkItemTime reports items that reach zero to FloatWindowManage before the window is
 * updated. A count of -1 means there is nothing to count.
 */
package com.brinevik.horse.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatTimeService extends Service 
{
	private Handler handler = new Handler();
	private Timer timer;
	/**
	 * Seconds per tick. It sets the timer period (interval * 1000 ms) and the amount taken off
	 * each counter, so the counters stay in seconds.
	 */
	private int interval = 1;
	
	// 秀秀屋剩余定时器
	private long xiuxiwuTime = -1;
	// 限时秒杀剩余定时器
	private long miaoshaTime = -1;
	// 转盘剩余定时器
	private long zhuanpanTime = -1;
	// 签到剩余定时器
	private long checkinTime = -1;
	// 秀秀屋顺序
	private String xiuxiwuSort = "1";
	// 限时秒杀顺序
	private String miaoshaSort = "2";
	// 抽奖顺序
	private String zhuanpanSort = "4";
	// 签到顺序
	private String checkinSort = "3";
	// 浮动窗口数据
	private String floatWindow_Data = "";
	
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
		if (timer == null) 
		{
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, interval * 1000);
		}
		if (handler == null) 
		{
			handler = new Handler();
		}
		
		// Must be read before the getItemData calls that parse it. The first tick's Runnable runs
		// on the main thread only after this method returns, so it sees these values.
		floatWindow_Data = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).getString("FloatWindow_Exit_Data", "");
		xiuxiwuTime = getItemData("xiuxiwu");
		miaoshaTime = getItemData("miaosha");
		zhuanpanTime = getItemData("zhuanpan");
		checkinTime = getItemData("checkin");
		return super.onStartCommand(intent, flags, startId);
	}
	
	class RefreshTask extends TimerTask 
	{
		@Override
		public void run() 
		{
			final Handler handler = FloatTimeService.this.handler;
			if (handler != null) 
			{
				handler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						checkItemTime();
						FloatWindowManage.updateFloatWindow(getApplicationContext());
					}
				});
			}
		}
	}
	
	/**
	 * Returns the remaining seconds for one item, or -1 when there is no data or the JSON fails to
	 * parse, and stores that item's sort value on the way.
	 */
	public long getItemData(String type) 
	{
		long rest = -1;
		if (floatWindow_Data.equals("")) 
		{
			return rest;
		}
		else
		{
			try 
			{
				JSONObject json = new JSONObject(floatWindow_Data);
				// The value under type is read as text and then parsed again as its own object
				// holding rest and sort.
				String typeDataStr = json.getString(type);
				JSONObject typeJson = new JSONObject(typeDataStr);
				rest = Long.parseLong(typeJson.getString("rest"));
				String sort = typeJson.getString("sort");
				
				// 相减定时器
				if (rest != -1 && rest != 0) 
				{
					// Any rest other than 0 or -1 is an end time in epoch seconds: rest 5000 with
					// now 4900 gives 100. A past end time gives a negative result.
					long now = System.currentTimeMillis() / 1000;
					rest -= now;
				}
				if (type == "xiuxiwu") 
				{
					xiuxiwuSort = sort;
				}
				else if (type == "miaosha") 
				{
					miaoshaSort = sort;
				}
				else if (type == "zhuanpan") 
				{
					zhuanpanSort = sort;
				}
				else if (type == "checkin") 
				{
					checkinSort = sort;
				}
				return rest;
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				rest = -1;
				return rest;
			}
		}
	}
	
	public void checkItemTime() 
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// A count of exactly 0 sends the type, the sort and state YES, then becomes -1, which no
		// branch touches again. A start value of 100 reaches 0 after 100 ticks and fires on the
		// next one.
		if (xiuxiwuTime == 0) 
		{
			params.clear();
			params.put("float_type", "xiuxiwu");
			params.put("float_sort", xiuxiwuSort);
			params.put("float_state", "YES");
			FloatWindowManage.updateFloatWindowData(params);
			xiuxiwuTime = -1;
		}
		else if (xiuxiwuTime > 0)
		{
			xiuxiwuTime -= interval;
		}
		
		if (miaoshaTime == 0) 
		{
			params.clear();
			params.put("float_type", "miaosha");
			params.put("float_sort", miaoshaSort);
			params.put("float_state", "YES");
			FloatWindowManage.updateFloatWindowData(params);
			miaoshaTime = -1;
		}
		else if (miaoshaTime > 0)
		{
			miaoshaTime -= interval;
		}
		
		if (checkinTime == 0) 
		{
			params.clear();
			params.put("float_type",  "checkin");
			params.put("float_sort",  checkinSort);
			params.put("float_state", "YES");
			FloatWindowManage.updateFloatWindowData(params);
			checkinTime = -1;
		}
		else if (checkinTime > 0)
		{
			checkinTime -= interval;
		}
		
		// Unlike the three items above, this one also fires for a negative count, such as an end
		// time already past when loaded.
		if (zhuanpanTime <= 0 && zhuanpanTime != -1) 
		{
			params.clear();
			params.put("float_type",  "zhuanpan");
			params.put("float_sort",  zhuanpanSort);
			params.put("float_state", "YES");
			FloatWindowManage.updateFloatWindowData(params);
			zhuanpanTime = -1;
		}
		else if (zhuanpanTime > 0)
		{
			zhuanpanTime -= interval;
		}
	}
}
