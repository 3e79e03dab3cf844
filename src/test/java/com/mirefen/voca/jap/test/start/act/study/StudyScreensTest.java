/*
 * Exercises the study screens under Robolectric: the chapter list, the word cards of one chapter,
 * the starred words, the word list with its kana index and search, and the dictionary popup. setUp
 * starts the stub server, installs the providers and loads the bundled course before every test,
 * so each screen reads course 1 and the stub's replies. getNextStartedActivity removes each intent
 * it returns, so started drains them into a list that can be checked more than once. Background
 * work is awaited with AppTestSupport.waitFor, and queued main-thread work is run with idle.
 */
package com.mirefen.voca.jap.test.start.act.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupOverlayPermission;
import com.mirefen.voca.jap.test.start.act.popup.PopupSearch;
import com.mirefen.voca.jap.test.start.act.popup.PopupUpdate;
import com.mirefen.voca.jap.test.start.act.popup.PopupWord;
import com.mirefen.voca.jap.test.start.search.ContentText;
import com.mirefen.voca.jap.test.start.act.service.Mp3Service;
import com.mirefen.voca.jap.test.start.act.test.TestList;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.db.DayRecordDao;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.UuidProvider;
import com.mirefen.voca.jap.test.start.model.question.AlphabetItem;
import com.mirefen.voca.jap.test.start.search.KanaGroups;
import com.mirefen.voca.jap.test.start.search.WordIndex;
import com.mirefen.voca.jap.test.start.search.WordListUtils;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubserver.VocaServer;

@RunWith(RobolectricTestRunner.class)
public class StudyScreensTest {
    /**
     * The application context every test uses for preferences, repositories and the
     * started-service queue.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.installProviders();
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(app);
    }

    /**
     * Runs every task queued on the main looper, such as adapter fills and scroll callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the class names of started activities across calls; JUnit 4 creates a new test
     * instance per test, so the list starts empty in each test.
     */
    private final List<String> started = new ArrayList<>();

    /** Names of the activities the screen started so far. */
    private List<String> started(Activity a) {
        // Drains the shadow's queue of started intents, because each getNextStartedActivity
        // removes the intent it returns; names drained during an earlier call stay in the list.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
        return started;
    }

    /** Chapters of the course, the studied one marked and scrolled to; a tap opens it; update check and overlay prompt. */
    @Test
    public void chapterListShowsChaptersAndOpensOne() throws Exception {
        // Records progress so that the list treats chapter 2 of course 1 as the studied one, as
        // the checks below expect.
        ContentText.recordProgress(app, 1, 2);
        // With the overlay permission denied, the list is expected to start
        // PopupOverlayPermission.
        ShadowSettings.setCanDrawOverlays(false);
        // A short screen keeps both chapters from fitting at once, so the scroll to the studied
        // chapter can be seen in the first visible position.
        RuntimeEnvironment.setQualifiers("w320dp-h200dp");
        StudyChapterList list = Robolectric.buildActivity(StudyChapterList.class).setup().get();
        idle();
        RecyclerView recycler = list.findViewById(R.id.recyc_list);
        // The bundled course has two chapters.
        assertEquals(2, recycler.getAdapter().getItemCount());
        // The daily checks: the update (PopupUpdate) and the new app's details.
        AppTestSupport.waitFor(() -> started(list).contains(PopupUpdate.class.getName())
                && !"".equals(PrefsHelper.getString2(app, "NEW_APP_MARKET", "")));
        // NEW_APP_MARKET holds the market link of the app taken from the stub's more-apps list.
        assertEquals("market://details?id=com.example.kana.drill", PrefsHelper.getString2(app, "NEW_APP_MARKET", ""));
        // PopupUpdate may already have been drained inside the wait above, so it is checked
        // against the collected list and not against the queue.
        assertTrue(started(list).contains(PopupOverlayPermission.class.getName()));
        assertTrue(started.contains(PopupUpdate.class.getName()));
        // On a short screen the list starts at the studied chapter 2, marked grey.
        LinearLayoutManager lm = (LinearLayoutManager) recycler.getLayoutManager();
        // Position 1 is chapter 2, since positions count from 0.
        assertEquals(1, lm.findFirstVisibleItemPosition());
        int grey = app.getColor(R.color.grey_800);
        assertEquals(grey, ((TextView) lm.findViewByPosition(1).findViewById(R.id.txt_chapter)).getCurrentTextColor());

        // Scrolling up shows the toolbar, scrolling down hides it.
        View toolbar = list.findViewById(R.id.toolbar);
        // A smooth scroll animates over frames, so the looper is run for 2 seconds of clock time
        // before the toolbar's offset is read.
        recycler.smoothScrollBy(0, -2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, toolbar.getTranslationY(), 0f);
        // After scrolling up, row 0 (chapter 1) is not grey, so only the studied chapter is
        // marked.
        assertFalse(grey == ((TextView) lm.findViewByPosition(0).findViewById(R.id.txt_chapter)).getCurrentTextColor());
        recycler.smoothScrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A negative translation means the toolbar has moved up out of view.
        assertTrue(toolbar.getTranslationY() < 0);

        // Tapping a word in chapter 2's row opens StudyChapter for that chapter, with chapterId 2.
        lm.findViewByPosition(1).findViewById(R.id.txt_chapter_word1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(StudyChapter.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("chapterId", 0));
    }

    /** Word cards of one chapter: kana by FURIGANA_ON, audio, image, meaning, star; at the end progress and the Test button. */
    @Test
    public void chapterCardsWork() throws Exception {
        // Chapter 1's first word of course 1 is expected on the first card.
        WordBean word = WordIndex.loadWords(app, 1, 1).get(0);
        Intent intent = new Intent(app, StudyChapter.class).putExtra("chapterId", 1).putExtra("chapter", "Day 1");
        // The controller is kept so that the screen can be paused and resumed once the furigana
        // setting changes.
        ActivityController<StudyChapter> controller = Robolectric.buildActivity(StudyChapter.class, intent).setup();
        StudyChapter chapter = controller.get();
        idle();
        RecyclerView recycler = chapter.findViewById(R.id.recyc_list);
        View card = recycler.getLayoutManager().findViewByPosition(0);
        // FURIGANA_ON is on by default, so the kana button is shown and attached.
        Button kana = card.findViewById(R.id.btn_word_kana);
        assertEquals(word.getKana(), kana.getText().toString());
        assertNotNull(kana.getParent());

        Button meaning = card.findViewById(R.id.btn_meaning);
        // The meaning button reacts to raw touch events, so a down and an up are sent by hand;
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state.
        meaning.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        meaning.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(meaning.getText().toString().contains(word.getMeaning()));

        // The question-mark button brings in the word's image button.
        card.findViewById(R.id.btn_img_word_q).performClick();
        assertNotNull(card.findViewById(R.id.btn_img_word).getParent());

        // The star is stored under course 1 and the card's word id.
        card.findViewById(R.id.btn_add).performClick();
        assertTrue(ReviewStore.isStarred(app, 1, word.getId()));

        // The word's audio is fetched from the server, then handed to Mp3Service.
        card.findViewById(R.id.btn_word).performClick();
        AppTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(Mp3Service.class.getName(), play.getComponent().getClassName());
        assertTrue(new File(play.getStringExtra("path")).isFile());

        // Not at the end yet: no Test button, no progress.
        LinearLayout testLayout = chapter.findViewById(R.id.lay_test);
        // Before the last card is reached, the test area is empty and no day record exists for the
        // chapter.
        assertEquals(0, testLayout.getChildCount());
        assertFalse(new DayRecordDao(app).dayExists(1, 0, 1));
        // Scrolling to position 4 brings in the chapter's last card, which adds the Test button
        // and records the day for course 1, type 0 and chapter 1.
        recycler.scrollToPosition(4);
        idle();
        assertEquals(1, testLayout.getChildCount());
        assertTrue(new DayRecordDao(app).dayExists(1, 0, 1));
        chapter.findViewById(R.id.btn_test).performClick();
        Intent test = shadowOf(chapter).getNextStartedActivity();
        assertEquals(TestList.class.getName(), test.getComponent().getClassName());
        // A chapter test is started with type 3; the star test below uses type 2.
        assertEquals(3, test.getIntExtra("type", 0));
        assertEquals(1, test.getIntExtra("chapterId", 0));

        // The preference is read again on resume, so pause and resume make the cards drop the kana
        // button.
        PrefsHelper.putBoolean(app, "FURIGANA_ON", false);
        controller.pause().resume();
        idle();
        assertNull(recycler.getLayoutManager().findViewByPosition(4).findViewById(R.id.btn_word_kana));
    }

    /** Starred words: with none the Test button only tells so; with one it is listed and the Test button opens the star test. */
    @Test
    public void starredWordsAndTheirTest() throws Exception {
        // With nothing starred, the Test button only shows the study_star_error toast and starts
        // nothing.
        StudyStarWord none = Robolectric.buildActivity(StudyStarWord.class).setup().get();
        none.findViewById(R.id.btn_test).performClick();
        assertEquals(app.getString(R.string.study_star_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());

        // Stars word 3 of course 1, giving the list exactly one row.
        ReviewStore.addStar(app, 1, 3);
        StudyStarWord stars = Robolectric.buildActivity(StudyStarWord.class).setup().get();
        idle();
        RecyclerView recycler = stars.findViewById(R.id.recyc_list);
        assertEquals(1, recycler.getAdapter().getItemCount());
        stars.findViewById(R.id.btn_test).performClick();
        Intent test = shadowOf(stars).getNextStartedActivity();
        assertEquals(TestList.class.getName(), test.getComponent().getClassName());
        assertEquals(2, test.getIntExtra("type", 0));
    }

    /** Word list: all words by kana, the kana index jumps (also from a filtered grid), the search box filters, a word opens PopupWord. */
    @Test
    public void wordListSortsJumpsFiltersAndOpensAWord() throws Exception {
        StudyWordList list = Robolectric.buildActivity(StudyWordList.class).setup().get();
        GridView words = list.findViewById(R.id.list_word);
        GridView index = list.findViewById(R.id.list_alphabet);
        // The grid is filled in the background; the bundled course holds 10 words.
        AppTestSupport.waitFor(() -> words.getAdapter() != null);
        assertEquals(10, words.getCount());
        ArrayList<WordBean> all = WordRepository.loadCourseWords(app, 1);
        // The expected order is built by sorting the same words with the same kana sort the screen
        // is expected to use.
        WordListUtils.sortByKana(all);
        View first = words.getAdapter().getView(0, null, words);
        assertEquals(all.get(0).getWord(), ((Button) first.findViewById(R.id.btn_word)).getText().toString());

        // Taps the last entry of the kana index; performItemClick takes a view, a position and an
        // id.
        int last = index.getCount() - 1;
        index.performItemClick(null, last, last);
        idle();
        // The kana groups are computed the same way the index is, so the last group's position is
        // the grid row the tap should select.
        ArrayList<AlphabetItem> groups = KanaGroups.groupByKana(app, all);
        assertEquals(groups.get(last).getPosition(), words.getSelectedItemPosition());

        EditText search = list.findViewById(R.id.edt_search);
        // Searching by the meaning of the fourth sorted word; the wait ends once the grid holds
        // fewer than 10 rows.
        search.setText(all.get(3).getMeaning());
        list.findViewById(R.id.btn_search).performClick();
        AppTestSupport.waitFor(() -> words.getCount() < 10);
        assertTrue(words.getCount() >= 1);
        // The first filtered row is expected to be that fourth word, and tapping it opens
        // PopupWord with its id and course 1.
        View row = words.getAdapter().getView(0, null, words);
        row.findViewById(R.id.btn_word).performClick();
        Intent popup = shadowOf(list).getNextStartedActivity();
        assertEquals(PopupWord.class.getName(), popup.getComponent().getClassName());
        assertEquals(all.get(3).getId(), popup.getIntExtra("wordId", 0));
        assertEquals(1, popup.getIntExtra("course", 0));

        // PopupWord: the star it shows is the stored one, and a tap toggles it.
        PopupWord word = Robolectric.buildActivity(PopupWord.class, popup).setup().get();
        word.findViewById(R.id.btn_add).performClick();
        assertTrue(ReviewStore.isStarred(app, 1, all.get(3).getId()));

        // A letter tapped while the grid is filtered shows all words again and jumps in them.
        index.performItemClick(null, last, last);
        idle();
        assertEquals(10, words.getCount());
        assertEquals(groups.get(last).getPosition(), words.getSelectedItemPosition());
    }

    /** PopupSearch shows the dictionary page of the word and sends the word to the server. */
    @Test
    public void searchShowsDictionaryPageAndSendsTheWord() throws Exception {
        VocaServer server = AppTestSupport.server();
        // Creates the device id before the popup opens, so the id already exists when the popup
        // sends the word.
        UuidProvider.getOrCreateUuid(app);
        Intent intent = new Intent(app, PopupSearch.class).putExtra("word", "\u732b");
        PopupSearch popup = Robolectric.buildActivity(PopupSearch.class, intent).setup().get();
        WebView web = popup.findViewById(R.id.web);
        // The dictionary URL carries the word percent-encoded.
        assertEquals("https://en.wiktionary.org/wiki/%E7%8C%AB", shadowOf(web).getLastLoadedUrl());
        // The word is sent to the server in the background, so this waits until the stub has
        // recorded it.
        AppTestSupport.waitFor(() -> server.addedWords.contains("\u732b"));
        assertTrue(server.addedWords.contains("\u732b"));
    }
}
