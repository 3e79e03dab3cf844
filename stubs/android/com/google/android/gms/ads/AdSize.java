package com.google.android.gms.ads;

/** Stand-in for AdMob's banner sizes (see AdView); the stand-in draws nothing, so a size is only a name. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
