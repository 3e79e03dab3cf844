package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's initialization status (see MobileAds); the app reads none of it. */
public interface InitializationStatus {
}
