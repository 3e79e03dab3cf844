/*
 * Adds an ad banner to a drawer screen once MainActivity has built it. onPostCreate passes the
 * inherited courseId to showBanner, which asks AdManager.pickBanner for an AdBean and adds an
 * AdMob banner only when that bean's company is "admob". showBanner is static and package-visible,
 * so AdSoundActivity adds the same banner through it.
 */
package com.mirefen.voca.jap.test.start.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mirefen.voca.jap.test.start.ad.AdManager;
import com.mirefen.voca.jap.test.start.bean.settings.AdBean;
import com.mirefen.voca.jap.test.start.main.MainActivity;

/**
 * Drawer screen with an ad banner at the bottom, the one AdManager.pickBanner picks for the course.
 */
public class AdActivity extends MainActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after super, so the screen's own content is in place before the banner is laid over
        // it.
        super.onPostCreate(savedInstanceState);
        showBanner(this, courseId);
    }

    /** Adds the picked AdMob banner over the bottom of the screen's content. */
    static void showBanner(Activity activity, int courseId) {
        try {
            AdBean bean = AdManager.pickBanner(activity, courseId);
            // Any other company, a null one included, ends here with no view added.
            if (!"admob".equals(bean.getCompany())) {
                return;
            }
            AdView adView = new AdView(activity);
            adView.setAdUnitId(bean.getUnitId());
            adView.setAdSize(AdSize.BANNER);
            activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
