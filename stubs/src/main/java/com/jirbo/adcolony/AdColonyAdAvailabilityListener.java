/* Stand-in for the AdColony SDK's availability listener (outside SDK, not served). */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
