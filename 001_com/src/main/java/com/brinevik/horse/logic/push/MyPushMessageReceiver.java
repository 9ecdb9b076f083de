package com.brinevik.horse.logic.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes each Baidu push callback to Lua as a flat map of strings. "oper" names the callback and
 * errorCode is sent as decimal text. Tag lists become JSON array text, and null arguments are left
 * out instead of being stored.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

	/**
	 * 绑定请求的结果通过onBind返回。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {

		// appid is not forwarded. Only userId, channelId and requestId are, and only when they are
		// not null.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oper", "onBind");
		map.put("errorCode", String.valueOf(errorCode));

		if (userId != null)
			map.put("userId", userId);

		if (channelId != null)
			map.put("channelId", channelId);

		if (requestId != null)
			map.put("requestId", requestId);

		callback2lua(context, map);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oper", "onDelTags");
		map.put("errorCode", String.valueOf(errorCode));
		// Each list is flattened to one string. For example, tags a and b arrive in Lua as the
		// text ["a","b"]. An empty list gives [].
		if (sucessTags != null)
			map.put("sucessTags", (new JSONArray(sucessTags).toString()));

		if (failTags != null)
			map.put("failTags", (new JSONArray(failTags).toString()));

		if (requestId != null)
			map.put("requestId", requestId);

		callback2lua(context, map);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id。
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oper", "onListTags");
		map.put("errorCode", String.valueOf(errorCode));

		if (tags != null)
			map.put("tags", (new JSONArray(tags).toString()));

		if (requestId != null)
			map.put("requestId", requestId);

		callback2lua(context, map);
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oper", "onMessage");

		if (message != null)
			map.put("message", message);

		if (customContentString != null)
			map.put("customContentString", customContentString);

		callback2lua(context, map);
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {

	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {

		// title is not forwarded, only description and customContentString.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oper", "onNotificationClicked");

		if (description != null)
			map.put("description", description);

		if (customContentString != null)
			map.put("customContentString", customContentString);

		callback2lua(context, map);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oper", "onSetTags");
		map.put("errorCode", String.valueOf(errorCode));

		if (sucessTags != null)
			map.put("tags", (new JSONArray(sucessTags).toString()));

		if (failTags != null)
			map.put("failTags", (new JSONArray(failTags).toString()));

		if (requestId != null)
			map.put("requestId", requestId);

		callback2lua(context, map);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oper", "onUnbind");
		map.put("errorCode", String.valueOf(errorCode));

		if (requestId != null)
			map.put("requestId", requestId);

		callback2lua(context, map);
	}

	// 保存到偏好设置并通知 Lua
	private void callback2lua(Context context, HashMap<String, String> map) {

		// The same map goes both to preferences, as JSON text, and to Lua, as a map.
		String retString = (new JSONObject(map).toString());

		// This file and key hold only the latest event, because every callback overwrites the
		// previous one.
		SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("baiduPushMessageReceiverAndroid", retString);
		// commit() writes synchronously, so the stored value is already updated when the Lua
		// function runs below.
		editor.commit();

		// The Lua global has the same name as the preference key. Renaming one does not rename the
		// other.
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithMap("baiduPushMessageReceiverAndroid", map);
	}
}
