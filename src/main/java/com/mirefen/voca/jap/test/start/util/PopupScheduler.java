package com.mirefen.voca.jap.test.start.util;

import android.app.Activity;
import android.content.Intent;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupReview;
import com.mirefen.voca.jap.test.start.act.popup.PopupShare;

public class PopupScheduler {

    // True once more than 6 days have passed since the review popup time was stored
    public static boolean shouldShowReviewPopup(Activity act) {
        if (PrefsHelper.getBoolean2(act, "POPUP_REVIEW_NO_MORE", false)) {
            return false;
        }
        // The first check stores the start time; the days are counted from it.
        long time_previous = startTime(act, "POPUP_REVIEW_TIME");
        // Whole days are truncated before the comparison, so 6.9 days counts as 6 and the popup
        // first qualifies on day 7.
        return (int) ((System.currentTimeMillis() - time_previous) / 1000L / 60L / 60L / 24L) > 6;
    }

    // True once more than 10 days have passed since the share popup time was stored
    public static boolean shouldShowSharePopup(Activity act) {
        if (PrefsHelper.getBoolean2(act, "POPUP_SHARE_NO_MORE", false)) {
            return false;
        }
        long time_previous = startTime(act, "POPUP_SHARE_TIME");
        // Same truncation as the review check: the share popup first qualifies on day 11.
        return (int) ((System.currentTimeMillis() - time_previous) / 1000L / 60L / 60L / 24L) > 10;
    }

    private static long startTime(Activity act, String key) {
        long time = PrefsHelper.getLong2(act, key, 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            PrefsHelper.putLong(act, key, time);
        }
        return time;
    }

    public static void showReviewPopup(Activity act) {
        try {
            act.startActivity(new Intent(act, PopupReview.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (Exception ex) {
            Logger.d("Exception:" + ex);
        }
    }

    public static void showSharePopup(Activity act) {
        try {
            act.startActivity(new Intent(act, PopupShare.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (Exception ex) {
            Logger.d("Exception:" + ex);
        }
    }
}
