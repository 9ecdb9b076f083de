package com.brinevik.horse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinevik.horse.logic.dataCenter.LogEventUtils;
import com.brinevik.horse.utils.FacebookHelper;
import com.brinevik.horse.utils.SMSHelper;
import com.brinevik.horse.utils.ShareHelper;
import com.brinevik.horse.utils.UmengSDKHelper;
import com.brinevik.horse.utils.UpdateHelper;
import com.ralrelio.apkplugtool.ApkPlugTool;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Lua's part in the tests: starts the app as its host does, and reads what reached Lua. */
public final class LuaCalls {
	private LuaCalls() {
	}

	/** Starts Earnmoney as the launcher does, in a new process, and runs what its start posted. */
	public static Earnmoney startApp() {
		newProcess();
		Earnmoney activity = Robolectric.buildActivity(Earnmoney.class).setup().get();
		idle();
		return activity;
	}

	/** A new process: each test has a new Application, but the helpers' once-per-process statics survive: clear them. */
	public static void newProcess() {
		for (Class<?> helper : new Class<?>[] { FacebookHelper.class, ShareHelper.class, SMSHelper.class }) {
			ReflectionHelpers.setStaticField(helper, "mActivity", null);
			ReflectionHelpers.setStaticField(helper, "mPluginHelper", null);
		}
		ReflectionHelpers.setStaticField(UmengSDKHelper.class, "mActivity", null);
		ReflectionHelpers.setStaticField(UpdateHelper.class, "mUpdatePluginHelper", null);
		ReflectionHelpers.setStaticField(LogEventUtils.class, "mDCPluginHelper", null);
		ReflectionHelpers.setStaticField(LogEventUtils.class, "mAdjustDCPluginHelper", null);
		ReflectionHelpers.setStaticField(ApkPlugTool.class, "bRegisterOnThrowableListener", false);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every bridge call so far, one line each: "callLuaFunctionWithString 7 {...}" and the like. */
	public static List<String> lines() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** The last bridge call that contains the text, or null. */
	public static String last(String text) {
		List<String> lines = lines();
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).contains(text)) {
				return lines.get(i);
			}
		}
		return null;
	}

	public static void clear() {
		ShadowLog.clear();
	}
}
