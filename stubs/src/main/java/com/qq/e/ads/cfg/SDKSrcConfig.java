/* Stand-in for the GDT ad SDK's source setting (outside SDK, not served): keeps the name of the SDK that asks for ads. */
package com.qq.e.ads.cfg;

public class SDKSrcConfig {
	private static String sdkSrc;

	public static void setSdkSrc(String src) {
		sdkSrc = src;
	}
}
