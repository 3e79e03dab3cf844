/*
 * Runs each quiz screen through a whole chapter-1 session under Robolectric and checks the O and X
 * counts, the MasteryStore counts, the day record and the hand-off to TestResult. The seven
 * one-line tests share run, which answers each question through answer in the way its screen takes
 * input: choice buttons, typed text, a faked speech result or sentence tiles. The current word and
 * choice list are read from the activity's private fields by their type with field. The other
 * tests cover speaking with no recognizer, a wrong-word session, repeated checking of one answer,
 * and the word-selection screen after a popup.
 */
package com.mirefen.voca.jap.test.start.act.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.AppTestSupport;
import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupWord;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.db.DayRecordDao;
import com.mirefen.voca.jap.test.start.format.FormatUtils;
import com.mirefen.voca.jap.test.start.format.TextSanitizer;
import com.mirefen.voca.jap.test.start.model.test.WordList;
import com.mirefen.voca.jap.test.start.quiz.AnswerMatcher;
import com.mirefen.voca.jap.test.start.search.TextFormatter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The seven tests, each run over chapter 1 with the first answer wrong and the rest right (tiles: all right). */
@RunWith(RobolectricTestRunner.class)
public class TestModeTest {
    /**
     * Each test pairs a screen with the testTypeId it is started with; the number also chooses how
     * answer gives input, and 6 is not used.
     */
    @Test public void meaningSelection() throws Exception { run(TestMeaningSelection.class, 1); }
    @Test public void wordSelection() throws Exception { run(TestWordSelection.class, 2); }
    @Test public void wordWriting() throws Exception { run(TestWordWriting.class, 3); }
    @Test public void wordSpeaking() throws Exception { run(TestWordSpeaking.class, 4); }
    @Test public void sentenceCompletion() throws Exception { run(TestSentenceCompletion.class, 5); }
    @Test public void wordListening() throws Exception { run(TestWordListening.class, 7); }
    @Test public void sentenceListening() throws Exception { run(TestSentenceListening.class, 8); }

    /** With no recognizer on the device, the mic button shows the error toast. */
    @Test
    public void speakingWithoutRecognizer() throws Exception {
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so the
        // speech-recognition intent fails and the screen shows its error toast.
        Context ctx = setUp();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity a = Robolectric.buildActivity(TestWordSpeaking.class, start(ctx, TestWordSpeaking.class, 4)).setup().get();
        a.findViewById(R.id.btn_test_mic).performClick();
        assertEquals(ctx.getString(R.string.test_recognition_error), ShadowToast.getTextOfLatestToast());
    }

    /** A wrong-word run asks the stored words and is not saved as a chapter's result. */
    @Test
    public void wrongWordRunIsNotSavedAsChapter() throws Exception {
        Context ctx = setUp();
        // The word comes from chapter 2, not from chapter 1, and promoteMastery puts it into the
        // wrong-word store with a count of 3.
        WordBean w = WordRepository.loadChapterWords(ctx, 1, 2).get(0);
        MasteryStore.promoteMastery(ctx, 1, w.getId());
        // Started with type 4 and no chapterId, the screen asks the stored wrong words; the check
        // below shows that its first word is w.
        Activity a = Robolectric.buildActivity(TestWordWriting.class, new Intent(ctx, TestWordWriting.class)
                .putExtra("testTypeId", 3).putExtra("type", 4)).setup().get();
        assertEquals(w.getId(), field(a, WordBean.class).getId());
        answer(a, 3, w, true);
        a.findViewById(R.id.btn_done).performClick();
        // One right answer lowers the count from 3 to 2.
        assertEquals(2, MasteryStore.findMastery(ctx, 1, w.getId()).getCount());
        // No day record exists for course 1, type 3, chapter 1, so this session was not saved as a
        // chapter's result.
        assertFalse(new DayRecordDao(ctx).dayExists(1, 3, 1));
        assertEquals(TestResult.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Enter after the next button, or a tile taken out and put back after the check, checks no answer twice. */
    @Test
    public void answerIsCheckedOnce() throws Exception {
        Context ctx = setUp();
        // Type ids and screens are parallel arrays; the choice tests 1 and 2 are left out.
        int[] types = {3, 4, 7, 8, 5};
        Class<?>[] screens = {TestWordWriting.class, TestWordSpeaking.class, TestWordListening.class,
                TestSentenceListening.class, TestSentenceCompletion.class};
        for (int t = 0; t < types.length; t++) {
            Activity a = Robolectric.buildActivity(screens[t].asSubclass(Activity.class), start(ctx, screens[t], types[t])).setup().get();
            // The first question is answered right once, then the same input is sent again in the
            // way each screen could repeat it.
            answer(a, types[t], field(a, WordBean.class), true);
            if (types[t] == 5) {
                TextView sentence = a.findViewById(R.id.txt_sentence);
                Spannable text = (Spannable) sentence.getText();
                // Selects the text of the first clickable span (the placed tile) and taps it,
                // taking the tile back out after the check; the answer below puts it back.
                Selection.setSelection(text, 0, text.getSpanEnd(text.getSpans(0, text.length(), ClickableSpan.class)[0]));
                text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(sentence);
                answer(a, types[t], field(a, WordBean.class), true);
            } else {
                // An Enter on the answer box after the next button was already pressed must not
                // check the answer again.
                a.findViewById(R.id.edt_answer).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            }
            a.findViewById(R.id.btn_done).performClick();
            idle();
            // "2/5" means the screen moved on by exactly one question, and an O count of "1" means
            // the right answer was counted once.
            assertEquals(screens[t].getSimpleName(), "2/5", ((TextView) a.findViewById(R.id.txt_study_count)).getText().toString());
            assertEquals("1", ((TextView) a.findViewById(R.id.txt_test_o_cnt)).getText().toString());
        }
    }

    /** A choice tapped after the answer opens the word's popup; back on the test, the sentence stays revealed. */
    @Test
    public void wordSelectionKeepsRevealedSentenceAfterPopup() throws Exception {
        Context ctx = setUp();
        ActivityController<TestWordSelection> c = Robolectric.buildActivity(TestWordSelection.class,
                start(ctx, TestWordSelection.class, 2)).setup();
        Activity a = c.get();
        answer(a, 2, field(a, WordBean.class), true);
        // After a right answer, the sentence shows no "_" blank, so the answer has been filled in.
        String shown = ((TextView) a.findViewById(R.id.txt_question)).getText().toString();
        assertFalse(shown.contains("_"));
        a.findViewById(R.id.txt_test_answer_1).performClick();
        assertEquals(PopupWord.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Runs the lifecycle calls of leaving for the popup and coming back to the screen.
        c.pause().stop().restart().start().resume();
        assertEquals(shown, ((TextView) a.findViewById(R.id.txt_question)).getText().toString());
    }

    /**
     * Package-private static helper: starts the stub server and loads the bundled course, without
     * installing providers.
     */
    static Context setUp() throws Exception {
        AppTestSupport.server();
        Context ctx = RuntimeEnvironment.getApplication();
        AppTestSupport.loadBundledCourse(ctx);
        return ctx;
    }

    /**
     * Builds the intent of a chapter session: course 1, chapter 1, type 3.
     */
    static Intent start(Context ctx, Class<?> screen, int testTypeId) {
        return new Intent(ctx, screen).putExtra("testTypeId", testTypeId).putExtra("chapterId", 1)
                .putExtra("chapter", "Day 1").putExtra("type", 3);
    }

    private void run(Class<? extends Activity> screen, int testTypeId) throws Exception {
        Context ctx = setUp();
        // Word 1's chapter 1 list gives the number of questions and the words whose counts are
        // checked at the end.
        ArrayList<WordBean> words = WordRepository.loadChapterWords(ctx, 1, 1);
        // Every word starts in the wrong-word store with a count of 3.
        for (WordBean w : words) MasteryStore.promoteMastery(ctx, 1, w.getId());
        Activity a = Robolectric.buildActivity(screen, start(ctx, screen, testTypeId)).setup().get();
        // The first question's word is kept, since only its count is raised by the mistake.
        WordBean first = field(a, WordBean.class);
        // Number of wrong answers: the tiles screen (type 5) gets none, every other screen gets
        // one on its first question.
        int wrong = testTypeId == 5 ? 0 : 1;
        for (int q = 0; q < words.size(); q++) {
            WordBean w = field(a, WordBean.class);
            // With wrong at 1, q = 0 gets the wrong answer and every later question a right one;
            // with wrong at 0, all are right.
            answer(a, testTypeId, w, q >= wrong);
            // A choice test takes another try after a wrong one; the typing tests take one answer.
            if (q == 0 && testTypeId <= 2) answer(a, testTypeId, w, true);
            idle();
            // The mark is "X" for the wrong question and "O" for the rest.
            assertEquals(q < wrong ? "X" : "O", ((TextView) a.findViewById(R.id.txt_ox)).getText().toString());
            a.findViewById(R.id.btn_done).performClick();
            idle();
        }
        Intent result = null;
        // Drains every started intent and keeps the last one, which is expected to be TestResult.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) result = i;
        assertEquals(TestResult.class.getName(), result.getComponent().getClassName());
        assertEquals(words.size() - wrong, result.getIntExtra("countO", -1));
        assertEquals(wrong, result.getIntExtra("countX", -1));
        // The mistake raised its word's count, every right answer lowered its word's count.
        for (WordBean w : words)
            assertEquals(w.getId() == first.getId() && wrong == 1 ? 4 : 2, MasteryStore.findMastery(ctx, 1, w.getId()).getCount());
        // A full chapter session records the day for course 1, this test type and chapter 1.
        assertTrue(new DayRecordDao(ctx).dayExists(1, testTypeId, 1));
    }

    /** Gives a right or a wrong answer the way each test takes it (typing tests: one try only). */
    private void answer(Activity a, int testTypeId, WordBean w, boolean right) throws Exception {
        // Test types 1 and 2 take choices, 5 takes tiles, 4 takes speech, and 3, 7 and 8 take
        // typed text.
        switch (testTypeId) {
            case 1: case 2:
                // getAnswerPosition counts from 1: a right answer taps ids[slot - 1]; a wrong one
                // taps ids[slot % 4], the next slot wrapping round, so slot 4 gives ids[0] and
                // slot 2 gives ids[2], never the right button.
                int slot = field(a, WordList.class).getAnswerPosition();
                int[] ids = {R.id.txt_test_answer_1, R.id.txt_test_answer_2, R.id.txt_test_answer_3, R.id.txt_test_answer_4};
                a.findViewById(ids[right ? slot - 1 : slot % 4]).performClick();
                break;
            case 5:
                tapTiles(a, w, right);
                break;
            case 4:
                // The mic starts a speech-recognition intent; a result is fed back by hand, either
                // the word itself or text that matches no word.
                a.findViewById(R.id.btn_test_mic).performClick();
                Intent speech = shadowOf(a).getNextStartedActivity();
                assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
                shadowOf(a).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(right ? w.getWord() : "ぬぬぬ"))));
                // The screen lists the recognized results in a dialog; the first one is picked,
                // then next is pressed.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                ((GridView) dialog.findViewById(R.id.list)).performItemClick(null, 0, 0);
                idle();
                a.findViewById(R.id.btn_test_next).performClick();
                break;
            default:
                // The sentence-listening test (8) takes the first expanded variant of the example
                // sentence; the other typing tests take the word.
                String text = testTypeId == 8 ? AnswerMatcher.expandVariants(w.getExample()).get(0) : w.getWord();
                ((EditText) a.findViewById(R.id.edt_answer)).setText(right ? text : "ぬぬぬ");
                a.findViewById(R.id.btn_test_next).performClick();
        }
    }

    /** Taps the sentence's tiles in the sentence's order, or reversed for a wrong answer (the bundled examples have no spaces: one tile). */
    private void tapTiles(Activity a, WordBean w, boolean right) {
        // Stripping brackets, then punctuation, and trimming gives the sentence in the form the
        // tiles are built from; it is split on spaces into tile pieces.
        String sentence = TextSanitizer.stripPunctuation(FormatUtils.stripBrackets(w.getExample())).trim(); // furigana on
        ArrayList<String> pieces = new ArrayList<>(Arrays.asList(sentence.split(" ")));
        if (!right) Collections.reverse(pieces);
        GridView grid = a.findViewById(R.id.grid_list);
        ListAdapter adapter = grid.getAdapter();
        // Marks tiles already tapped, so repeated pieces go to different tiles.
        boolean[] used = new boolean[adapter.getCount()];
        for (String piece : pieces) {
            // Tiles show text run through formatSmall and Html.fromHtml, so each piece is turned
            // into that same form before it is compared.
            String shown = Html.fromHtml(TextFormatter.formatSmall(piece)).toString();
            for (int i = 0; i < used.length; i++) {
                // Builds each tile afresh from the adapter with a null convertView, so the click
                // goes to the listener the adapter sets on that view.
                TextView tile = adapter.getView(i, null, grid).findViewById(R.id.txt_word);
                if (!used[i] && tile.getText().toString().equals(shown)) {
                    used[i] = true;
                    tile.performClick();
                    break;
                }
            }
        }
    }

    /**
     * Runs the tasks queued on the main looper, so the screen finishes checking an answer or
     * moving on before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the value of the first field the object's own class declares with exactly the given
     * type; subtypes and fields of superclasses are not matched, and if none is found it fails
     * with the type's name.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, Class<T> type) throws Exception {
        for (Field f : o.getClass().getDeclaredFields()) {
            if (f.getType() == type) {
                f.setAccessible(true);
                return (T) f.get(o);
            }
        }
        throw new AssertionError(type.getName());
    }
}
