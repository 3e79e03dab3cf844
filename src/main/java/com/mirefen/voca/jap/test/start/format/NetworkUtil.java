/*
 * Small device queries: whether a network is connected, the display size in pixels and the current
 * orientation, each read fresh on every call with nothing cached.
 */
package com.mirefen.voca.jap.test.start.format;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class NetworkUtil {

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as not
        // connected, and so does a network that is present but not yet connected.
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context, WindowManager windowManager) {
        // Sizes are in pixels, not dp: a 360dp-wide xhdpi screen (density 2) gives a width of 720.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context, WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(Resources resources) {
        return resources.getConfiguration().orientation;
    }
}
