/*
 * Stand-in for the AdColony SDK (outside SDK, not served). configure() fetches a video for each zone
 * a moment later: while the device is online the zone becomes ready, and each availability listener
 * hears whether it is. Each fully watched V4VC video pays one unit to the V4VC listeners.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AdColony {
	static Activity activity;
	static final Set<String> readyZones = new HashSet<String>();
	private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
	private static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();

	private AdColony() {
	}

	public static void configure(final Activity activity, String clientOptions, String appId, final String... zoneIds) {
		AdColony.activity = activity;
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			NetworkInfo net = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			boolean online = net != null && net.isConnected();
			for (String zone : zoneIds) {
				if (online) {
					readyZones.add(zone);
				}
				for (AdColonyAdAvailabilityListener listener : new ArrayList<AdColonyAdAvailabilityListener>(availabilityListeners)) {
					listener.onAdColonyAdAvailabilityChange(online, zone);
				}
			}
		}, 500);
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		availabilityListeners.add(listener);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	static void reward() {
		for (AdColonyV4VCListener listener : new ArrayList<AdColonyV4VCListener>(v4vcListeners)) {
			listener.onAdColonyV4VCReward(new AdColonyV4VCReward(1));
		}
	}
}
