/*
 * Robolectric tests for RecordMy's daily record and the CalendarUtil helpers behind it.
 * ContentText.recordProgress marks a chapter as learned and StudyRecorder.saveStudyRecord stores a
 * test result, both dated today. The screen lists the chapter titles for the chosen day, and the
 * month cells mark the days that have records. The second test checks the per-day sets from
 * buildWordEntry and the cells from buildMonthCells, also under a locale with non-ASCII digits and
 * for the previous month.
 */
package com.mirefen.voca.jap.test.start.act.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.calendar.CalendarUtil;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.DateUtil;
import com.mirefen.voca.jap.test.start.model.color.QuizAnswer;
import com.mirefen.voca.jap.test.start.model.color.QuizSession;
import com.mirefen.voca.jap.test.start.quiz.StudyRecorder;
import com.mirefen.voca.jap.test.start.search.ContentText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordMyTest {
    /** Today's studied chapter is listed as learned, the tested one as tested; the month buttons move the calendar and the toolbar's date. */
    @Test
    public void showsLearnedAndTestedChaptersOfTheDayAndMovesMonths() throws Exception {
        AppTestSupport.server();
        Context ctx = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(ctx);
        // Chapter 1 of course 1 is learned today, and chapter 2 is tested by the record below.
        ContentText.recordProgress(ctx, 1, 1);
        StudyRecorder.saveStudyRecord(ctx, 1, 3, 2, 1, 8, 10);

        RecordMy screen = Robolectric.buildActivity(RecordMy.class).setup().get();
        String learned = ((TextView) screen.findViewById(R.id.txt_learn)).getText().toString();
        String tested = ((TextView) screen.findViewById(R.id.txt_test)).getText().toString();
        // The screen shows chapter titles, so the expected text comes from the same repository.
        String day1 = WordRepository.loadChapterTitle(ctx, 1, 1), day2 = WordRepository.loadChapterTitle(ctx, 1, 2);
        assertTrue(learned, learned.contains(day1) && !learned.contains(day2));
        assertTrue(tested, tested.contains(day2) && !tested.contains(day1));

        // The month one ahead of today, the one the toolbar should show after pressing next.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        screen.findViewById(R.id.btn_next).performClick();
        // The main looper is idled so the click's update reaches the toolbar and texts before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertTrue(toolbar.getTitle().toString().endsWith(CalendarUtil.formatDisplayDate(next)));
        // No records exist in the next month, so the learned text is empty.
        assertEquals("", ((TextView) screen.findViewById(R.id.txt_learn)).getText().toString());
        screen.findViewById(R.id.btn_previous).performClick();
        // Going back to the current month brings today's learned chapter back.
        assertTrue(((TextView) screen.findViewById(R.id.txt_learn)).getText().toString().contains(day1));
        assertTrue(toolbar.getTitle().toString().endsWith(CalendarUtil.formatDisplayDate(Calendar.getInstance())));
    }

    /** Study records (type 0) make the learned set, every test type the tested set; only days with records are marked, also where digits are not ASCII. */
    @Test
    public void daySetsAndMarkedDays() {
        Context ctx = RuntimeEnvironment.getApplication();
        ContentText.recordProgress(ctx, 1, 2);
        StudyRecorder.saveStudyRecord(ctx, 1, 3, 4, 1, 8, 10);
        StudyRecorder.saveStudyRecord(ctx, 1, 8, 5, 1, 8, 10);

        QuizSession day = CalendarUtil.buildWordEntry(ctx, 1, DateUtil.getTodayDate());
        // Only the chapter passed to recordProgress, chapter 2, is in the answered set.
        assertEquals(new TreeSet<>(Arrays.asList(2)), day.getAnswered());
        assertEquals(new TreeSet<>(Arrays.asList(4, 5)), day.getDone());
        // The two records differ only in their second argument, 3 against 8, and only chapter 5's
        // record lands in the correct set.
        assertEquals(new TreeSet<>(Arrays.asList(5)), day.getCorrectIds());

        Calendar month = Calendar.getInstance();
        int marked = 0;
        for (QuizAnswer cell : CalendarUtil.buildMonthCells(ctx, 1, month)) {
            // Only today's cell is marked, and its text is the day number, so the 15th shows "15".
            if (cell.isCorrect()) {
                marked++;
                assertEquals("" + month.get(Calendar.DATE), cell.getText());
            }
        }
        assertEquals(1, marked);
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally for later tests.
        Locale.setDefault(new Locale("ar"));   // Arabic writes its own digits
        try {
            List<String> days = new ArrayList<>();
            for (QuizAnswer cell : CalendarUtil.buildMonthCells(ctx, 1, month)) if (cell.isCorrect()) days.add(cell.getText());
            // Even under Arabic the marked cell's text must be the same ASCII day number.
            assertEquals(Arrays.asList("" + month.get(Calendar.DATE)), days);
        } finally {
            Locale.setDefault(locale);
        }
        // The previous month has no records, so none of its cells may be marked.
        ArrayList<QuizAnswer> other = CalendarUtil.buildMonthCells(ctx, 1, CalendarUtil.previousMonth(month));
        for (QuizAnswer cell : other) assertTrue(!cell.isCorrect());
    }
}
