/* Stand-in for the Facebook SDK (outside SDK, not served): a sign-in or Graph failure. */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
