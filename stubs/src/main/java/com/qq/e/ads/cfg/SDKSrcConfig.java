/* Stand-in for the GDT ad SDK's source setting (outside SDK, not served): the stand-in has no use for the name of the SDK that asks for ads. */
package com.qq.e.ads.cfg;

public class SDKSrcConfig {
	public static void setSdkSrc(String src) {
	}
}
