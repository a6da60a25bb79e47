/*
 * Holds shared preference keys, user-facing messages and fixed ids as constants. It also holds
 * mutable static flags that other code sets while the app runs and reads to decide on ads,
 * analytics and the video screen.
 */
package unnamed;

public class AppConstants {

    public static final String KEY_LAST_REGISTRATION = "LAST_REGISTRATION";
    public static final String KEY_HIDE_ADS = "HIDE_ADS";
    public static final String DOWNLOAD_ERROR_MESSAGE = "Storage is not available. Please check it and try again.";
    public static final String NO_NETWORK_MESSAGE = "No network connection. Please check your connection and try again.";
    public static final String DEFAULT_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ANALYTICS_TRACKER_ID = "UA-00000000-1";

    public static String analyticsTrackingId = "";
    public static String analyticsId = "";
    public static boolean bannerAdEnabled = false;
    /**
     * MainActivity.onCreate reads this flag to build the interstitial; playVideoOrShowAd also
     * requires interstitialAdReady before it shows the ad.
     */
    public static boolean interstitialAdEnabled = false;
    public static boolean interstitialAdReady = false;
    public static int interstitialInterval = 0;
    public static boolean isVideoScreenActive = false;
}
