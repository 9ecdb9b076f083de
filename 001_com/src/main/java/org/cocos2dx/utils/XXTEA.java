/*
 * Not a working decoder, on purpose: the assets it would decode hide the project's own resources,
 * so this build decodes nothing. decrypt() hands the data back as it came, undecoded.
 */
package org.cocos2dx.utils;

public class XXTEA {

	public static byte[] decrypt(byte[] data, byte[] key) {
		return data;
	}
}
