/* Stand-in for the Facebook SDK (outside SDK, not served): a Graph request's method. */
package com.facebook;

public enum HttpMethod {
	GET
}
