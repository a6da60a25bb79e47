package com.google.android.gms.ads;

/**
 * Part of the ad service stand-in (no ads are served here): the callbacks an ad reports.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
