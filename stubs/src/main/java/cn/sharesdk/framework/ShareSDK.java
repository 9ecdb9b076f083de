/*
 * Stand-in for ShareSDK (a social share service, outside code, not served): holds the app key that
 * initSDK sets, and the platforms by name. Actions answer with an error until the SDK is started.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {
	/** The platforms that a share can go to, in the picker's order. */
	public static final List<String> PLATFORMS = Arrays.asList("Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone", "Facebook");
	static String appKey = null;
	private static HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context, String key) {
		appKey = key;
	}

	public static void stopSDK(Context context) {
		appKey = null;
	}

	public static Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
