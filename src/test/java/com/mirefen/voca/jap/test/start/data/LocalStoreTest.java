/*
 * Exercises the local data layer end to end. Courses and words are parsed from JSON with Gson,
 * saved through the repositories and read back decrypted. Favorites, wrong-answer mastery counts,
 * chapter progress, study records and the calendar built from them are then checked against the
 * same stored data. store() has to run before any test that reads words, since it clears and
 * rewrites course 1's words. Word text fields are encrypted with CipherHelperTest.encrypt, so
 * loading them exercises the app's decryption.
 */
package com.mirefen.voca.jap.test.start.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.mirefen.voca.jap.test.start.bean.json.CourseJSON;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.bean.json.WordJSON;
import com.mirefen.voca.jap.test.start.calendar.CalendarUtil;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.format.CipherHelperTest;
import com.mirefen.voca.jap.test.start.format.DateUtil;
import com.mirefen.voca.jap.test.start.model.color.QuizAnswer;
import com.mirefen.voca.jap.test.start.model.color.QuizSession;
import com.mirefen.voca.jap.test.start.model.question.LessonItem;
import com.mirefen.voca.jap.test.start.model.test.ItemState;
import com.mirefen.voca.jap.test.start.quiz.ChapterLoader;
import com.mirefen.voca.jap.test.start.quiz.StudyRecorder;
import com.mirefen.voca.jap.test.start.search.ChapterList;
import com.mirefen.voca.jap.test.start.search.ContentText;
import com.mirefen.voca.jap.test.start.search.Favorites;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds one course in the server's JSON shape using single quotes, which Gson's lenient
     * parsing accepts; modified_date ends in the id, so only one-digit ids keep the same date
     * length.
     */
    private static String course(int id, int level, String name) {
        return "{'id':" + id + ",'course':'" + name + "','android_in_app_id':'','level':" + level
                + ",'word_count':3,'course_translation':'" + name + "','description':'d','author':'a','author_id':1,"
                + "'company':'c','ad_type':'','unit_id':'','download':0,'ratio':'','modified_date':'2024-01-0" + id
                + "','image_url':''}";
    }

    /**
     * Builds one word of course 1. Word, kana, example, translation and note are encrypted with
     * the app key, while meaning stays plain, which is why "m11" reads back unchanged. The chapter
     * title is "Day " plus the chapter id.
     */
    private String word(int id, int chapterId, String word, String kana) throws Exception {
        return "{'id':" + id + ",'course_id':1,'chapter_id':" + chapterId + ",'chapter':'Day " + chapterId
                + "','word':'" + CipherHelperTest.encrypt(ctx, word) + "','part':'v','kana':'"
                + CipherHelperTest.encrypt(ctx, kana) + "','meaning':'m" + id + "','example':'"
                + CipherHelperTest.encrypt(ctx, "[" + word + "]") + "','translation':'" + CipherHelperTest.encrypt(ctx, "t")
                + "','note':'" + CipherHelperTest.encrypt(ctx, "") + "','word_path':'','example_path':'','image_url':'','image_info':''}";
    }

    /** Stores two courses and three words of course 1 (chapters 1 and 2), as the download does. */
    private void store() throws Exception {
        Gson gson = new Gson();
        // clearCourses and deleteWordsOfCourse run before each save, so calling store() twice
        // leaves 2 courses and 3 words instead of duplicates.
        CourseRepository.clearCourses(ctx);
        // Course 2 at level 5 is listed before course 1 at level 3, so the read-back order cannot
        // come from insertion order.
        CourseRepository.saveCourses(ctx, gson.fromJson("{'code':1,'course_list':[" + course(2, 5, "N4") + ","
                + course(1, 3, "N5") + "]}", CourseJSON.class).getCourse_list());
        ArrayList<WordBean> words = gson.fromJson("{'code':1,'word_list':[" + word(11, 1, "食べる", "たべる") + ","
                + word(12, 1, "飲む", "のむ") + "," + word(13, 2, "見る", "みる") + "]}", WordJSON.class).getWord_list();
        WordRepository.deleteWordsOfCourse(ctx, 1);
        WordRepository.saveWords(ctx, words);
    }

    @Test
    public void coursesAndWordsFromJsonAreStoredAndReadBackDecrypted() throws Exception {
        store();
        store(); // a second download replaces rather than adds
        ArrayList<com.mirefen.voca.jap.test.start.bean.json.CourseBean> courses = CourseRepository.loadCoursesByLevel(ctx);
        assertEquals(2, courses.size());
        // Course 1 comes first although it was saved second, so loadCoursesByLevel orders by level
        // ascending: 3 before 5.
        assertEquals(1, courses.get(0).getId());
        assertEquals("N4", CourseRepository.loadCourse(ctx, 2).getCourse_translation());

        // loadWord takes the course id, then the word id, and returns the encrypted fields
        // decrypted, including the bracketed example.
        WordBean w = WordRepository.loadWord(ctx, 1, 11);
        assertEquals("食べる", w.getWord());
        assertEquals("たべる", w.getKana());
        assertEquals("[食べる]", w.getExample());
        assertEquals("m11", w.getMeaning());
        assertEquals(3, WordRepository.countWordsByCourse(ctx, 1));
        // Three words spread over chapters 1 and 2 give exactly two chapters.
        assertEquals(2, WordRepository.loadChapters(ctx, 1).size());
        assertEquals("見る", WordRepository.loadChapterWords(ctx, 1, 2).get(0).getWord());
        assertEquals("Day 2", WordRepository.loadChapterTitle(ctx, 1, 2));
    }

    @Test
    public void starIsAddedListedAndRemoved() throws Exception {
        store();
        ImageButton star = new ImageButton(ctx);
        WordBean w = WordRepository.loadWord(ctx, 1, 12);
        // The same call both adds and removes: the first toggle stores word 12, the second takes
        // it out again.
        Favorites.toggleFavorite(ctx, star, w);
        assertEquals(1, Favorites.loadFavorites(ctx).size());
        assertEquals("飲む", Favorites.loadFavorites(ctx).get(0).getWord().getWord());
        Favorites.toggleFavorite(ctx, star, w);
        assertEquals(0, Favorites.loadFavorites(ctx).size());
    }

    @Test
    public void wrongAnswerCountRisesAndFallsToRemoval() {
        // Promoting a word with no entry starts its count at 3, and each further promotion adds
        // one, so two calls give 4.
        MasteryStore.promoteMastery(ctx, 1, 11); // first wrong answer: 3
        MasteryStore.promoteMastery(ctx, 1, 11);
        assertEquals(4, MasteryStore.findMastery(ctx, 1, 11).getCount());
        assertEquals(1, MasteryStore.countMastery(ctx));
        // The word shows up in loadRecentMastery with the argument 720 right after being promoted.
        assertEquals(11, MasteryStore.loadRecentMastery(ctx, 720).get(0).getWordId());
        // Each demotion subtracts one (4 − 3 = 1); the next demotion removes the entry instead of
        // leaving 0.
        for (int i = 0; i < 3; i++) MasteryStore.demoteMastery(ctx, 1, 11);
        assertEquals(1, MasteryStore.findMastery(ctx, 1, 11).getCount());
        MasteryStore.demoteMastery(ctx, 1, 11);
        assertNull(MasteryStore.findMastery(ctx, 1, 11));
        assertEquals(0, MasteryStore.loadAllMastery(ctx).size());
    }

    @Test
    public void chapterProgressAndTodaysRecordReachTheCalendar() throws Exception {
        store();
        // Recording chapter 2 twice still marks only chapter 2, so chapter 1 stays not done and
        // the last day is 2.
        ContentText.recordProgress(ctx, 1, 2); // studied chapter 2
        ContentText.recordProgress(ctx, 1, 2);
        StudyRecorder.saveStudyRecord(ctx, 1, 1, 1, 0, 3, 5); // meaning test of chapter 1
        StudyRecorder.saveStudyRecord(ctx, 1, 1, 1, 1, 5, 5); // then perfect

        ArrayList<LessonItem> chapters = ChapterList.buildChapters(ctx, 1);
        assertFalse(chapters.get(0).isDone());
        assertTrue(chapters.get(1).isDone());
        assertEquals(2, WordQueries.getLastDay(ctx, 1));
        // After the two records for chapter 1, the first test item is enabled and shown, while the
        // second stays disabled.
        ArrayList<ItemState> tests = ChapterLoader.buildChapterList(ctx, 1, 1);
        assertTrue(tests.get(0).isEnabled() && tests.get(0).isVisible());
        assertFalse(tests.get(1).isEnabled());

        Calendar today = Calendar.getInstance();
        // Today's calendar entry lists the studied chapter 2 as answered and the tested chapter 1
        // as done; formatDayList turns the answered ids into their chapter titles.
        QuizSession day = CalendarUtil.buildCourseEntries(ctx, CalendarUtil.formatIsoDate(today)).get(0);
        assertEquals(1, day.getIndex());
        assertEquals(Arrays.asList(2), new ArrayList<>(day.getAnswered()));
        assertEquals(Arrays.asList(1), new ArrayList<>(day.getDone()));
        assertEquals("Day 2", CalendarUtil.formatDayList(ctx, 1, day.getAnswered()));
        // Only the month cell whose text equals today's day of month is marked correct; every
        // other cell must not be.
        for (QuizAnswer cell : CalendarUtil.buildMonthCells(ctx, 1, today)) {
            assertEquals(cell.getText().equals("" + today.get(Calendar.DATE)), cell.isCorrect());
        }
    }

    @Test
    public void todayAndNextSetTime() {
        Calendar now = Calendar.getInstance();
        assertEquals(CalendarUtil.formatIsoDate(now), DateUtil.getTodayDate());
        // nextSetTime lies after now by at most one day and falls exactly at midnight, so the four
        // time fields sum to 0.
        Calendar next = DateUtil.nextSetTime();
        long ahead = next.getTimeInMillis() - now.getTimeInMillis();
        assertTrue(ahead > 0 && ahead <= 24 * 3600 * 1000L);
        assertEquals(0, next.get(Calendar.HOUR_OF_DAY) + next.get(Calendar.MINUTE) + next.get(Calendar.SECOND)
                + next.get(Calendar.MILLISECOND));
    }
}
