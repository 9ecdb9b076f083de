/* Stand-in for the Facebook SDK (outside SDK, not served): a Graph answer, its JSON or its error. */
package com.facebook;

public class GraphResponse {
	private final String mRawResponse;
	private final FacebookException mError;

	GraphResponse(String rawResponse, FacebookException error) {
		mRawResponse = rawResponse;
		mError = error;
	}

	public FacebookException getError() {
		return mError;
	}

	public String getRawResponse() {
		return mRawResponse;
	}
}
