/*
 * Times how long a chosen package stays in the foreground and reports success or failure to Lua
 * scripts through shared preferences and Cocos2dxLuaJavaBridge. The static startService sets the
 * target seconds, step and package, and marks a task as running. Once started, onStartCommand
 * schedules RefreshQuickTask every second. That task mirrors the running flag into a JSON switch
 * in "Cocos2dxPrefsFile" and creates or removes the floating window to match. Creating the window
 * starts a MyThread that posts one message per second to myHandler, which counts only while the
 * target package is on top. The count lives in static fields shared by these threads and is also
 * saved as "QuickTask_Info", so a run whose targetTime is 0 resumes from it; stopService compares
 * count with target and reports the result.
 */
package com.brinevik.horse.quicktask;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.ralrelio.tyh.R;
import com.brinevik.horse.floatwindow.FloatServiceManage;
import com.brinevik.horse.floatwindow.FloatWindowManage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickTaskService extends Service {
	
	/** 计时 **/
	private static int timeCount = 0;
	/**
	 * Seconds the target package must stay in front; 0 means unset, which makes MyThread restore
	 * the saved task.
	 */
	private static int targetTime = 0;
	private static String curPackageName = "";
	private Timer timer;
	/**
	 * Counting thread started from the floating-window setup; it is checked before another is
	 * made.
	 */
	private Thread countThread;
	/**
	 * Message code sent by MyThread each second; it must match case 1 in myHandler.
	 */
	private static int startTimerTAG = 1;
	private static int openAPPTime = 15; //开放不监控时间（秒）
	private static int interrupt_time = 20; //所有任务计时打断冻结时间，即该期间内不计时
	
	private Handler handler = new Handler();
	/**
	 * Grace seconds left: while above 0, each tick spends one here instead of counting, and seeing
	 * the target app ends the grace period at once.
	 */
	private static int openTime = openAPPTime; //剩余不监控时间
	
	private static Cocos2dxActivity mActivity = null;
	private static String resultStr = "NO";
	/**
	 * Step "-1" selects the install-check path in stopService, both for the Lua callback and for
	 * clearing the "installed_" entry.
	 */
	private static String step = "0";
	
	/** 前台通知 **/
	private Notification notification;
	
	/**
	 * Set by stopService so the next startService starts the count from 0 again.
	 */
	private static boolean isRestart = true;
    public static boolean isQuickTaskProcessing = false;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		handler = null;
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The timer is made only once, so repeated start commands do not stack extra one-second
		// tasks.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshQuickTask(), 0, 1000);
		}
		
		if(handler == null){
			handler = new Handler();
		}
		
		return START_STICKY;
	}
	
	public static void init(Cocos2dxActivity activity) {
		mActivity = activity;
	}
	
	/** 前台显示通知 **/
	public void startForeground() {
		notification = new Notification(R.drawable.icon,
				String.format(getResources().getString(R.string.earnmoney_timing)), System.currentTimeMillis());
		
		Intent notificationIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(this,
				String.format(getResources().getString(org.cocos2dx.lib.R.string.app_name)),
				String.format(getResources().getString(R.string.earnmoney_timing)), pendingIntent);
		
		startForeground(1, notification);
	}
	
	public static void startService(HashMap<String,String> params) {
		isQuickTaskProcessing = true;
		// The count is kept when the same package is started again without a stop in between;
		// otherwise it restarts from 0.
		if(isRestart || !curPackageName.equals(params.get("packagename"))){
			timeCount = 0;
    		isRestart = false;
    	}
    	// Each start grants a fresh grace period of openAPPTime seconds to reach the target app.
    	openTime = openAPPTime;
    	
    	// A missing "time", "step" or "packagename" returns early, with isQuickTaskProcessing
    	// already true and earlier fields left as they were; a non-numeric time makes parseInt
    	// throw.
    	if(params.get("time")!=null){
    		targetTime = Integer.parseInt(params.get("time"));
    	}else{
    		return;
    	}
    	if(params.get("step")!=null){
    		step = params.get("step");
    	}else{
    		return;
    	}
    	if(params.get("packagename")!=null){
    		curPackageName = params.get("packagename");
    		FloatWindowManage.setQuickTaskPackage(curPackageName);
    	}else{
    		return;
    	}
    	if(params.get("interrupt_time")!=null){
    		// The interrupt grace period falls back to 20 seconds when the caller omits it.
    		interrupt_time = Integer.parseInt(params.get("interrupt_time"));
    	}else{
    		interrupt_time = 20;
    	}
    	resultStr = "NO";
	}
	
	public void stopService() {
		isRestart = true;
		isQuickTaskProcessing = false;
		updateFloatWindowSwitchOpen("false");
		
		// Success needs an exact match. The leave-app path sets the count to twice the target, so
		// it lands in the failure branch whenever the target is above 0.
		if(timeCount == targetTime){
			resultStr = "YES";//YES代表成功
			FloatWindowManage.setQuickTaskPackage(curPackageName);
			makeToast(R.string.completed_coins_come , -1);
			if(step.equals("-1")){
				removePackageName(curPackageName,"installed_");
			}
		}else{
			resultStr = "NO";//NO代表失败
			FloatWindowManage.setQuickTaskPackage("");
			makeToast(R.string.task_disrupted , -1);
		}

		final HashMap<String, String> map = new HashMap<String, String>();
		String functionID = "callbackQuickTaskServiceAndroid";
		// Install checks report to "BootReceiverCheckInstall" with oper "stopInstallService"; all
		// other steps use "callbackQuickTaskServiceAndroid".
		if(step.equals("-1")){
			map.put("oper", "stopInstallService");
			functionID = "BootReceiverCheckInstall";
		}else{ 
			map.put("oper", "stopService");
		}
		map.put("resultStr", resultStr);
		map.put("packagename", curPackageName);
		map.put("step", step);
		if(mActivity != null){
			callback2lua(mActivity,map,functionID);
		}else{
			// Without an activity, only a success is kept, under "QuickTask_Result".
			if(resultStr =="YES"){ 
		    	//无Activity时保存结果
		    	setResult(resultStr);
		    }
		}
	}
	
	public static void interruptService() {
		// Reopens the grace branch in myHandler. With interrupt_time 20, the user has 20 ticks to
		// return to the target app before the task fails.
		openTime = interrupt_time;
	}
	
	public void removePackageName(String name , String common){
		// Only the "installed_" prefix is honoured; any other value means the unprefixed keys.
		if(!common.equals("installed_")){
			common = "";
		}
		SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String strname ="";
		int size = settings.getInt(common+"packagename_size", 0);
		// Slots run from 1 to the stored size. The first matching slot has its package and action
		// time blanked, and the size is left unchanged.
		for(int i = 1 ; i <= size ; i++){
			strname = settings.getString(common+"packagename_"+ i, "");
			if(!strname.equals("") && name.equals(strname)){
				editor.putString(common+"packagename_"+ i, "");
				editor.putString(common+"actiontime_"+ i, "");
				editor.commit();
				break;
			}
		}
	}
	
	private static void callback2lua(Context context,HashMap<String, String> map,String functionID){
    	// The map is stored as JSON under the function name before the Lua call, so the result
    	// remains readable from preferences afterwards.
    	JSONObject jObject = new JSONObject(map);
    	SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(functionID,jObject.toString());
		editor.commit();
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithMap(functionID, map);
    }
	
	private static void makeToast(int reminderId , int time){
		// Toasts are skipped when no activity was registered through init. Callers pass -1 as the
		// format argument when the string uses none.
		if(mActivity != null){
			Toast.makeText(
					mActivity,
					String.format(mActivity.getResources().getString(reminderId) , time), 
					Toast.LENGTH_LONG).show();
		}
	}
	
    @SuppressWarnings("deprecation")
	private Boolean isTargetApp(String packageName) {
    	// A null or empty name is never the target.
    	if (packageName != null && !packageName.equals("")) {
			String curpackageName = null;
			// API 22 and later: takes usage stats from the last five minutes and treats the entry
			// with the latest lastTimeUsed as the foreground app. An empty list leaves the name
			// null, so the result is false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

				long time = System.currentTimeMillis();
				List<UsageStats> stats = mUsageStatsManager.queryUsageStats(
						UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60 * 5, time);

				if (stats != null) {
					SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();

					for (UsageStats usageStats : stats) {
						// Keying by time means two entries with the same lastTimeUsed keep only
						// the later-inserted one.
						mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
					}
					if (mySortedMap != null && !mySortedMap.isEmpty()) {
						curpackageName = mySortedMap
								.get(mySortedMap.lastKey()).getPackageName();
					}
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				@SuppressWarnings("deprecation")
				Field field = null;
				try {
					// API 21: reads the non-public processState field by reflection and accepts a
					// foreground process whose state is 2. If the lookup fails, field stays null,
					// getInt throws inside the try, and no process matches.
					field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
				@SuppressWarnings("deprecation")
				ActivityManager.RunningAppProcessInfo currentInfo = null;
				int PROCESS_STATE_TOP = 2;
                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Integer state = null;
                        try {
                            state = field.getInt(app);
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
                	// The process name is compared with the package name, so only a process whose
                	// name equals the package counts.
                	curpackageName = currentInfo.processName;
                }
			}else {
				// Before API 21: the package of the top activity in the most recent running task.
				@SuppressWarnings("deprecation")
				ActivityManager.RunningTaskInfo info =
				((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(1).get(0);
				ComponentName cn = info.topActivity;
				curpackageName = cn.getPackageName();
			}
			return curpackageName != null && curpackageName.equals(packageName);
		} else {
			return false;
		}
    }
    
    public class MyThread implements Runnable {

		@Override
		public void run() {
			/* 未设置目标时间时，从本地保存的任务信息恢复 */
			if(targetTime == 0){
				Map baseInfo = getQuickTaskInfo();
				if(baseInfo.size() > 0){
					targetTime = Integer.parseInt((String) baseInfo.get("Target_Time"));
					timeCount = Integer.parseInt((String) baseInfo.get("Count_Time"));
					curPackageName = (String) baseInfo.get("QuickTask_Package");
					step = (String) baseInfo.get("QuickTask_Step");
				}
				if(timeCount > targetTime){
					timeCount = 0;
				}
			}
			
			// The count is advanced on the main thread by myHandler. The loop ends when it reaches
			// the target, or when the leave-app path pushes it past.
			while (timeCount < targetTime) {
				try {
					Thread.sleep(1000);
					Message message  = new Message();
					message.what = startTimerTAG;
					myHandler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	}

	final Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// While the switch in preferences is off, ticks are dropped and nothing is counted.
			if(isFloaWindowSwitchOpen()){
				switch (msg.what) {
				case 1: //每秒计时
					if(openTime > 0){ //不监控时间内不计时
						openTime--;
						if(isTargetApp(curPackageName)){
							openTime = 0;
							// Remaining seconds shown in the toast, clamped at 0.
							int curtime = (targetTime - timeCount);
							if(curtime<0){
								curtime=0;
							}
							makeToast(R.string.reminder_try_minutes, curtime); //提示还有多久完成
						}else if (openTime == 0){ //监测到退游戏时间到
							// Doubling the target ends the MyThread loop and makes stopService
							// report failure.
							timeCount = targetTime * 2; //防止再计时
			    			resultStr = "NO";
				    		stopService();
						}
					}else{
						if(isTargetApp(curPackageName)){ 
							timeCount++;
							FloatWindowManage.updateFloatWindowTime(targetTime - timeCount);
							if (timeCount < targetTime) {
								int patient_time = targetTime - timeCount;
								// Reminds every 30 seconds of remaining time. Target 300 and count
								// 240 give 60 left, which is 1 minute and 0 seconds, so
								// be_patient_left1 is shown with 1; 30 left gives 0 minutes and 30
								// seconds, so be_patient_left2 is shown.
								if (patient_time > 0 && patient_time % 30 == 0) {
									int minute_left = Math.abs(targetTime - timeCount) / 60;
									int second_left = Math.abs(targetTime - timeCount) - minute_left * 60;
									if(second_left == 0){
										makeToast(R.string.be_patient_left1 , minute_left);
									}else {
										makeToast(R.string.be_patient_left2 , minute_left);
									}
								}
							} else {
								stopService();
							}
						}else{
							// Leaving the target app starts the interrupt grace period instead of
							// failing at once.
							interruptService();
						}
						// Saved after every tick past the grace period, so a restart can resume
						// from the last count.
						setQuickTaskInfo(targetTime,timeCount,curPackageName,step);
					}
					break;
				case 2: 
					interruptService();
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
    
    class RefreshQuickTask extends TimerTask {
		@Override
		public void run() {
			// onDestroy nulls handler, so ticks that fire after destruction do nothing.
			final Handler handler = QuickTaskService.this.handler;
			if(handler!=null){
				// While a task runs, the switch is forced on every second, which keeps the window
				// branch below active.
				if(isQuickTaskProcessing){
					updateFloatWindowSwitchOpen("true");
	            }
				if(!isFloaWindowSwitchOpen()){
					stopForeground(true);
				}
				if (isFloaWindowSwitchOpen() && !FloatWindowManage.isWindowShowing()) {
					// Window and notification work is posted to the handler rather than run on the
					// timer thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							FloatWindowManage.createFloatWindow(getApplicationContext());
							FloatServiceManage.startTimeService(getApplicationContext());
							startForeground();
							// One counting thread at a time: a window recreated while the count runs
							// starts no other.
							if (countThread == null || !countThread.isAlive()) {
								countThread = new Thread(new MyThread());
								countThread.start();
							}
							try {
								// Sleeps half a second on the handler thread before the first time
								// update.
								Thread.sleep(500);
								FloatWindowManage.updateFloatWindowTime(targetTime - timeCount);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});
				} else if (!isFloaWindowSwitchOpen() && FloatWindowManage.isWindowShowing()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							FloatServiceManage.stopTimeService(getApplicationContext());
							FloatWindowManage.removeFloatWindow(getApplicationContext());
							isQuickTaskProcessing = false;
							stopForeground(true);
								
							// Resets the saved task to a 180-second target with no package, so a
							// later resume starts from defaults.
							setQuickTaskInfo(180, 0, "", "1"); //默认180秒
						}
					});
				}
			}
		}
	}

    // FloatWindow_Switcher
    public void updateFloatWindowSwitchOpen(String str) {
		SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		JSONObject switchOpen = new JSONObject();
		try {
			// Stored as a JSON object {"FloatWindowSwitcher": str} under "FloatWindow_Switcher".
			switchOpen.put("FloatWindowSwitcher", str);
			editor.putString("FloatWindow_Switcher", String.valueOf(switchOpen));
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    public Boolean isFloaWindowSwitchOpen(){
    	SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
    	String params = settings.getString("FloatWindow_Switcher","");
    	if(params.equals("")){
    		return false;
    	}else{
    		try {
				JSONObject obj = new JSONObject(params);
				// Boolean.valueOf is true only for "true", ignoring case. A missing or malformed
				// value reads as off.
				return Boolean.valueOf(obj.getString("FloatWindowSwitcher"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return false;
    }
    
    // Result Result:YES OR NO
    
    private void setResult(String result) {
		SharedPreferences sp = getSharedPreferences("Cocos2dxPrefsFile",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("QuickTask_Result", result);
		editor.commit();
	}
    
    private void setQuickTaskInfo(int target_Time,int count_Time,String package_Name,String step){
    	// Values are written as "key=value" pairs joined by commas without escaping, so package
    	// and step values must not contain ',' or '='.
    	Map quickTaskMap = new HashMap();
    	quickTaskMap.put("Target_Time", target_Time);
    	quickTaskMap.put("Count_Time", count_Time);
    	quickTaskMap.put("QuickTask_Package", package_Name);
    	quickTaskMap.put("QuickTask_Step", step);
    	String mapStrings = transMapToString(quickTaskMap);
    	SharedPreferences sp = getSharedPreferences("Cocos2dxPrefsFile",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("QuickTask_Info", mapStrings);
		editor.commit();
    }
    
    private Map getQuickTaskInfo(){
    	SharedPreferences sp = getSharedPreferences("Cocos2dxPrefsFile",
				MODE_PRIVATE);
    	String mapStrings = sp.getString("QuickTask_Info", "");
    	return transStringToMap(mapStrings);
    }
    
    public Map transStringToMap(String mapString) {
        // "Target_Time=180,Count_Time=0,QuickTask_Package=,QuickTask_Step=1" gives Target_Time
        // "180" and QuickTask_Package null, since a pair with no text after '=' yields only its
        // key. An empty string gives an empty map.
        Map map = new HashMap();
        java.util.StringTokenizer items;
        for (java.util.StringTokenizer entrys = new java.util.StringTokenizer(
                mapString, ","); entrys.hasMoreTokens(); map.put(items
                .nextToken(), items.hasMoreTokens() ? items
                .nextToken() : null))
            items = new java.util.StringTokenizer(entrys.nextToken(), "=");
        return map;
    }
    public String transMapToString(Map map) {
        java.util.Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        // Pairs follow the map's iteration order. A null value is written as an empty string after
        // '='.
        for (java.util.Iterator iterator = map.entrySet().iterator(); iterator
                .hasNext(); sb.append(entry.getKey().toString()).append("=")
                .append(null != entry.getValue() ? entry.getValue().toString()
                        : "").append(iterator.hasNext() ? "," : ""))
            entry = (java.util.Map.Entry) iterator.next();
        return sb.toString();
    }
}
