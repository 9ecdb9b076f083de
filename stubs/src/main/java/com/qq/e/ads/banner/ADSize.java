/* Stand-in for the GDT ad SDK's banner size (outside SDK, not served): the one size the code asks for. */
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
