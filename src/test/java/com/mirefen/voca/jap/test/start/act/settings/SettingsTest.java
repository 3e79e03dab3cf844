/*
 * Drives the Settings, MoreApps and PopupMoreApps screens under Robolectric against the stub
 * server from AppTestSupport. It checks what each control writes to PrefsHelper, to the shadow
 * AlarmManager, to the AudioManager and to the course and word repositories. Every test starts the
 * server and loads the bundled course before it builds a screen, so the screens open on known
 * data. Switches are toggled through flip, and daily-word alarms are counted with dailyWordAlarms.
 * The error test registers failing URLs on the shared server and clears them in a finally block,
 * so later tests see a server that answers normally.
 */
package com.mirefen.voca.jap.test.start.act.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.course.CourseAtFirst;
import com.mirefen.voca.jap.test.start.act.popup.PopupMoreApps;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.network.AppServerClient;
import com.mirefen.voca.jap.test.start.network.StorageApiClient;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stubserver.VocaServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Toggles a seek-bar switch by calling only the bar's onStopTrackingTouch listener, as a
     * finished drag would. The progress is not set here: the listener is left to read the bar and
     * flip it, and the loop below checks that it did.
     */
    private static void flip(Settings screen, int seekId) {
        SeekBar seek = screen.findViewById(seekId);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    }

    /**
     * Counts the alarms in Robolectric's shadow AlarmManager whose saved intent targets a class
     * named ending in ".DailyWordReceiver" and whose action ends with the given text.
     */
    private static int dailyWordAlarms(AlarmManager alarms, String action) {
        int n = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            // Assumes every scheduled alarm's saved intent carries both a component and an action,
            // since both are read without a check.
            if (i.getComponent().getClassName().endsWith(".DailyWordReceiver") && i.getAction().endsWith(action)) n++;
        }
        return n;
    }

    /** The switches, volume, speed and daily-word time are stored; daily word and lock call their schedulers; the version shows. */
    @Test
    public void storesSwitchesVolumeSpeedAndDailyWordTime() throws Exception {
        // The server, providers and bundled course are set up before the activity is built, so its
        // setup() runs against them.
        AppTestSupport.server();
        AppTestSupport.installProviders();
        Context ctx = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(ctx);
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.txt_version_no)).getText().toString());

        // Parallel arrays: index i pairs a seek bar with its preference key and its expected
        // starting state. The sound, effect and furigana switches start on, and locking studied
        // words starts off.
        int[] seeks = {R.id.seek_volume_on_off, R.id.seek_volume_effect_on_off, R.id.seek_furigana_on_off, R.id.seek_unlock_studied_on_off};
        String[] keys = {"SOUND_ON", "SOUND_EFFECTS_ON", "FURIGANA_ON", "LOCK_STUDIED_ON"};
        boolean[] before = {true, true, true, false};
        for (int i = 0; i < seeks.length; i++) {
            // The fallback passed is the opposite of the expected value, so this can only pass if
            // the key reads as before[i] and not because the fallback was returned.
            assertEquals(keys[i], before[i], PrefsHelper.getBoolean2(ctx, keys[i], !before[i]));
            flip(screen, seeks[i]);
            assertEquals(keys[i], !before[i], PrefsHelper.getBoolean2(ctx, keys[i], before[i]));
            // A switch that was on ends at progress 0 and one that was off ends at 1, so progress
            // 1 stands for on.
            assertEquals(before[i] ? 0 : 1, ((SeekBar) screen.findViewById(seeks[i])).getProgress());
        }

        // The row is looked up before the lock is turned off, because turning it off takes the row
        // out of the layout (its parent becomes null), and turning it back on puts it back.
        View studiedRow = screen.findViewById(R.id.lay_lock_studied);
        flip(screen, R.id.seek_unlock_on_off);
        assertFalse(PrefsHelper.getBoolean2(ctx, "LOCK_ON", true));
        assertNull(studiedRow.getParent());
        flip(screen, R.id.seek_unlock_on_off);
        assertTrue(PrefsHelper.getBoolean2(ctx, "LOCK_ON", false) && studiedRow.getParent() != null);

        // Turning the daily word off stores false and leaves no daily-word alarm whose action ends
        // with DAILY_WORD_TIME.
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        flip(screen, R.id.seek_daily_word_on_off);
        assertFalse(PrefsHelper.getBoolean2(ctx, "DAILY_WORD_ON", true));
        assertEquals(0, dailyWordAlarms(alarms, "DAILY_WORD_TIME"));
        // Turning it back on stores no time at once; it opens a TimePickerDialog, and the test
        // calls onTimeSet directly with hour 7 and minute 5 in place of a user's pick.
        flip(screen, R.id.seek_daily_word_on_off);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        screen.onTimeSet(null, 7, 5);
        // The time is stored and shown zero-padded, so 7 and 5 become "07:05".
        assertEquals("07:05", PrefsHelper.getString2(ctx, "DAILY_WORD_TIME", ""));
        assertEquals("07:05", ((TextView) screen.findViewById(R.id.txt_daily_word_time)).getText().toString());
        // Once a time is set, at least one daily-word alarm is scheduled, whatever its action.
        assertTrue(dailyWordAlarms(alarms, "") > 0);

        // The slow-speed button stores exactly 0.8 in TTS_SPEED; the delta of 0 requires an exact
        // float match.
        screen.findViewById(R.id.btn_sound_speed_slow).performClick();
        assertEquals(0.8F, PrefsHelper.getFloat2(ctx, "TTS_SPEED", 1F), 0F);
        ((SeekBar) screen.findViewById(R.id.seek_volume)).setProgress(100);
        int max = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, PrefsHelper.getInt2(ctx, "VOLUME", 0));
        assertEquals(max, ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** MoreApps lists the apps of the current language from the storage server; an icon opens the app's page, whose button opens its market link. */
    @Test
    public void moreAppsListsAppsAndOpensOnePage() throws Exception {
        // No providers are installed here, since this test reads only the more-apps list from the
        // storage server.
        AppTestSupport.server();
        AppTestSupport.loadBundledCourse(RuntimeEnvironment.getApplication());
        MoreApps screen = Robolectric.buildActivity(MoreApps.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // MoreApps fills its list asynchronously, so this polls until an adapter is set; the
        // stub's list holds a single app.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a new row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kana Drill", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());

        // Tapping the icon starts the app's page; its "review" extra carries the app's text from
        // the server.
        row.findViewById(R.id.btn_icon).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("Short and clear.", page.getStringExtra("review"));
        // PopupMoreApps is built from the very intent MoreApps started, so it sees exactly the
        // extras that were sent.
        PopupMoreApps popup = Robolectric.buildActivity(PopupMoreApps.class, page).setup().get();
        popup.findViewById(R.id.btn_apps_download).performClick();
        // The download button opens a market: URI built from the app's package.
        assertEquals("market://details?id=com.example.kana.drill", shadowOf(popup).getNextStartedActivity().getDataString());
    }

    /** A server error status (no body) on the language list or the more-apps list leaves Settings and MoreApps open and unfilled. */
    @Test
    public void serverErrorLeavesListsEmpty() throws Exception {
        VocaServer server = AppTestSupport.server();
        AppTestSupport.installProviders();
        AppTestSupport.loadBundledCourse(RuntimeEnvironment.getApplication());
        // failing maps a host and path to an HTTP status that the stub server returns with no body
        // in place of the content.
        server.failing.put("app.vocaserver.example/vocaJapTestStart/getLanguageList.json", 500);
        server.failing.put("storage.googleapis.com/example-server_contents/android/more_apps/more_apps.json", 500);
        try {
            Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
            // Waits for the replies pending on AppServerClient, so the check below sees the
            // outcome of the failed call and not a call still running.
            AppTestSupport.waitForReplies(AppServerClient.getInstance());
            // An empty spinner shows that the failure left the language list unfilled while
            // Settings stayed open.
            assertEquals(0, ((Spinner) settings.findViewById(R.id.spn_language)).getCount());
            MoreApps apps = Robolectric.buildActivity(MoreApps.class).setup().get();
            AppTestSupport.waitForReplies(StorageApiClient.getInstance());
            // A null adapter means the more-apps list was never filled.
            assertNull(((ListView) apps.findViewById(R.id.list)).getAdapter());
        } finally {
            // Clears the failures even when an assertion fails, because the stub server is shared.
            server.failing.clear();
        }
    }

    /** Opening Settings keeps the courses and words; a language picked from the server's list is stored, clears the courses and opens CourseAtFirst. */
    @Test
    public void languageChangeClearsCoursesAndOpensCoursePicker() throws Exception {
        AppTestSupport.server();
        AppTestSupport.installProviders();
        Context ctx = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(ctx);
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        Spinner spinner = screen.findViewById(R.id.spn_language);
        // The spinner is filled from the server's language list, and English is selected at first.
        AppTestSupport.waitFor(() -> spinner.getCount() > 0);
        assertEquals("English", spinner.getSelectedItem());
        // Idling runs any main-thread work queued by the first selection; the checks then show
        // that it neither cleared the course 1 words nor opened another screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WordRepository.countWordsByCourse(ctx, 1) > 0 && CourseRepository.loadCourses(ctx).size() > 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Position 1 picks another language; idling lets the selection handler run.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ko", LocaleUtil.getLanguageCode(ctx));
        // The sum is 0 only if both the courses and course 1's words were cleared.
        assertEquals(0, CourseRepository.loadCourses(ctx).size() + WordRepository.countWordsByCourse(ctx, 1));
        assertEquals(CourseAtFirst.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
