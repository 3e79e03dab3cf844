/*
 * Pins down the rules the quizzes depend on. AnswerMatcher decides how typed answers compare to a
 * word. MeaningChoices and ExampleChoices build four-choice lists, MasteryStore makes a wrong-word
 * count climb and fall, and ResultMessages switches messages by score. Every test calls static
 * helpers on words built in memory, except the mastery test, which uses the app's store.
 */
package com.mirefen.voca.jap.test.start.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.model.test.WordList;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the tests rest on: answer matching, choice building, wrong-word counts, score messages. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {
    private static WordBean word(String word, String kana, String meaning, String example) {
        WordBean w = new WordBean();
        w.setWord(word);
        w.setKana(kana);
        w.setMeaning(meaning);
        w.setExample(example);
        return w;
    }

    @Test
    public void answersMatchOnTheirLetters() {
        // The example marks the word with brackets and readings with braces; the example matches
        // below succeed with the markers left out.
        WordBean cat = word("猫", "ねこ", "cat", "[猫{ねこ}]が好{す}きです。");
        // A leading space and a trailing "。" are ignored, and the kana is accepted as well as the
        // word.
        assertTrue(AnswerMatcher.isAnswerMatch(cat, " 猫"));
        assertTrue(AnswerMatcher.isAnswerMatch(cat, "ねこ。"));
        assertFalse(AnswerMatcher.isAnswerMatch(cat, "犬"));
        // An empty answer never matches, even though any word trivially contains the empty string.
        assertFalse(AnswerMatcher.isAnswerMatch(cat, ""));
        assertTrue(AnswerMatcher.isExampleMatch(cat, "猫が好きです"));
        assertTrue(AnswerMatcher.isExampleMatch(cat, "ねこが好きです。"));
        assertFalse(AnswerMatcher.isExampleMatch(cat, "犬が好きです"));
        // Tags and spaces are dropped before comparing, but word order still counts.
        assertTrue(AnswerMatcher.isSameNormalized("<small>猫</small>が", "猫 が "));
        assertFalse(AnswerMatcher.isSameNormalized("猫が", "が猫"));
        // A comma-separated word accepts each part on its own, compared without regard to case.
        assertTrue(AnswerMatcher.isAnswerMatch(word("Cafe, Coffee", "", "", ""), "coffee"));
    }

    @Test
    public void choicesHoldTheAnswerAtItsSlotAndThreeOthers() {
        ArrayList<WordEntry> pool = new ArrayList<>();
        String[] words = {"猫", "犬", "鳥", "魚", "馬"};
        for (int i = 0; i < words.length; i++) {
            WordEntry e = new WordEntry();
            e.setWord(word(words[i], "", "m" + i, ""));
            pool.add(e);
        }
        // Choices are drawn at random, so twenty rounds are run to catch a bad draw.
        for (int round = 0; round < 20; round++) {
            WordList meaning = MeaningChoices.buildChoices(pool.get(0), pool);
            WordList example = ExampleChoices.buildExampleChoices(pool.get(0), pool);
            for (WordList list : new WordList[]{meaning, example}) {
                assertEquals(4, list.getEntries().size());
                // getAnswerPosition is 1-based, so the answer sits at list index position − 1.
                assertSame(pool.get(0), list.getEntries().get(list.getAnswerPosition() - 1));
                HashSet<String> seen = new HashSet<>();
                for (WordEntry e : list.getEntries()) seen.add(e.getWord().getWord());
                assertEquals(4, seen.size());
            }
        }
        // The pool still holds all five words, so building choices removes nothing from it.
        assertEquals(5, pool.size());
    }

    @Test
    public void wrongWordCountRisesOnMistakesAndFallsToRemoval() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Demoting a word with no entry leaves none behind rather than creating one.
        MasteryStore.demoteMastery(ctx, 1, 7);
        assertNull(MasteryStore.findMastery(ctx, 1, 7));
        MasteryStore.promoteMastery(ctx, 1, 7);
        // The first promotion starts the count at 3; each later one adds one.
        assertEquals(3, MasteryStore.findMastery(ctx, 1, 7).getCount());
        MasteryStore.promoteMastery(ctx, 1, 7);
        assertEquals(4, MasteryStore.findMastery(ctx, 1, 7).getCount());
        // Three demotions take 4 down to 1, and the next one removes the entry.
        for (int i = 0; i < 3; i++) MasteryStore.demoteMastery(ctx, 1, 7);
        assertEquals(1, MasteryStore.findMastery(ctx, 1, 7).getCount());
        assertEquals(1, MasteryStore.countMastery(ctx));
        MasteryStore.demoteMastery(ctx, 1, 7);
        assertNull(MasteryStore.findMastery(ctx, 1, 7));
    }

    @Test
    public void scoreMessageBands() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(ctx.getString(R.string.test_result_congratulation), ResultMessages.resultMessage(ctx, 100));
        // 76 is the lowest score checked for test_result_good; 75 already falls to
        // test_result_nice, as does 0.
        assertEquals(ctx.getString(R.string.test_result_good), ResultMessages.resultMessage(ctx, 76));
        assertEquals(ctx.getString(R.string.test_result_nice), ResultMessages.resultMessage(ctx, 75));
        assertEquals(ctx.getString(R.string.test_result_nice), ResultMessages.resultMessage(ctx, 0));
    }
}
