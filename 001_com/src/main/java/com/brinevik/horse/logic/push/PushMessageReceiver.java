/*
 * Receives push service events (bind, unbind, set, list and delete tags, messages and notification
 * clicks) and forwards each of them to the Lua global baiduPushMessageReceiverAndroid. Every
 * callback builds a string map with an "oper" naming the event, adds only the fields that are not
 * null, and turns tag lists into JSON array text. callback2lua then saves that map as JSON in the
 * Cocos2d-x preferences file under the same name before calling Lua.
 */
package com.brinevik.horse.logic.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {

    public static final String TAG = PushMessageReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oper", "onBind");

        // errorCode is always present, as decimal text, while the other fields are added only when
        // not null.
        map.put("errorCode", String.valueOf(errorCode));
        if (userId != null) {
            map.put("userId", userId);
        }

        if (channelId != null) {
            map.put("channelId", channelId);
        }

        if (requestId != null) {
            map.put("requestId", requestId);
        }

        callback2lua(context, map);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oper", "onDelTags");

        map.put("errorCode", String.valueOf(errorCode));
        if (sucessTags != null) {
            // Lists are sent as JSON array text, e.g. ["a","b"], because the map holds only
            // strings.
            map.put("sucessTags", new JSONArray(sucessTags).toString());
        }

        if (failTags != null) {
            map.put("failTags", new JSONArray(failTags).toString());
        }

        if (requestId != null) {
            map.put("requestId", requestId);
        }

        callback2lua(context, map);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oper", "onListTags");

        map.put("errorCode", String.valueOf(errorCode));
        if (tags != null) {
            map.put("tags", new JSONArray(tags).toString());
        }

        if (requestId != null) {
            map.put("requestId", requestId);
        }

        callback2lua(context, map);
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oper", "onMessage");

        if (message != null) {
            map.put("message", message);
        }

        if (customContentString != null) {
            map.put("customContentString", customContentString);
        }

        callback2lua(context, map);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // The title is not forwarded; only description and custom content reach Lua.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oper", "onNotificationClicked");

        if (description != null) {
            map.put("description", description);
        }

        if (customContentString != null) {
            map.put("customContentString", customContentString);
        }

        callback2lua(context, map);
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oper", "onSetTags");

        map.put("errorCode", String.valueOf(errorCode));
        if (sucessTags != null) {
            // Successful tags go under "tags" here, while onDelTags uses "sucessTags".
            map.put("tags", new JSONArray(sucessTags).toString());
        }

        if (failTags != null) {
            map.put("failTags", new JSONArray(failTags).toString());
        }

        if (requestId != null) {
            map.put("requestId", requestId);
        }

        callback2lua(context, map);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oper", "onUnbind");

        map.put("errorCode", String.valueOf(errorCode));

        if (requestId != null) {
            map.put("requestId", requestId);
        }

        callback2lua(context, map);
    }

    /**
     * The stored copy holds only the latest event, since every call overwrites the same key;
     * commit writes it synchronously, so it is saved before the Lua function runs.
     */
    private void callback2lua(Context context, HashMap<String, String> map) {
        JSONObject jObject = new JSONObject(map);

        SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("baiduPushMessageReceiverAndroid", jObject.toString());
        editor.commit();

        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithMap("baiduPushMessageReceiverAndroid", map);
    }
}
