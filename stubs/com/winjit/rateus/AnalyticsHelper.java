package com.winjit.rateus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: each call is only logged.
 */
public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";
    private static AnalyticsHelper instance;

    public static AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    public void onStart(String trackingId, String screen) {
        Log.d(TAG, "start " + screen + " (" + trackingId + ")");
    }

    public void TrackEvent(String category, String action, String label, Bundle params) {
        Log.d(TAG, "event " + category + " / " + action + " / " + label);
    }

    public void TrackScreenStarted(String screen) {
        Log.d(TAG, "screen " + screen);
    }
}
