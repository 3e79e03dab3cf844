/*
 * Robolectric tests for the course pickers Course and CourseAtFirst and for the PopupCourse page
 * that follows a pick, run against the stub server from AppTestSupport.server() with the bundled
 * course already loaded. The titles helper reads what one tab's list shows, so the first test can
 * compare it with the server's courses sorted the way each tab should be. The second test follows
 * a pick through PopupCourse to StudyChapterList and checks the stored current course and its
 * words. The third makes stub calls answer with failing statuses through server.failing and checks
 * that nothing closes, starts or gets stored.
 */
package com.mirefen.voca.jap.test.start.act.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.VocaStartTest;
import com.mirefen.voca.jap.test.start.act.popup.PopupCourse;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;
import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.VocaServer;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /** The course titles each tab shows, top to bottom; the "new" mark stays on the title. */
    private static List<String> titles(Activity screen, int tab) {
        // Switching without smooth scrolling and then idling the main looper lets the tab's
        // fragment build its view and lay out its rows before they are read; without the idle,
        // getView() below could still be null.
        ViewPager pager = screen.findViewById(R.id.vp_container);
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(tab).getView().findViewById(R.id.recyc_list);
        List<String> titles = new ArrayList<>();
        // Only rows the RecyclerView has laid out as children are read, so the result covers the
        // rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The button's text can span several lines and only the first is kept, so "A\nB" gives
            // "A".
            titles.add(((TextView) ((ViewGroup) list.getChildAt(i)).findViewById(R.id.btn_course)).getText().toString().split("\n")[0]);
        }
        return titles;
    }

    /** Course and CourseAtFirst list the server's courses by level, newest, downloads and name; the newest is marked new. */
    @Test
    public void tabsListTheServerCoursesSortedAsNamed() throws Exception {
        AppTestSupport.server();
        AppTestSupport.loadBundledCourse(RuntimeEnvironment.getApplication());
        ArrayList<CourseBean> server = VocaStartTest.serverCourses();
        // The comparators are indexed by tab: 0 is level ascending, 1 is id descending (newest
        // first), 2 is downloads descending, 3 is the translated name.
        List<Comparator<CourseBean>> orders = Arrays.asList(Comparator.comparingInt(CourseBean::getLevel),
                Comparator.comparingInt(CourseBean::getId).reversed(), Comparator.comparingInt(CourseBean::getDownload).reversed(),
                Comparator.comparing(CourseBean::getCourse_translation));
        // The newest course is the one with the largest id, and getAsInt() throws if the server
        // sends no courses.
        int newest = server.stream().mapToInt(CourseBean::getId).max().getAsInt();
        for (Class<? extends Activity> type : Arrays.asList(Course.class, CourseAtFirst.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            for (int tab = 0; tab < 4; tab++) {
                List<String> expected = new ArrayList<>();
                // The list is sorted in place for every tab, and List.sort is stable, so courses
                // that tie keep the order the previous tab's sort left them in.
                server.sort(orders.get(tab));
                // The newest course is expected as its translation with "new" appended and no
                // space between them.
                for (CourseBean c : server) expected.add(c.getCourse_translation() + (c.getId() == newest ? "new" : ""));
                // This is an effectively final copy of tab, which the lambda needs because tab
                // changes as the loop runs.
                int shown = tab;
                // The screen shows the stored list first and the server's once its reply is in.
                AppTestSupport.waitFor(() -> expected.equals(titles(screen, shown)));
                // Asserting after the wait means a timeout still reports the expected and shown
                // lists, labelled with the screen and the tab.
                assertEquals(type.getSimpleName() + " tab " + tab, expected, titles(screen, tab));
            }
        }
    }

    /** Choosing another course in Course makes it the current course, with its words stored. */
    @Test
    public void choosingAnotherCourseSwitchesToItsWords() throws Exception {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(app);
        Course course = Robolectric.buildActivity(Course.class).setup().get();
        VocaStartTest.row(course, "JLPT N4 Words").performClick();
        Intent page = VocaStartTest.nextStarted(app);
        assertEquals(PopupCourse.class.getName(), page.getComponent().getClassName());
        // No words of course 2 are stored before study is pressed.
        assertEquals(0, WordRepository.countWordsByCourse(app, 2));

        // Pressing study on the popup gets the words of course 2, opens StudyChapterList, stores 2
        // under COURSE and leaves 10 words stored.
        Robolectric.buildActivity(PopupCourse.class, page).setup().get().findViewById(R.id.btn_study).performClick();
        assertEquals(StudyChapterList.class.getName(), VocaStartTest.nextStarted(app).getComponent().getClassName());
        // The default -1 makes a missing COURSE key fail the check instead of reading as course 0.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("COURSE", -1));
        assertEquals(10, WordRepository.countWordsByCourse(app, 2));
    }

    /**
     * Course, CourseAtFirst and a course's page stay open through HTTP errors; a word download lost to one,
     * or to a dropped connection, closes its dialog, the latter with the network message.
     */
    @Test
    public void serverErrorsLeaveThePickerAndTheCoursePageOpen() throws Exception {
        VocaServer server = AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(app);
        try {
            // Both the course list and the author info calls fail before either picker is built,
            // so their first requests hit the error; setup finishing without an exception is the
            // check.
            for (String call : new String[]{"getCourseList", "getAuthorInfo"}) server.failing.put("app.vocaserver.example/vocaJapTestStart/" + call + ".json", 500);
            Robolectric.buildActivity(Course.class).setup();
            Robolectric.buildActivity(CourseAtFirst.class).setup();
            // These are the extras a pick from the list would pass: course 2 and its 10 words.
            Intent page = new Intent(app, PopupCourse.class).putExtra("courseId", 2).putExtra("word_count", 10);
            PopupCourse popup = Robolectric.buildActivity(PopupCourse.class, page).setup().get();
            // The first pass answers with HTTP 500 and the second with status 0, the dropped
            // connection; the same popup has to survive both.
            for (int status : new int[]{500, 0}) {
                server.failing.put("app.vocaserver.example/vocaJapTestStart/getWordList.json", status);
                popup.findViewById(R.id.btn_study).performClick();
                // The latest dialog is the one the click has just opened, and the wait lasts until
                // the failed download closes it.
                Dialog dialog = ShadowDialog.getLatestDialog();
                AppTestSupport.waitFor(() -> !dialog.isShowing());
                assertFalse(dialog.isShowing());
            }
            // The toast is read after the loop, so it comes from the last pass, the status 0 case.
            assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
            assertFalse(popup.findViewById(R.id.layout_main).getKeepScreenOn());
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals(0, WordRepository.countWordsByCourse(app, 2));
        } finally {
            // Clearing in finally removes the failing statuses even when an assertion above fails.
            server.failing.clear();
        }
    }
}
