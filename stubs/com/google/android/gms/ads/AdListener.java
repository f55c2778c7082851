/*
 * Stand-in for Google Mobile Ads' AdListener: the callbacks the app overrides, none of which the
 * ad stand-ins ever call.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
