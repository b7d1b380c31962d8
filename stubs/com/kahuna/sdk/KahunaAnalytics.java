package com.kahuna.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Kahuna analytics SDK, which no registry serves: each call the game makes writes
 * one Log.d line with its arguments under the tag "KahunaAnalytics" and sends nothing anywhere.
 */
public class KahunaAnalytics {
	private static final String TAG = "KahunaAnalytics";

	public static void onAppCreate(Context context, String appKey, String projectNumber) {
		Log.d(TAG, "onAppCreate " + appKey + " " + projectNumber);
	}

	public static void start() {
		Log.d(TAG, "start");
	}

	public static void stop() {
		Log.d(TAG, "stop");
	}

	public static void trackEvent(String event) {
		Log.d(TAG, "trackEvent " + event);
	}

	public static void setUserAttributes(Map<String, String> attributes) {
		Log.d(TAG, "setUserAttributes " + attributes);
	}
}
