/*
 * Drives the test-section screens under Robolectric: the test list, the per-type chapter grid, the
 * result screen and the wrong-word list. Each test checks which activity a tap starts and which
 * extras it carries. Every test first takes its context from TestModeTest.setUp(), then seeds
 * records through StudyRecorder, MasteryStore or PrefsHelper, and only then builds the activity,
 * since screens read that state when they are created. tapWritingTest finds the writing-test row
 * through the same type list the screen loads, and bind and touch drive RecyclerView rows and
 * touch-driven views directly, without a layout pass.
 */
package com.mirefen.voca.jap.test.start.act.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupNotice;
import com.mirefen.voca.jap.test.start.act.service.Mp3Service;
import com.mirefen.voca.jap.test.start.act.study.StudyChapterList;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.model.test.TestType;
import com.mirefen.voca.jap.test.start.quiz.StudyRecorder;
import com.mirefen.voca.jap.test.start.quiz.TestTypeRepository;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test list, chapter grid, result and wrong-word screens. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {
    /**
     * Assigned at the start of every test from TestModeTest.setUp(); tapWritingTest reads it, so
     * it must be set before that helper runs.
     */
    private Context ctx;

    /** Taps the writing test (type id 3) on a test list opened with the given source type. */
    private Intent tapWritingTest(Intent in) {
        // setup() takes the activity through create, start and resume, so the list adapter is
        // filled before rows are asked for.
        TestList list = Robolectric.buildActivity(TestList.class, in).setup().get();
        AdapterView<?> view = list.findViewById(R.id.list);
        ArrayList<TestType> types = TestTypeRepository.loadTestTypes(ctx);
        // The row is found by scanning the loaded types for id 3 rather than by a fixed position;
        // if no type has id 3 the loop runs off the end and get throws IndexOutOfBoundsException.
        int pos = 0;
        while (types.get(pos).getTypeId() != 3) pos++;
        // A null convertView makes the adapter inflate a fresh row, and the click on its button is
        // what chooses and starts the next screen.
        view.getAdapter().getView(pos, null, view).findViewById(R.id.btn_test_list).performClick();
        // Takes the next intent from the activity shadow's queue of started activities, or null if
        // nothing was started.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void testListOpensChapterGridOrTest() throws Exception {
        ctx = TestModeTest.setUp();
        // With no source type in the intent the tap goes to the chapter grid and passes the chosen
        // test type on as testTypeId.
        Intent next = tapWritingTest(new Intent(ctx, TestList.class));
        assertEquals(TestChapterList.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("testTypeId", 0));

        // With a source type and a chapter, the tap goes straight to the writing test and carries
        // the chapter id and type on.
        next = tapWritingTest(new Intent(ctx, TestList.class).putExtra("type", 3).putExtra("chapterId", 2).putExtra("chapter", "Day 2"));
        assertEquals(TestWordWriting.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("chapterId", 0));
        assertEquals(3, next.getIntExtra("type", 0));
        // Type 2 without a chapter also goes straight to the writing test.
        next = tapWritingTest(new Intent(ctx, TestList.class).putExtra("type", 2));
        assertEquals(TestWordWriting.class.getName(), next.getComponent().getClassName());

        // The wrong-word test needs wrong words, not starred ones.
        next = tapWritingTest(new Intent(ctx, TestList.class).putExtra("type", 4));
        // With no wrong words stored, the tap opens the study chapter list instead and shows the
        // study_star_error toast.
        assertEquals(StudyChapterList.class.getName(), next.getComponent().getClassName());
        assertEquals(ctx.getString(R.string.study_star_error), ShadowToast.getTextOfLatestToast());
        // One mastery record gives the wrong-word source something to test, so the same tap now
        // opens the writing test with type 4.
        MasteryStore.promoteMastery(ctx, 1, 1);
        next = tapWritingTest(new Intent(ctx, TestList.class).putExtra("type", 4));
        assertEquals(TestWordWriting.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("type", 0));
    }

    @Test
    public void chapterGridMarksDoneAndPerfect() throws Exception {
        ctx = TestModeTest.setUp();
        // The first two records are for test type 3, whose grid is opened below: position 0 must
        // show the perfect mark and position 1 the done mark; the third record is for another
        // type.
        StudyRecorder.saveStudyRecord(ctx, 1, 3, 1, 1, 5, 5);
        StudyRecorder.saveStudyRecord(ctx, 1, 3, 2, 0, 3, 5);
        StudyRecorder.saveStudyRecord(ctx, 1, 1, 2, 1, 5, 5);
        TestChapterList grid = Robolectric.buildActivity(TestChapterList.class,
                new Intent(ctx, TestChapterList.class).putExtra("testTypeId", 3)).setup().get();
        AdapterView<?> view = grid.findViewById(R.id.grid_day);
        // Two chapter cells are expected from the bundled course data.
        assertEquals(2, view.getAdapter().getCount());
        View perfect = view.getAdapter().getView(0, null, view);
        View done = view.getAdapter().getView(1, null, view);
        BitmapDrawable thumbs = (BitmapDrawable) ((ImageView) perfect.findViewById(R.id.img_check)).getDrawable();
        BitmapDrawable check = (BitmapDrawable) ((ImageView) done.findViewById(R.id.img_check)).getDrawable();
        assertNotNull(check.getBitmap());
        // The perfect and done cells must not show the same bitmap instance.
        assertNotSame(thumbs.getBitmap(), check.getBitmap());

        // Tapping a chapter's text starts the writing test for that chapter, carrying its id and
        // its title.
        done.findViewById(R.id.txt_chapter).performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(TestWordWriting.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("chapterId", 0));
        assertEquals("Day 2", next.getStringExtra("chapter"));

        // Another test type has its own results: chapter 1 of the meaning test is not done.
        grid = Robolectric.buildActivity(TestChapterList.class, new Intent(ctx, TestChapterList.class)).setup().get();
        view = grid.findViewById(R.id.grid_day);
        BitmapDrawable none = (BitmapDrawable) ((ImageView) view.getAdapter().getView(0, null, view).findViewById(R.id.img_check)).getDrawable();
        // An unmarked cell shows a BitmapDrawable whose bitmap is null.
        assertNull(none.getBitmap());
    }

    @Test
    public void resultShowsScoreAndLeads() throws Exception {
        ctx = TestModeTest.setUp();
        // 7 right and 3 wrong make 70 percent, which the pie page must contain and which earns the
        // test_result_nice title.
        Intent in = new Intent(ctx, TestResult.class).putExtra("countO", 7).putExtra("countX", 3)
                .putExtra("testTypeId", 3).putExtra("chapterId", 2).putExtra("chapter", "Day 2").putExtra("type", 3);
        TestResult result = Robolectric.buildActivity(TestResult.class, in).setup().get();
        assertEquals(ctx.getString(R.string.test_result_nice), ((TextView) result.findViewById(R.id.txt_pie_title)).getText().toString());
        // The WebView shadow records the last loadDataWithBaseURL call, so the generated HTML and
        // its base URL can be checked without rendering.
        assertTrue(shadowOf((android.webkit.WebView) result.findViewById(R.id.web_pie)).getLastLoadDataWithBaseURL().data.contains("70"));
        // The page's scripts and stylesheets are assets, which only an asset base may load.
        assertEquals("file:///android_asset/", shadowOf((android.webkit.WebView) result.findViewById(R.id.web_pie)).getLastLoadDataWithBaseURL().baseUrl);

        // The study button leads to the study chapter list; the test button goes back to the test
        // list with the same chapter id and type.
        result.findViewById(R.id.btn_study).performClick();
        assertEquals(StudyChapterList.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        result.findViewById(R.id.btn_test).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(TestList.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("chapterId", 0));
        assertEquals(3, next.getIntExtra("type", 0));

        // With no answers counted the score is 0.
        result = Robolectric.buildActivity(TestResult.class, new Intent(ctx, TestResult.class)).setup().get();
        // With countO and countX absent both default to zero; the exact data-percent attribute is
        // matched so that some other 0 in the page can't satisfy the check.
        assertTrue(shadowOf((android.webkit.WebView) result.findViewById(R.id.web_pie)).getLastLoadDataWithBaseURL().data.contains("data-percent='0'"));
    }

    @Test
    public void wrongWordListCountsDeleteRevealAudioAndTest() throws Exception {
        ctx = TestModeTest.setUp();
        // TEST_WORD_WRONG_NOTICE isn't stored yet, so building the screen also starts the notice
        // popup.
        TestWordWrong wrong = Robolectric.buildActivity(TestWordWrong.class).setup().get();
        // The notice comes until its "no more" button is pressed.
        Intent notice = shadowOf(wrong).getNextStartedActivity();
        assertEquals(PopupNotice.class.getName(), notice.getComponent().getClassName());
        PopupNotice popup = Robolectric.buildActivity(PopupNotice.class, notice).setup().get();
        // The "no more" button closes the popup and stores TEST_WORD_WRONG_NOTICE as true, which
        // keeps the notice from being started on the next build.
        popup.findViewById(R.id.btn_notice_no_more).performClick();
        assertTrue(popup.isFinishing());
        assertTrue(PrefsHelper.getBoolean2(ctx, "TEST_WORD_WRONG_NOTICE", false));
        // With no wrong words the test button only shows the study_star_error toast.
        wrong.findViewById(R.id.btn_test).performClick();
        assertEquals(ctx.getString(R.string.study_star_error), ShadowToast.getTextOfLatestToast());

        ArrayList<WordBean> words = WordRepository.loadChapterWords(ctx, 1, 1);
        // Word 0 is promoted once and word 1 twice; the screen is rebuilt afterwards because it
        // loads its list when it is created.
        MasteryStore.promoteMastery(ctx, 1, words.get(0).getId());
        MasteryStore.promoteMastery(ctx, 1, words.get(1).getId());
        MasteryStore.promoteMastery(ctx, 1, words.get(1).getId());
        wrong = Robolectric.buildActivity(TestWordWrong.class).setup().get();
        // The stored notice flag means no popup is started this time.
        assertNull(shadowOf(wrong).getNextStartedActivity());
        RecyclerView list = wrong.findViewById(R.id.recyc_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is word 1, the one promoted twice, as the meaning check below confirms.
        View row = bind(list, 0);
        assertEquals("-4", ((TextView) row.findViewById(R.id.txt_cnt)).getText().toString());
        TextView meaning = row.findViewById(R.id.btn_meaning);
        // The meaning is revealed by a down followed by an up touch rather than a click, so raw
        // touch events are dispatched.
        touch(meaning, MotionEvent.ACTION_DOWN);
        touch(meaning, MotionEvent.ACTION_UP);
        assertEquals(words.get(1).getMeaning(), meaning.getText().toString());

        row.findViewById(R.id.btn_word).performClick();
        // The service start is polled for with waitFor, since it may not have happened yet when
        // performClick returns.
        AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(Mp3Service.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Delete removes the word's mastery record and its row; with one wrong word left, the test
        // button opens the test list with type 4.
        row.findViewById(R.id.btn_del).performClick();
        assertNull(MasteryStore.findMastery(ctx, 1, words.get(1).getId()));
        assertEquals(1, list.getAdapter().getItemCount());
        wrong.findViewById(R.id.btn_test).performClick();
        Intent next = shadowOf(wrong).getNextStartedActivity();
        assertEquals(TestList.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("type", 0));
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, int position) {
        // The cast lets createViewHolder and bindViewHolder take the adapter's own holder type;
        // view type 0 is passed, so this suits adapters with a single row type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Creating and binding a holder by hand gives a row's views without relying on the
        // RecyclerView having laid out its children.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void touch(View v, int action) {
        // Down time and event time are both the current uptime, and the coordinates and meta state
        // are zero, which is enough for views that react only to the action.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }
}
