package com.brinevik.horse.logic.push;

import android.content.Context;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

import org.cocos2dx.utils.ATAppManager;

// 百度推送: 以 meta-data "api_key" 绑定, 结果由 MyPushMessageReceiver 交给 Lua
public class BaiduPushHelper {

	public static void init(Context context) {
		PushManager.startWork(context, PushConstants.LOGIN_TYPE_API_KEY, ATAppManager.getMetaValue(context, "api_key"));
	}
}
