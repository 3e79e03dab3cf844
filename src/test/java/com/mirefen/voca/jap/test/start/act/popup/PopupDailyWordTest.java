/*
 * Robolectric test that posts the daily-word notification for course 1 through DailyWordNotifier,
 * takes the intent out of its content PendingIntent and opens PopupDailyWord with it, as tapping
 * the notification would. The card is checked against the word loaded from WordRepository by the
 * intent's wordId. The test then toggles the word's star in ReviewStore twice and follows the
 * learn button.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.reminder.DailyWordNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PopupDailyWordTest {
    /**
     * Sends a down and then an up touch event at (0,0) with time 0, so the button's touch handling
     * runs and not only its click listener.
     */
    static void tap(Button b) {
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The card opened from the notification shows the word, reveals its meaning on a tap, toggles its star and leads to the study list. */
    @Test
    public void cardFromTheNotificationShowsTheWordAndTogglesItsStar() throws Exception {
        AppTestSupport.server();
        Context ctx = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(ctx);
        ShadowNotificationManager notes = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        DailyWordNotifier.showDailyWord(ctx, 1);
        // The test waits until the notifier has posted before reading notification 60503.
        AppTestSupport.waitFor(() -> notes.size() > 0);
        Intent open = shadowOf(notes.getNotification(60503).contentIntent).getSavedIntent();
        WordBean word = WordRepository.loadWord(ctx, 1, open.getIntExtra("wordId", 0));

        PopupDailyWord card = Robolectric.buildActivity(PopupDailyWord.class, open).setup().get();
        assertEquals(word.getWord(), ((Button) card.findViewById(R.id.btn_word)).getText().toString());
        Button meaning = card.findViewById(R.id.btn_meaning);
        // The meaning stays hidden as "  ?" until the button is tapped.
        assertEquals("  ?", meaning.getText().toString());
        tap(meaning);
        assertEquals(word.getMeaning(), meaning.getText().toString());

        // Each press of btn_add flips the star of this word in course 1, so two presses leave it
        // unstarred again.
        card.findViewById(R.id.btn_add).performClick();
        assertTrue(ReviewStore.isStarred(ctx, 1, word.getId()));
        card.findViewById(R.id.btn_add).performClick();
        assertFalse(ReviewStore.isStarred(ctx, 1, word.getId()));

        card.findViewById(R.id.btn_learn).performClick();
        assertEquals(StudyChapterList.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }
}
