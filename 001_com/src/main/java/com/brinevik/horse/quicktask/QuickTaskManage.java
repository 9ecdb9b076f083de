/*
 * One static entry point wires quick tasks to a Cocos2dx activity. Both init calls hand over the
 * activity before startService asks the service to start.
 */
package com.brinevik.horse.quicktask;

import android.content.Intent;

import com.brinevik.horse.floatwindow.FloatServiceManage;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QuickTaskManage {
	
	/** 快速任务初始化：任务服务与浮动窗口取得Activity，并开启计时服务（其定时器驱动浮动窗口） **/
	public static void init(Cocos2dxActivity activity) {
		QuickTaskService.init(activity);
		FloatServiceManage.init(activity);
		activity.startService(new Intent(activity, QuickTaskService.class));
	}
}
