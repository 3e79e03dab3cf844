/*
 * Exercises the lock-screen feature under Robolectric: the WorkManager work that starts
 * ScreenService, the screen-off broadcast that opens UnlockTest or UnlockStudy, cancelling through
 * LockScreenManager with the AlarmReceiver re-arm, and answering and stepping on the two unlock
 * screens. It also covers the day's content check against the stub VocaServer, the overlay
 * permission prompt and UnlockWordPicker's word sources. setUp starts the stub server, installs
 * providers and loads the bundled course before every test, so each test begins with course 1's
 * words stored. Screens share state through default SharedPreferences keys such as LOCK_MODE,
 * LOCK_NOTICE and WORD_ID, which tests write before building an activity to choose its path.
 */
package com.mirefen.voca.jap.test.start.act.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.course.CourseAtFirst;
import com.mirefen.voca.jap.test.start.act.popup.PopupOverlayPermission;
import com.mirefen.voca.jap.test.start.act.popup.PopupWord;
import com.mirefen.voca.jap.test.start.act.settings.Settings;
import com.mirefen.voca.jap.test.start.act.test.TestList;
import com.mirefen.voca.jap.test.start.activity.SoundActivity;
import com.google.gson.Gson;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.db.DayRecordDao;
import com.mirefen.voca.jap.test.start.data.star.ReviewIndex;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.format.DateUtil;
import com.mirefen.voca.jap.test.start.format.FileUtils;
import com.mirefen.voca.jap.test.start.lock2.LockScreenManager;
import com.mirefen.voca.jap.test.start.lock2.UnlockWordPicker;
import com.mirefen.voca.jap.test.start.media.CourseRefresher;
import com.mirefen.voca.jap.test.start.model.test.Tally;
import com.mirefen.voca.jap.test.start.model.test.WordCard;
import com.mirefen.voca.jap.test.start.network.AppServerClient;
import com.mirefen.voca.jap.test.start.search.ContentText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSeekBar;

import stubserver.VocaServer;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Unique work name used for lookups; it must equal the name LockScreenManager enqueues under,
     * or work() returns an empty list and get(0) throws.
     */
    private static final String WORK = "BLAB_voca-jap-test-start";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server and providers are set up before the bundled course is loaded into the
        // application.
        AppTestSupport.server();
        AppTestSupport.installProviders();
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(app);
    }

    private android.content.SharedPreferences prefs() {
        // The same default preferences the screens read; tests write with commit() so each value
        // is stored before the next activity is built.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private List<WorkInfo> work() throws Exception {
        // get() blocks on the returned future and lists every WorkInfo under the unique name.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(WORK).get();
    }

    /** Starts the scheduled work the way WorkManager's scheduler does and returns the service it starts. */
    private Intent runScheduledWork() throws Exception {
        // startWork runs the first work request at once instead of waiting for its schedule, then
        // the worker's service start is polled for.
        WorkManagerImpl.getInstance(app).startWork(work().get(0).getId().toString());
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // getNextStartedService consumes the intent, so later checks see only newer starts.
        return shadowOf(app).getNextStartedService();
    }

    private void stopTouch(SeekBar bar, int progress) {
        // setProgress alone doesn't unlock anything; the screens act when tracking stops, so the
        // listener's onStopTrackingTouch is called by hand after the value is set.
        bar.setProgress(progress);
        ShadowSeekBar shadow = shadowOf(bar);
        shadow.getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Lock on: the worker starts the service, which notifies and opens UnlockTest (UnlockStudy in STUDY mode) on screen-off. */
    @Test
    public void workerStartsServiceAndScreenOffOpensLockScreen() throws Exception {
        // Scheduling enqueues the unique work, which stays ENQUEUED until runScheduledWork runs
        // it.
        LockScreenManager.scheduleUnlockWork(app);
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());

        Intent service = runScheduledWork();
        assertEquals(ScreenService.class.getName(), service.getComponent().getClassName());
        // startCommand runs onStartCommand, which must put the service in the foreground with a
        // notification whose tap opens Settings.
        ScreenService screen = Robolectric.buildService(ScreenService.class, service).create().startCommand(0, 1).get();
        Notification n = shadowOf(screen).getLastForegroundNotification();
        assertEquals(Settings.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, so that looper is idled before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockTest.class.getName(), lock.getComponent().getClassName());
        // With no LOCK_MODE stored, screen-off opens the quiz, and the quiz must show a question.
        UnlockTest quiz = Robolectric.buildActivity(UnlockTest.class, lock).setup().get();
        assertFalse(((TextView) quiz.findViewById(R.id.txt_question)).getText().toString().isEmpty());
        // The lock notice comes over the first quiz until its "no more" is pressed.
        Intent notice = shadowOf(quiz).getNextStartedActivity();
        assertEquals(UnlockNotice.class.getName(), notice.getComponent().getClassName());
        UnlockNotice n1 = Robolectric.buildActivity(UnlockNotice.class, notice).setup().get();
        n1.findViewById(R.id.btn_notice_no_more).performClick();
        assertTrue(n1.isFinishing() && prefs().getBoolean("LOCK_NOTICE", false));

        // Storing STUDY as the mode makes the next screen-off open UnlockStudy instead.
        prefs().edit().putString("LOCK_MODE", "STUDY").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UnlockStudy.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With the notification switched off the foreground service still needs its notification.
        prefs().edit().putBoolean("LOCK_NOTI_ON", false).commit();
        // A fresh service started with LOCK_NOTI_ON false must still post a foreground
        // notification.
        ScreenService quiet = Robolectric.buildService(ScreenService.class, service).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(quiet).getLastForegroundNotification());
    }

    /** Turning the lock off cancels the work, stops the service and its notification; the stop alarm then arms nothing. */
    @Test
    public void cancelLockStopsEverything() throws Exception {
        LockScreenManager.scheduleUnlockWork(app);
        Intent service = runScheduledWork();
        Robolectric.buildService(ScreenService.class, service).create().startCommand(0, 1);

        // LOCK_ON is cleared before cancelLock because AlarmReceiver reads it later to decide
        // whether to schedule the work again.
        prefs().edit().putBoolean("LOCK_ON", false).commit();
        LockScreenManager.cancelLock(app);
        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
        // cancelLock must stop the service and leave the notification manager with no
        // notifications.
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // The stopped service arms the alarm; AlarmReceiver re-schedules only while the lock is on.
        Robolectric.buildService(ScreenService.class, service).create().startCommand(0, 1).destroy();
        // The alarm armed by the destroyed service is read from the shadow, and its saved
        // broadcast intent is handed straight to a new AlarmReceiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        // With LOCK_ON false the work stays cancelled; once LOCK_ON is true the same broadcast
        // enqueues it again.
        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
        prefs().edit().putBoolean("LOCK_ON", true).commit();
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());
    }

    /** Answering: O or X with its sound, the seen list or the wrong-word count, PopupWord on a revealed row, star, seek bar. */
    @Test
    public void answerInUnlockTest() throws Exception {
        // A stored LOCK_NOTICE skips the notice, so the next started activity is the one under
        // test.
        prefs().edit().putBoolean("LOCK_NOTICE", true).commit();
        // Every word of course 1 from 1 to 10 except 7 is marked seen, so the quiz's question must
        // be word 7.
        for (int id = 1; id <= 10; id++) if (id != 7) ReviewIndex.saveReview(app, 1, id);   // only word 7 unseen
        ActivityController<UnlockTest> c = Robolectric.buildActivity(UnlockTest.class).setup();
        UnlockTest t = c.get();
        assertNull(shadowOf(t).getNextStartedActivity());   // LOCK_NOTICE stored: no notice
        ViewGroup done = t.findViewById(R.id.lay_done);
        int[] rows = {R.id.txt_test_answer_1, R.id.txt_test_answer_2, R.id.txt_test_answer_3, R.id.txt_test_answer_4};
        int picked = 0;
        while (done.getChildCount() == 0) t.findViewById(rows[picked++]).performClick();
        boolean firstRight = picked == 1;
        assertEquals(firstRight ? "O" : "X", ((TextView) t.findViewById(R.id.txt_ox)).getText().toString());
        // A right answer adds word 7 to the seen list; a wrong one leaves it out and gives it a
        // mastery record with count 3 instead.
        assertEquals(firstRight, ReviewIndex.hasReviewAt(app, 1, 7));
        Tally wrong = MasteryStore.findMastery(app, 1, 7);
        if (firstRight) assertNull(wrong); else assertEquals(3, wrong.getCount());
        // The sound pool is a private field of SoundActivity, read by reflection so its shadow can
        // tell which raw resource was played.
        Field pool = SoundActivity.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool sounds = (SoundPool) pool.get(t);
        assertEquals(!firstRight, shadowOf(sounds).wasResourcePlayed(R.raw.sound_wrong));
        assertEquals(firstRight, shadowOf(sounds).wasResourcePlayed(R.raw.sound_correct));

        // Tapping the answered row again opens PopupWord for word 7.
        t.findViewById(rows[picked - 1]).performClick();
        Intent popup = shadowOf(t).getNextStartedActivity();
        assertEquals(PopupWord.class.getName(), popup.getComponent().getClassName());
        assertEquals(7, popup.getIntExtra("wordId", 0));

        // The row's star (shown once revealed) toggles the word's favourite.
        View star = ((ViewGroup) t.findViewById(R.id.lay_test_answer_1)).findViewById(R.id.btn_add_1);
        // No favourites exist before the star is pressed and exactly one exists after it.
        assertFalse(ReviewStore.loadReviewItems(app).size() > 0);
        star.performClick();
        assertEquals(1, ReviewStore.loadReviewItems(app).size());

        SeekBar bar = t.findViewById(R.id.seek_unlock);
        // A release at 5 stores STUDY as the mode and opens UnlockStudy; a release at 95 on a
        // fresh quiz finishes it and stores today's date as the content-check date.
        stopTouch(bar, 5);
        assertEquals(UnlockStudy.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertEquals("STUDY", prefs().getString("LOCK_MODE", ""));
        UnlockTest t2 = Robolectric.buildActivity(UnlockTest.class).setup().get();
        stopTouch(t2.findViewById(R.id.seek_unlock), 95);
        assertTrue(t2.isFinishing());
        assertEquals(DateUtil.getTodayDate(), prefs().getString("CONTENTS_UPDATE_CHECKED_DATE", ""));

        // Course 5 has no words, so the quiz sends the user to CourseAtFirst.
        prefs().edit().putInt("COURSE", 5).commit();   // a course without words
        UnlockTest empty = Robolectric.buildActivity(UnlockTest.class).setup().get();
        assertEquals(CourseAtFirst.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    /** UnlockStudy resumes at WORD_ID, steps, shows the chapter end with progress and the test button, toggles, seek bar. */
    @Test
    public void steppingInUnlockStudy() throws Exception {
        // WORD_ID 4 makes UnlockStudy start at the fourth word, and each step writes the new
        // position back, so one next step stores 5.
        prefs().edit().putInt("WORD_ID", 4).commit();
        UnlockStudy s = Robolectric.buildActivity(UnlockStudy.class).setup().get();
        TextView word = s.findViewById(R.id.txt_study_word);
        String fourth = word.getText().toString();
        s.findViewById(R.id.btn_next).performClick();
        assertFalse(fourth.equals(word.getText().toString()));
        assertEquals(5, prefs().getInt("WORD_ID", 0));

        // Stepping past word 5 ends chapter 1: the test wrap becomes visible and a day record for
        // chapter 1 must exist.
        s.findViewById(R.id.btn_next).performClick();   // end of chapter 1
        assertEquals(View.VISIBLE, s.findViewById(R.id.lay_test_wrap).getVisibility());
        assertTrue(new DayRecordDao(app).dayExists(1, 0, 1));
        s.findViewById(R.id.btn_test).performClick();
        Intent test = shadowOf(s).getNextStartedActivity();
        assertEquals(TestList.class.getName(), test.getComponent().getClassName());
        assertEquals(1, test.getIntExtra("chapterId", 0));
        // After the chapter end, next and previous move WORD_ID to 6 and back to 5.
        s.findViewById(R.id.btn_next).performClick();
        assertEquals(6, prefs().getInt("WORD_ID", 0));
        s.findViewById(R.id.btn_previous).performClick();
        assertEquals(5, prefs().getInt("WORD_ID", 0));

        // The meaning toggle hides the meaning and stores STUDY_MEANING as false for later
        // screens.
        s.findViewById(R.id.btn_meaning).performClick();
        assertEquals(View.INVISIBLE, s.findViewById(R.id.txt_study_meaning).getVisibility());
        assertFalse(prefs().getBoolean("STUDY_MEANING", true));

        // A release at 5 here is the mirror of the quiz: it stores TEST as the mode and opens
        // UnlockTest.
        stopTouch(s.findViewById(R.id.seek_unlock), 5);
        assertEquals(UnlockTest.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertEquals("TEST", prefs().getString("LOCK_MODE", ""));

        prefs().edit().putInt("COURSE", 5).commit();   // a course without words: the picker opens, this screen closes
        UnlockStudy empty = Robolectric.buildActivity(UnlockStudy.class).setup().get();
        assertEquals(CourseAtFirst.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }

    /** The day's content check in UnlockTest: a server error status on the course list, and on the words of a changed course, leaves the quiz open and the words stored. */
    @Test
    public void contentCheckSurvivesServerErrors() throws Exception {
        prefs().edit().putBoolean("LOCK_NOTICE", true).commit();
        // The shared stub's failing map pairs a request path with the HTTP status to answer it
        // with.
        VocaServer server = AppTestSupport.server();
        String courses = "app.vocaserver.example/vocaJapTestStart/getCourseList.json";
        server.failing.put(courses, 500);
        server.failing.put("app.vocaserver.example/vocaJapTestStart/getWordList.json", 500);
        // The finally block clears the failures so later tests using the shared server get normal
        // replies.
        try {
            UnlockTest first = Robolectric.buildActivity(UnlockTest.class).setup().get();
            // Waits until the client has handled the failed course-list reply before checking that
            // the quiz is still open.
            AppTestSupport.waitForReplies(AppServerClient.getInstance());
            assertFalse(first.isFinishing());

            ArrayList<CourseBean> stored = new Gson().fromJson(FileUtils.readAssetText(app, "json/courseList.json"), CourseJSON.class).getCourse_list();
            // Backdating stored course 1 below the server's date makes the next check ask for its
            // words.
            stored.get(0).setModified_date("2020-01-01 00:00:00");
            CourseRefresher.refreshCourses(app, stored);   // course 1 older than the server's: its words are asked for
            // Removing the checked date lets a second UnlockTest run the check again on the same
            // day, now with a working course list.
            prefs().edit().remove("CONTENTS_UPDATE_CHECKED_DATE").commit();
            server.failing.remove(courses);
            UnlockTest second = Robolectric.buildActivity(UnlockTest.class).setup().get();
            AppTestSupport.waitForReplies(AppServerClient.getInstance());   // the course list
            AppTestSupport.waitForReplies(AppServerClient.getInstance());   // course 1's words
            assertFalse(second.isFinishing());
            // Course 1 keeps all 10 words after its word request fails.
            assertEquals(10, WordRepository.countWordsByCourse(app, 1));
        } finally {
            server.failing.clear();
        }
    }

    /** The overlay prompt's "allow" opens the system overlay setting of this app and closes. */
    @Test
    public void overlayPermissionAllowOpensSetting() {
        PopupOverlayPermission p = Robolectric.buildActivity(PopupOverlayPermission.class).setup().get();
        // The allow button must start the overlay-permission setting for this package, given as a
        // package: URI, and finish the prompt.
        p.findViewById(R.id.btn_update).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());
        assertTrue(p.isFinishing());
    }

    /** The picker's sources: unseen words with the seen list reset when all are seen, studied chapters, favourites and recent wrong words. */
    @Test
    public void wordPickerSources() {
        // All of course 1 except word 3 is seen, so pickStudied must return word 3; once word 3 is
        // seen too, the next pick empties the seen list.
        for (int id = 1; id <= 10; id++) if (id != 3) ReviewIndex.saveReview(app, 1, id);
        assertEquals(3, UnlockWordPicker.pickStudied(app, 1).getWord().getId());
        ReviewIndex.saveReview(app, 1, 3);
        assertNotNull(UnlockWordPicker.pickStudied(app, 1).getWord());
        assertTrue(ReviewIndex.loadReviewIds(app, 1).isEmpty());

        // With LOCK_STUDIED_ON set and progress recorded at chapter 2, each of five picks comes
        // from chapter 2.
        prefs().edit().putBoolean("LOCK_STUDIED_ON", true).commit();
        ContentText.recordProgress(app, 1, 2);
        for (int i = 0; i < 5; i++) assertEquals(2, UnlockWordPicker.pickStudied(app, 1).getWord().getChapter_id());

        ReviewStore.addStar(app, 1, 9);      // starred word
        MasteryStore.promoteMastery(app, 1, 1);   // recent wrong word
        Set<Integer> sources = new HashSet<>();
        // 300 random picks make it very likely that each source appears; getTotal tells the
        // sources apart, 2 marking the starred word 9 and 4 the wrong word 1, and exactly three
        // distinct values must show up.
        for (int i = 0; i < 300; i++) {
            WordCard card = UnlockWordPicker.pickWord(app, 1);
            sources.add(card.getTotal());
            if (card.getTotal() == 2) assertEquals(9, card.getWord().getId());
            if (card.getTotal() == 4) assertEquals(1, card.getWord().getId());
        }
        assertEquals(3, sources.size());
    }
}
