/*
 * Stand-in for the Umeng feedback service of the Umeng SDK plugin (outside plugin, not in this
 * source): "showFeedbackByUmeng" opens a plain dialog where the user writes a message; "Send"
 * keeps it with the user info ("params") as one JSON line, {"message":..., "userinfo":{...}}, in
 * the app's file "umeng_feedback".
 */
package com.ralrelio.umengsdkplugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ralrelio.apkplugutils.AppTreeOSGIService;

import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackPluginHelper implements AppTreeOSGIService {
	private static final String STORE = "umeng_feedback";

	private final Context mContext;

	public FeedbackPluginHelper(Context context) {
		mContext = context;
	}

	@Override
	public Object AppTreeOSGIService(HashMap<Object, Object> params) {
		if (params.get("action").equals("showFeedbackByUmeng")) {
			@SuppressWarnings("unchecked")
			final HashMap<String, String> userinfo = (HashMap<String, String>) params.get("params");
			final EditText message = new EditText(mContext);
			new AlertDialog.Builder(mContext).setTitle("Feedback").setView(message)
					.setPositiveButton("Send", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							keep(message.getText().toString(), userinfo);
						}
					}).setNegativeButton("Cancel", null).show();
		}
		return null;
	}

	private void keep(String message, HashMap<String, String> userinfo) {
		try {
			JSONObject item = new JSONObject();
			item.put("message", message);
			item.put("userinfo", new JSONObject(userinfo));
			FileOutputStream out = mContext.openFileOutput(STORE, Context.MODE_APPEND);
			out.write((item.toString() + "\n").getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
