/*
 * Runs the countdown for a timed app task and keeps the task lists in the Cocos shared
 * preferences. startService records the target time, package and step, then binds MyBindService.
 * Once connected, a thread sends the static handler one tick per second, and the handler counts
 * seconds while FloatWindowManage.isTargetApp accepts the package, otherwise spending ticks on a
 * grace window. stopService reports YES only when the count equals the target exactly, then stores
 * the result, calls a global Lua function and unbinds. init must supply the activity before any of
 * this runs.
 */
package com.brinevik.horse.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.ralrelio.tyh.R;
import com.brinevik.horse.floatwindow.FloatWindowManage;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class ServiceManage{

    public  static MyBindService myService;	
    /**
     * Seconds counted while the target app was accepted. startService resets it on a restart or
     * package change, and the handler pushes it to twice the target when a grace window runs out.
     */
    public static int timeCount =0;
    public static int targetTime =0 ; //secs
    /**
     * True before the first task and after each stopService, so the next startService resets
     * timeCount; while it is false, restarting the same package keeps the count.
     */
    private static boolean isRestart = true;

    /**
     * Handler message codes: 1 is a tick and 2 asks for an interrupt.
     */
    public static int startTimerTAG =1;
    public static int stopTimerTAG =2;    
    public static int openAPPTime = 15;//openapp remind time
    public static int interrupt_time = 20;//interrupt_time
    
    /**
     * Grace countdown in ticks; while it is above 0, the handler spends ticks on it instead of
     * counting task time.
     */
    public static int openTime = ServiceManage.openAPPTime;

    public static boolean isBound = false;	
    public static Cocos2dxActivity mContext = null;	
    /**
     * Set to YES in stopService only when the count hit the target exactly, and sent to Lua there.
     */
    public static String resultStr = "NO";
    /**
     * A value of -1 marks an install task, which routes the result to BootReceiverCheckInstall
     * instead of the regular callback.
     */
    public static String step = "0";  
    public static String curPackageName = "";
    public static ServiceConnection connection = new ServiceConnection(){
        public void onServiceConnected(ComponentName className,IBinder service){
	        // isBound marks a live binding. Only stopService clears it, and it reports and unbinds
	        // only while isBound is set.
	        isBound = true;
            // Each connection starts a new ticking thread.
            dosomething();
        }
        public void onServiceDisconnected(ComponentName className){
            myService = null;
        }
    };	 
    static final Handler handler = new Handler(){ 
	    public void handleMessage(Message msg) { 
	       switch (msg.what) { 
		       case 1:
		           // A grace tick either ends the window at once when the target app is accepted,
		           // showing targetTime minus timeCount floored at 0, or ends the task with NO
		           // when the window reaches 0.
		           if(openTime>0){
		               openTime--; 	               
		               if(mContext!=null && FloatWindowManage.isTargetApp(curPackageName)){    
		                openTime = 0;          
		                int curtime =  targetTime-timeCount;
		                if(curtime<0){
		                	curtime = 0;
		                }
		                Toast.makeText(mContext, 
		                String.format(mContext.getResources().getString(R.string.reminder_try_minutes),curtime),Toast.LENGTH_LONG).show();
		               }
		               else if(mContext!=null && openTime==0){
			                // Doubling the target keeps timeCount from equalling any positive
			                // targetTime, so stopService reports NO and the ticking thread's loop
			                // exits.
			                timeCount = targetTime*2;
			                resultStr = "NO";
			                stopService();
			           }
		           }else{	
				       // A normal tick adds a second only while the target app is accepted;
				       // otherwise interruptService opens a grace window of interrupt_time ticks.
				       if(FloatWindowManage.isTargetApp(curPackageName)){
				           	timeCount= timeCount+1;
				            //update float window time
				            FloatWindowManage.updateFloatWindowTime(targetTime-timeCount);
				            /*时间到，结束*/
				            if(timeCount < targetTime){			            
	                            // Shows a reminder at every 30 seconds left. With 90 left, min is
	                            // 1 and sec is 30, so the second message is used; with 120 left,
	                            // min is 2 and sec is 0, so the first is used.
	                            if(mContext!=null && targetTime-timeCount>0 && (targetTime-timeCount)%30==0){		                    
		                        int min =  Math.abs(targetTime-timeCount)/60;
		                        int sec = Math.abs(targetTime-timeCount)-min*60;
		                        if(sec == 0)
			                       Toast.makeText(mContext,String.format(mContext.getResources().getString(R.string.be_patient_left1),min), Toast.LENGTH_LONG).show();
                                else
			                       Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.be_patient_left2),min), Toast.LENGTH_LONG).show();
                                }
				            }else{
				                // Reached on the tick where timeCount climbs to targetTime, so
				                // stopService finds them equal and reports YES.
				                stopService();
				            }
			            } //判断是否有切换回APP，退出倒计时
			            else{
				            interruptService();
				        }
		           }
		           break;
		       case 2:
		    	   //中断服务
		    	   interruptService();
		           break;
               default:
	                break;    
               } 
		       super.handleMessage(msg); 
	       } 
	   }; 
    /**
     * Must run before startService and the preference helpers, which all read preferences or bind
     * through mContext.
     */
    static public void init (Cocos2dxActivity ctx){
        mContext = ctx;
    }
    
    /**
     * Arms a countdown from the params map. The float window is switched on and openTime is reset
     * before any checks. Only when time, step and packagename are all present does it go on to set
     * interrupt_time, clear the quick task package and bind the service. The time must be an
     * integer string.
     */
    static public void startService(HashMap<String, String> params){
        //this place need show float windown
    	FloatWindowManage.updateFloatWindowSwitchOpen("true");
        //reset the count on restart or when the package changes
        if(isRestart || !curPackageName.equals(params.get("packagename")))
        {                     
           timeCount =0;
           isRestart = false;
        }
    	// Every call starts ticking in grace mode with the full openAPPTime.
    	openTime = openAPPTime;
        if(null != params.get("time")){
        	targetTime = Integer.parseInt(params.get("time")); 
        if(null != params.get("step")){
            	step = params.get("step");
        if(null != params.get("packagename") ){  
            	curPackageName =params.get("packagename");
            	FloatWindowManage.curQuickTaskPackage = params.get("packagename");
        // interrupt_time falls back to 20 ticks when absent, so every call replaces any earlier
        // custom value.
        if(null != params.get("interrupt_time") ){  
                interrupt_time = Integer.parseInt(params.get("interrupt_time"));     
        }else{
                interrupt_time = 20;     
        }          
	        resultStr = "NO";    
	        FloatWindowManage.setQuickTaskPackage("");
	        // Binding is posted to the UI thread, and onServiceConnected then starts the ticking
	        // thread.
	        mContext.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                try{
	                	
				        Intent intent= new Intent(mContext,MyBindService.class);
				        mContext.bindService(intent, connection, android.content.Context.BIND_AUTO_CREATE);
	                	
	                }catch(Exception e){
	                    e.printStackTrace();
	                }
	            }
	        });
                            
        }
        }
        }  
    }//end startService

	/**
	 * isRestart is set on every call, so the next startService resets the count. Reporting and
	 * unbinding happen only while isBound is set, which limits them to once per binding.
	 */
	static public void stopService(){
    	isRestart = true;
        // The float window is removed only when the target app is not accepted at this moment.
        if (!FloatWindowManage.isTargetApp(curPackageName))
        {
            FloatWindowManage.removeFloatWindow(mContext);
        }
		if(isBound){
			isBound = false; //stop init flag  
            FloatWindowManage.notificationValue = false;         
			// Success needs exact equality, so a stop before the count reaches the target reports
			// NO, as does a count pushed to twice the target.
			if(timeCount == targetTime){
				//结果回调// 调用lua里的回调方法
				resultStr = "YES";
				FloatWindowManage.setQuickTaskPackage(curPackageName);
				Toast.makeText(mContext,String.format(mContext.getResources().getString(R.string.completed_coins_come)),
				Toast.LENGTH_LONG).show();
                // For install tasks, the installed_ entry is cleared only on success.
                if(step.equals("-1")){
                    removePackageName(curPackageName,"installed_");
                }
			}else{
			    resultStr = "NO"; 
				FloatWindowManage.setQuickTaskPackage("");					
				Toast.makeText(mContext,String.format(mContext.getResources().getString(R.string.task_disrupted)),
				Toast.LENGTH_LONG).show();

			}
            HashMap<String, String> map = new HashMap<String,String>();
            // The result goes to the global Lua function callbackQuickTaskServiceAndroid, or to
            // BootReceiverCheckInstall for install tasks, and callback2lua also saves it under
            // that name.
            String functionID = "callbackQuickTaskServiceAndroid";            
            if(step.equals("-1")){
                map.put("oper", "stopInstallService");
                functionID = "BootReceiverCheckInstall";
            }
            else
                map.put("oper", "stopService");  
			 map.put("resultStr", resultStr);
			 map.put("packagename", curPackageName);
			 map.put("step", step);			 
		     callback2lua(mContext,map,functionID);
			 mContext.unbindService(connection);
		}
	}
    /**
     * During this window the handler stops counting, and the task ends with NO unless the target
     * app is accepted before the window runs out.
     */
    static public void interruptService(){
        //interrupt time
		openTime = interrupt_time;		
	}
    /**
     * Sends ticks until timeCount reaches targetTime; both ways the handler ends a task leave
     * timeCount at or above the target, which stops the loop.
     */
    static public class MyThread implements Runnable{
        @Override 
        public void run() {
            while (true){
                if(timeCount <targetTime){
                    try{
                        // Sleeping before sending means the first tick arrives a second after the
                        // thread starts.
                        Thread.sleep(1000);
                        Message msg=new Message(); 
                        msg.what= startTimerTAG;
                        handler.sendMessage(msg);	
                    }catch (Exception e){
                    }
                }else{
                    break;
                }
            }
        } 
    }
    static public void dosomething(){
        new Thread(new MyThread()).start();
    }
    /**
     * Saves the map as JSON under functionID in the Cocos preference file and commits it before
     * calling the global Lua function of that name with the map.
     */
    static private void callback2lua(Context myContext,HashMap<String, String> msg,String functionID){
	    JSONObject jObject = new JSONObject(msg); 
	    SharedPreferences settings = myContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();			
	    editor.putString(functionID,jObject.toString());
	    editor.commit();		
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithMap(functionID,msg);
    }
    //save not install data
    static public void addPackageName(HashMap<String, String> params){		
        // The list is a 1-based run of packagename_i and actiontime_i keys, with packagename_size
        // as its count. Removed slots hold empty strings and are never reused, so the size only
        // grows.
        String name= params.get("packagename");
        String time= params.get("time");
        SharedPreferences settings = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        int size = settings.getInt("packagename_size", 0);
        // A name already in a live slot is not added again and keeps its old time; e.g. with size
        // 2 and slot 2 holding the name, nothing is written.
        Boolean flag = false;
        for(int i=1;i<=size;i++){
            String strname= settings.getString("packagename_"+i,"");
            if(!strname.equals("")){
                if(name.equals(strname)){
                    flag  = true;
                    break;
                }
            }
        }
        if((!flag)||(size==0)){
            size = size+1;
            editor.putInt("packagename_size",size);
            editor.putString("packagename_"+size, name);
            editor.putString("actiontime_"+size, time);
            editor.commit();
        }
    }
    /**
     * Empties the first live slot holding the name, using the installed_ list when type is exactly
     * installed_ and the plain list for any other type. The count is left unchanged.
     */
    static public void removePackageName(String name,String type){	
        if(!type.equals("installed_"))
           type = "";
        SharedPreferences settings = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        int size = settings.getInt(type+"packagename_size", 0);
        for(int i=1;i<=size;i++){
            String strname= settings.getString(type+"packagename_"+i,"");
            if(!strname.equals("")){
                if(name.equals(strname)){
                    editor.putString(type+"packagename_"+i, "");
                    editor.putString(type+"actiontime_"+i, "");
                    editor.commit();
                    break;
                }
            }
        }
    }
    /**
     * Returns the time stored in the first live slot with this name, or -1 when there is none; an
     * empty stored time comes back as an empty string.
     */
    static public String getPackageName_Time(String name){		
        SharedPreferences settings = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        int size = settings.getInt("packagename_size", 0);
        for(int i=1;i<=size;i++){
            String strname= settings.getString("packagename_"+i,"");
            String strtime= settings.getString("actiontime_"+i,"");
            if(!strname.equals("")){
                if(name.equals(strname)){
                    return  strtime;
                }
            }
        }
        return  "-1";
    }
    /**
     * Acts only for step -1. It copies the live installed_ entries into a map, appends the package
     * when it is not there yet, adds the count, and sends the map through callback2lua under
     * functionID.
     */
    static public void saveInstallData2lua(String functionID,HashMap<String, String> params){
        String step = params.get("step");
        String packagename= params.get("packagename");
        String time= params.get("time");
        if(step.equals("-1")){
            HashMap<String, String> map = new HashMap<String,String>();
            map.put("oper", "InstalledDataOper");
            SharedPreferences settings = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            int size = settings.getInt("installed_packagename_size", 0);
            Boolean flag = false;
            for(int i=1;i<=size;i++){
                String strname= settings.getString("installed_packagename_"+i,"");                
                if(!strname.equals("")){
                    if(packagename.equals(strname)){
                        flag  = true;
                    }
                    // Live slots keep their original numbers, so Lua can see gaps where entries
                    // were cleared, e.g. slots 1 and 3 with size 3.
                    map.put("installed_packagename_"+i,strname);
                }
            }
            if((!flag)||(size==0)){
                size = size+1;
                editor.putInt("installed_packagename_size",size);
                editor.putString("installed_packagename_"+size, packagename);
                editor.putString("installed_actiontime_"+size, time);
                editor.commit();
                map.put("installed_packagename_"+size,packagename);
            }
            map.put("installed_packagename_size",""+size);
            callback2lua(mContext,map,functionID);
        }
    }
}
