/*
 * Robolectric tests that call DailyWordReceiver.onReceive directly with action intents and then
 * check what it leaves in the shadow notification and alarm managers. Each action string is the
 * ACTION prefix plus a name. The first test loads the bundled course so that a current course
 * exists, then checks the posted notification and the SET_TIME alarm. The second runs without a
 * course: DAILY_WORD_TIME schedules nothing, while BOOT_COMPLETED schedules alarms aimed at both
 * DailyWordReceiver and AlarmReceiver.
 */
package com.mirefen.voca.jap.test.start.act.dailyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupDailyWord;
import com.mirefen.voca.jap.test.start.act.unlock.AlarmReceiver;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.FormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DailyWordReceiverTest {
    /**
     * The prefix of the receiver's actions, for example ACTION + "SET_TIME".
     */
    static final String ACTION = "com.mirefen.voca.jap.test.start.action.";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so these shadows are taken from that test's own
     * application.
     */
    private final ShadowNotificationManager notes = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));

    /** The DAILY_WORD_TIME alarm posts a word of the current course (word and example, opening its card) and arms SET_TIME for midnight. */
    @Test
    public void dailyWordTimePostsAWordOfTheCourseAndArmsSetTime() throws Exception {
        AppTestSupport.loadBundledCourse(ctx);
        new DailyWordReceiver().onReceive(ctx, new Intent(ACTION + "DAILY_WORD_TIME"));
        // The test waits for a notification to appear before reading it.
        AppTestSupport.waitFor(() -> notes.size() > 0);

        Notification n = notes.getNotification(60503);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PopupDailyWord.class.getName(), open.getComponent().getClassName());
        // The bundled course is course 1 here, which is also the course the word is loaded from
        // below.
        assertEquals(1, open.getIntExtra("course", 0));
        WordBean word = WordRepository.loadWord(ctx, 1, open.getIntExtra("wordId", 0));
        // bigContentView is a RemoteViews, and apply inflates it into real views so that its
        // TextViews can be read.
        View big = n.bigContentView.apply(ctx, null);
        assertEquals(word.getWord(), ((TextView) big.findViewById(R.id.txt_word)).getText().toString());
        assertEquals(FormatUtils.stripBrackets(word.getExample()), ((TextView) big.findViewById(R.id.txt_example)).getText().toString());

        ScheduledAlarm setTime = alarms.getNextScheduledAlarm();
        assertEquals(ACTION + "SET_TIME", shadowOf(setTime.operation).getSavedIntent().getAction());
        // The expected trigger is the start of tomorrow, 00:00:00.000 local time, so a call at
        // 15:30 on one day expects the next day at midnight exactly.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DATE, 1);
        for (int field : new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND})
            midnight.set(field, 0);
        assertEquals(midnight.getTimeInMillis(), setTime.triggerAtTime);
    }

    /** Boot re-arms the daily word and the lock-screen alarm; with no course chosen the daily word is skipped. */
    @Test
    public void bootRearmsBothAlarmsAndNoCourseSkipsTheWord() {
        new DailyWordReceiver().onReceive(ctx, new Intent(ACTION + "DAILY_WORD_TIME"));
        // With no course loaded, DAILY_WORD_TIME schedules no alarm at all, not even SET_TIME.
        assertEquals(0, alarms.getScheduledAlarms().size());

        new DailyWordReceiver().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<String> targets = new ArrayList<>();
        // Each alarm's PendingIntent holds the intent it will send, and its component names the
        // receiver the alarm targets.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The collected names are the failure message, so a failing run shows what was scheduled.
        assertTrue(targets.toString(), targets.contains(DailyWordReceiver.class.getName()) && targets.contains(AlarmReceiver.class.getName()));
    }
}
