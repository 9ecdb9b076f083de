/* Stand-in for the InMobi SDK's error codes (outside SDK, not served): the one its stand-ins raise. */
package com.inmobi.monetization;

public enum IMErrorCode {
	NETWORK_ERROR
}
