package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push registration service, which is not rebuilt here: no token is ever
 * issued, so the registration id stays empty.
 */
public final class GCMRegistrar {

    private static final String TAG = "GCMRegistrar";

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String... senderIds) {
        Log.d(TAG, "register: no push service here, no token issued");
    }

    public static void unregister(Context context) {
        Log.d(TAG, "unregister");
    }

    /** Called from the activity's onDestroy; this stand-in holds nothing to release. */
    public static void onDestroy(Context context) {
    }
}
