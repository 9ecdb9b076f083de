/* Stand-in for Alibaba OSS (a storage server, outside code, not served): an upload's progress and result. */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {
	void onProgress(String key, int partial, int total);

	void onSuccess(String key);

	void onFailure(String key, OSSException error);
}
