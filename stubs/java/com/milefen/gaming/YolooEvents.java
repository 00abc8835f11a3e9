// Stand-in for the gaming SDK's analytics service (outside code, not in this repository).
package com.milefen.gaming;

import android.util.Log;

import java.util.Map;

/**
 * Sends each event to the log with its parameters and the mediation name.
 */
public class YolooEvents {

    private static final String TAG = "YolooEvents";

    private static String mediationName;

    public static void setMediationName(String name) {
        mediationName = name;
        Log.i(TAG, "mediation: " + name);
    }

    public static void onSplashAdImpression(Map params) {
        onTrackEvent("splash_ad_impression", params);
    }

    public static void onSplashAdClicked() {
        onTrackEvent("splash_ad_click", null);
    }

    public static void onTrackEvent(String eventName, Map params) {
        Log.i(TAG, eventName + " " + params + " mediation: " + mediationName);
    }
}
