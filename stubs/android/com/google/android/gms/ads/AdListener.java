package com.google.android.gms.ads;

/** Stand-in for AdMob's ad listener (see AdView). */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
