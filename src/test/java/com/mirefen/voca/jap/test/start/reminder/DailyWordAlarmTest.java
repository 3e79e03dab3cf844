package com.mirefen.voca.jap.test.start.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.dailyword.DailyWordReceiver;
import com.mirefen.voca.jap.test.start.act.settings.Settings;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DailyWordAlarmTest {
    static final String ACTION = "com.mirefen.voca.jap.test.start.action.";
    private final TimeZone zone = TimeZone.getDefault();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    /** A zone where the local clock now reads the given time of day (the real clock keeps running). */
    static void clockAt(int hour, int minute, int second) {
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis() % day;
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 3600 + minute * 60 + second) * 1000L - now), "T"));
    }

    static long today(int dayOffset, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static void assertAlarm(String action, long at, ScheduledAlarm alarm) {
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(action, fired.getAction());
        assertEquals(DailyWordReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at, alarm.triggerAtTime);
    }

    @Before
    public void setUp() {
        alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Settings' time picker stores the chosen time and arms the daily word for it; the switch turned off cancels it. */
    @Test
    public void settingsTimePickerArmsTheDailyWordAndTheSwitchCancelsIt() throws Exception {
        AppTestSupport.server();
        clockAt(12, 0, 0);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.txt_daily_word_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(18, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("18:30", PreferenceManager.getDefaultSharedPreferences(ctx).getString("DAILY_WORD_TIME", null));
        assertAlarm(ACTION + "DAILY_WORD_TIME", today(0, 18, 30, 0), alarms.peekNextScheduledAlarm());

        SeekBar onOff = settings.findViewById(R.id.seek_daily_word_on_off);
        shadowOf(onOff).getOnSeekBarChangeListener().onStopTrackingTouch(onOff);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /**
     * Before today's time (the same minute counts) the daily word is armed for it; after it, the
     * SET_TIME alarm is armed for the next midnight instead, and when it fires it arms that day's time.
     */
    @Test
    public void nextAlarmBeforeAndAfterTodaysTime() {
        setTime("12:00");
        clockAt(12, 0, 0);
        DailyWordAlarm.scheduleDailyWord(ctx);
        assertAlarm(ACTION + "DAILY_WORD_TIME", today(0, 12, 0, 0), alarms.getNextScheduledAlarm());

        setTime("06:00");
        DailyWordAlarm.scheduleDailyWord(ctx);
        assertAlarm(ACTION + "SET_TIME", today(1, 0, 0, 0), alarms.getNextScheduledAlarm());
        assertNull(alarms.peekNextScheduledAlarm());

        clockAt(0, 0, 5);
        new DailyWordReceiver().onReceive(ctx, new Intent(ACTION + "SET_TIME"));
        assertAlarm(ACTION + "DAILY_WORD_TIME", today(0, 6, 0, 0), alarms.getNextScheduledAlarm());
    }

    private void setTime(String time) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("DAILY_WORD_TIME", time).putInt("COURSE", 1).commit();
    }
}
