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
        // With no stored time the default is the current time, so the elapsed days are 0 and no
        // popup shows until a time has been saved.
        long time_previous = PrefsHelper.getLong2(act, "POPUP_REVIEW_TIME", System.currentTimeMillis());
        // Whole days are truncated before the comparison, so 6.9 days counts as 6 and the popup
        // first qualifies on day 7.
        return (int) ((System.currentTimeMillis() - time_previous) / 1000L / 60L / 60L / 24L) > 6;
    }

    // True once more than 10 days have passed since the share popup time was stored
    public static boolean shouldShowSharePopup(Activity act) {
        if (PrefsHelper.getBoolean2(act, "POPUP_SHARE_NO_MORE", false)) {
            return false;
        }
        long time_previous = PrefsHelper.getLong2(act, "POPUP_SHARE_TIME", System.currentTimeMillis());
        // Same truncation as the review check: the share popup first qualifies on day 11.
        return (int) ((System.currentTimeMillis() - time_previous) / 1000L / 60L / 60L / 24L) > 10;
    }

    public static void showReviewPopup(Activity act) {
        try {
            act.startActivity(new Intent(act, PopupReview.class).addFlags(268435456));
            act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (Exception ex) {
            Logger.d("Exception:" + ex);
        }
    }

    public static void showSharePopup(Activity act) {
        try {
            act.startActivity(new Intent(act, PopupShare.class).addFlags(268435456));
            act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (Exception ex) {
            Logger.d("Exception:" + ex);
        }
    }
}
