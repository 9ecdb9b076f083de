/* Stand-in for Alibaba OSS (a storage server, outside code, not served): a bucket and its signer. */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.TokenGenerator;

public class OSSBucket {
	final String name;
	TokenGenerator tokenGen;

	public OSSBucket(String name) {
		this.name = name;
	}

	/** The storage is on this machine: the host is not used. */
	public void setBucketHostId(String hostId) {
	}

	public void setBucketTokenGen(TokenGenerator tokenGen) {
		this.tokenGen = tokenGen;
	}
}
