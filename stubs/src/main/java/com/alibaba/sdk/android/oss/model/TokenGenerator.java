/* Stand-in for Alibaba OSS (a storage server, outside code, not served): signs a request. */
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
