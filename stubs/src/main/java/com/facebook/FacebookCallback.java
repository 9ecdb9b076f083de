/* Stand-in for the Facebook SDK (outside SDK, not served): the outcome of a sign-in. */
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
