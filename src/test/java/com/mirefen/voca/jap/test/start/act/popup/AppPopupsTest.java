/*
 * Robolectric tests for the popups the app opens by itself: PopupUpdate driven by
 * AppUpdateChecker, PopupReview and PopupShare timed by PopupScheduler from the start times stored
 * under POPUP_REVIEW_TIME and POPUP_SHARE_TIME, and PopupNotice. The tests move through the
 * schedule by setting those timestamps back by whole days with PrefsHelper instead of waiting.
 * Which popups opened is read from the shadow activity's queue of started intents.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;
import com.mirefen.voca.jap.test.start.network.AppUpdateChecker;
import com.mirefen.voca.jap.test.start.util.PopupScheduler;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPopupsTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Drains the started-activity queue, so each intent is returned once and a later call sees
     * only newer starts.
     */
    private static List<String> started(Activity act) {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
            // The greedy pattern removes everything up to the last dot, so
            // ".act.popup.PopupReview" becomes "PopupReview"; intents without a component are
            // skipped.
            if (i.getComponent() != null) names.add(i.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        }
        return names;
    }

    /** The study home shows PopupUpdate for the newer version on the storage server, and the review and share popups once their days have passed. */
    @Test
    public void studyHomeShowsUpdateThenReviewAndShare() throws Exception {
        AppTestSupport.server();
        AppTestSupport.installProviders();
        Context ctx = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(ctx);
        StudyChapterList home = Robolectric.buildActivity(StudyChapterList.class).setup().get();
        List<Intent> opened = new ArrayList<>();
        // Draining removes intents from the queue, so everything drained is kept in opened and the
        // wait ends once PopupUpdate is among them.
        AppTestSupport.waitFor(() -> {
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) opened.add(i);
            // A ComponentName's text ends with "}", so the suffix ".PopupUpdate}" matches on the
            // class name at its end.
            return opened.stream().anyMatch(i -> String.valueOf(i.getComponent()).endsWith(".PopupUpdate}"));
        });
        Intent update = opened.stream().filter(i -> String.valueOf(i.getComponent()).endsWith(".PopupUpdate}")).findFirst().get();
        // On this first start the review popup must not open, because the first check only stores
        // the start time.
        assertFalse(opened.toString(), opened.stream().anyMatch(i -> String.valueOf(i.getComponent()).endsWith(".PopupReview}")));
        PopupUpdate popup = Robolectric.buildActivity(PopupUpdate.class, update).setup().get();
        // The title ends with " 1.0.1", the version the stub storage server offers.
        assertTrue(((TextView) popup.findViewById(R.id.txt_title)).getText().toString().endsWith(" 1.0.1"));
        assertEquals("New words and fixes.", ((TextView) popup.findViewById(R.id.txt_notice)).getText().toString());

        // Setting the times back exactly 7 and 11 days makes both popups due on the next start of
        // the study home.
        PrefsHelper.putLong(ctx, "POPUP_REVIEW_TIME", System.currentTimeMillis() - 7 * DAY);
        PrefsHelper.putLong(ctx, "POPUP_SHARE_TIME", System.currentTimeMillis() - 11 * DAY);
        StudyChapterList again = Robolectric.buildActivity(StudyChapterList.class).setup().get();
        List<String> popups = started(again);
        assertTrue(popups.toString(), popups.contains("PopupReview") && popups.contains("PopupShare"));
    }

    /** The schedule: the first check stores the start; review after 7 whole days, share after 11; "later" starts again, "no" ends it. */
    @Test
    public void reviewAndShareSchedule() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The first check shows nothing and stores nonzero start times for both popups.
        assertFalse(PopupScheduler.shouldShowReviewPopup(act) || PopupScheduler.shouldShowSharePopup(act));
        assertTrue(PrefsHelper.getLong2(act, "POPUP_REVIEW_TIME", 0) > 0 && PrefsHelper.getLong2(act, "POPUP_SHARE_TIME", 0) > 0);

        long now = System.currentTimeMillis();
        // One minute short of 7 and 11 days, neither popup is due.
        PrefsHelper.putLong(act, "POPUP_REVIEW_TIME", now - 7 * DAY + 60000);
        PrefsHelper.putLong(act, "POPUP_SHARE_TIME", now - 11 * DAY + 60000);
        assertFalse(PopupScheduler.shouldShowReviewPopup(act) || PopupScheduler.shouldShowSharePopup(act));
        // At exactly 7 and 11 days, plus the few milliseconds that passed since now was read, both
        // are due.
        PrefsHelper.putLong(act, "POPUP_REVIEW_TIME", now - 7 * DAY);
        PrefsHelper.putLong(act, "POPUP_SHARE_TIME", now - 11 * DAY);
        assertTrue(PopupScheduler.shouldShowReviewPopup(act) && PopupScheduler.shouldShowSharePopup(act));

        PopupReview review = Robolectric.buildActivity(PopupReview.class).setup().get();
        review.findViewById(R.id.btn_later).performClick();
        // "Later" closes the popup and restarts the review timer, so the review popup is not due
        // right after.
        assertTrue(review.isFinishing() && !PopupScheduler.shouldShowReviewPopup(act));
        PopupShare share = Robolectric.buildActivity(PopupShare.class).setup().get();
        // Setting the share time back to due again just before "no" means the check afterwards
        // reflects the click.
        PrefsHelper.putLong(act, "POPUP_SHARE_TIME", now - 11 * DAY);
        share.findViewById(R.id.btn_no).performClick();
        assertFalse(PopupScheduler.shouldShowSharePopup(act));
    }

    /** An update shows only for a version above the installed 1.0, compared part by part. */
    @Test
    public void versionComparison() throws Exception {
        // isUpdateAvailable is reached by reflection, and invoking it with a null receiver works
        // only because it is static.
        Method newer = AppUpdateChecker.class.getDeclaredMethod("isUpdateAvailable", Context.class, String.class);
        newer.setAccessible(true);
        Context ctx = RuntimeEnvironment.getApplication();
        // The installed version is 1.0. "1.0.0" equals it part by part, so it is not newer, while
        // "2" is newer because its first part is larger.
        String[] versions = {"1.0.1", "1.1", "2", "1.0", "1.0.0", "0.9.9"};
        boolean[] expected = {true, true, true, false, false, false};
        for (int i = 0; i < versions.length; i++) {
            assertEquals(versions[i], expected[i], newer.invoke(null, ctx, versions[i]));
        }
    }

    /** PopupNotice shows its texts; "no more" stores the caller's key and closes. */
    @Test
    public void noticeStoresNoMore() {
        // preferenceKey names the boolean preference that "no more" sets to true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupNotice.class)
                .putExtra("title", "T").putExtra("desc", "D").putExtra("preferenceKey", "NOTICE_X");
        PopupNotice notice = Robolectric.buildActivity(PopupNotice.class, intent).setup().get();
        assertEquals("D", ((TextView) notice.findViewById(R.id.txt_notice)).getText().toString());
        notice.findViewById(R.id.btn_notice_no_more).performClick();
        assertTrue(notice.isFinishing() && PrefsHelper.getBoolean2(notice, "NOTICE_X", false));
    }
}
