package com.google.android.gms.ads;

/**
 * Part of the ad service stand-in (no ads are served here).
 */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
