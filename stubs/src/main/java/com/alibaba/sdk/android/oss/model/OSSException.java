/* Stand-in for Alibaba OSS (a storage server, outside code, not served): a failed request. */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
	public OSSException(String message) {
		super(message);
	}
}
