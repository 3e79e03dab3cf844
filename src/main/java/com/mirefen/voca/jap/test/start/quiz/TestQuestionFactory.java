/*
 * Builds randomized question lists and the strings shown around a quiz. quizType 2 draws words
 * from ReviewStore entries and quizType 4 from MasteryStore entries, each loaded by course and
 * word id through WordRepository; any other type draws from one chapter's words up to a limit.
 * Each draw picks a random index and removes the chosen item from a local list, so it is not drawn
 * again. getQuestionCount gives the matching count, and normalize is the comparison form that
 * AnswerMatcher applies to both sides of an answer check.
 */
package com.mirefen.voca.jap.test.start.quiz;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.test.Tally;
import com.mirefen.voca.jap.test.start.model.question.ChapterEntry;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.format.FormatUtils;
import com.mirefen.voca.jap.test.start.format.TextSanitizer;
import com.mirefen.voca.jap.test.start.data.wrong.MasteryStore;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.data.word.CourseRepository;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;

import java.util.ArrayList;
import java.util.HashSet;

public class TestQuestionFactory {

    public static int getQuestionCount(Context context, int quizType, int levelIndex, int chapterIndex) {
        // Types 2 and 4 cap the chapter word count by the size of their store: 30 chapter words
        // and 12 stored reviews give 12. Type 3 counts the chapter again, which gives the same
        // value as limit.
        int limit = WordRepository.countChapterWords(context, levelIndex, chapterIndex);
        if (quizType == 2) {
            int stored = ReviewStore.countReviews(context);
            return limit > stored ? stored : limit;
        }
        if (quizType == 4) {
            int stored = MasteryStore.countMastery(context);
            return limit > stored ? stored : limit;
        }
        if (quizType == 3)
            return WordRepository.countChapterWords(context, levelIndex, chapterIndex);
        return limit;
    }

    // Moves up to limit randomly chosen entries out of source into a new list.
    private static ArrayList<WordEntry> takeRandomItems(ArrayList<WordEntry> source, int limit) {
        // Callers here pass source.size() as limit, so every entry is taken, the result is source
        // in shuffled order, and source ends up empty.
        ArrayList<WordEntry> quiz = new ArrayList<WordEntry>();
        if (source.size() < limit) limit = quiz.size();

        for (int i = 0; i < limit; i++) {
            int rand = randomIndex(source.size());
            WordEntry q = new WordEntry();
            q.setCourseId(source.get(rand).getCourseId());
            q.setWord(source.get(rand).getWord());
            quiz.add(q);
            // Removing the pick shrinks the pool, which keeps the next randomIndex in range.
            source.remove(source.get(rand));
        }
        return quiz;
    }

    public static int randomIndex(int max) {
        // Gives a value from 0 to max-1 for a positive max, and 0 when max is 0.
        return (int) (Math.random() * max);
    }

    static int randomAnswerPosition() {
        // Gives a position from 1 to 4.
        return (int) (Math.random() * 4) + 1;
    }

    public static ArrayList<WordEntry> createQuestions(Context context, int quizType, int levelIndex, int chapterIndex, int limit) {
        // Review and mastery quizzes ignore limit and return all their items in random order.
        if (quizType == 2) {
            ArrayList<WordEntry> source = createStarQuestions(context, ReviewStore.countReviews(context));
            return takeRandomItems(source, source.size());
        }
        if (quizType == 4) {
            ArrayList<WordEntry> source = createWrongQuestions(context, MasteryStore.countMastery(context));
            return takeRandomItems(source, source.size());
        }
        return createWordQuestions(context, levelIndex, chapterIndex, limit);
    }

    private static ArrayList<WordEntry> createWordQuestions(Context context, int levelIndex, int chapterIndex, int limit) {
        ArrayList<WordBean> source = WordRepository.loadChapterWords(context, levelIndex, chapterIndex);
        ArrayList<WordEntry> quiz = new ArrayList<WordEntry>();
        if (source.size() < limit) limit = source.size();
        for (int i = 0; i < limit; i++) {
            int rand = randomIndex(source.size());
            WordEntry q = new WordEntry();
            q.setCourseId(levelIndex);
            WordBean word = source.get(rand);
            // A null slot is neither removed nor turned into a question but still uses up an
            // iteration, so the list can be shorter than limit.
            if (word != null) {
                q.setWord(word);
                quiz.add(q);
                source.remove(source.get(rand));
            }
        }
        return quiz;
    }

    private static ArrayList<WordEntry> createStarQuestions(Context context, int limit) {
        ArrayList<ChapterEntry> stars = ReviewStore.loadReviewItems(context);
        ArrayList<WordEntry> quiz = new ArrayList<WordEntry>();
        if (stars.size() < limit) limit = stars.size();
        for (int i = 0; i < limit; i++) {
            int rand = randomIndex(stars.size());
            WordEntry q = new WordEntry();
            q.setCourseId(stars.get(rand).getCourseId());
            WordBean item = WordRepository.loadWord(context, stars.get(rand).getCourseId(), stars.get(rand).getWordId());
            if (item != null) {
                q.setWord(item);
                quiz.add(q);
            }
            // The review entry is removed even when its word fails to load, so a missing word
            // shortens the list instead of being retried.
            stars.remove(stars.get(rand));
        }
        return quiz;
    }

    private static ArrayList<WordEntry> createWrongQuestions(Context context, int limit) {
        ArrayList<Tally> wrongs = MasteryStore.loadAllMastery(context);
        ArrayList<WordEntry> quiz = new ArrayList<WordEntry>();
        if (wrongs.size() < limit) limit = wrongs.size();
        for (int i = 0; i < limit; i++) {
            int rand = randomIndex(wrongs.size());
            WordEntry q = new WordEntry();
            q.setCourseId(wrongs.get(rand).getCourseId());
            WordBean item = WordRepository.loadWord(context, wrongs.get(rand).getCourseId(), wrongs.get(rand).getWordId());
            if (item != null) {
                q.setWord(item);
                quiz.add(q);
            }
            // As with reviews, the mastery entry is removed whether or not its word loads.
            wrongs.remove(wrongs.get(rand));
        }
        return quiz;
    }

    public static String extractBracketed(String example) {
        ArrayList<String> tmp = new ArrayList<String>();
        String word = "";
        if (example != null) {
            // "I [Go] to [School]" splits into "I ", "Go] to " and "School]". The text before each
            // first "]" gives Go and School, which pass through FormatUtils.toLowerEnglish and are
            // joined with ", ". A null example or one without "[" gives "".
            String[] tmpArr = example.split("\\[");
            if (tmpArr.length >= 2) {
                for (int i = 0; i < tmpArr.length - 1; i++) tmp.add(tmpArr[i + 1].split("\\]")[0]);

                for (int i = 0; i < tmp.size(); i++) {
                    word = word + FormatUtils.toLowerEnglish(tmp.get(i));
                    if (i != tmp.size() - 1) word += ", ";
                }
            }
        }
        return word;
    }

    public static String uniqueCommaJoin(String data) {
        ArrayList<String> tmp = new ArrayList<String>();
        ArrayList<String> phrase = new ArrayList<String>();
        String word = "";
        if (data != null) {
            String[] wordArr = data.split(",");
            for (String s : wordArr) tmp.add(s.trim());
            // The HashSet drops duplicates after trimming, so "a, b, a" yields two parts. The
            // output order follows the set's iteration order, not the input order.
            HashSet s = new HashSet(tmp);
            for (Object str : s) phrase.add((String) str);
            for (int i = 0; i < phrase.size(); i++) {
                word = i != phrase.size() - 1 ? word + phrase.get(i) + ", " : word + phrase.get(i);
            }
        }
        return word;
    }

    public static String buildTitle(Context context, int quizType, int typeId, String chapterText) {
        // Chapter titles put two spaces between the test name and chapterText. Review and mastery
        // titles instead use one space and a menu label, and chapterText is ignored.
        String title = TestTypeRepository.getTestName(context, typeId) + "  " + chapterText;
        if (quizType == 2) {
            title = TestTypeRepository.getTestName(context, typeId) + " " + context.getString(R.string.menu_star_list);
        } else if (quizType == 4) {
            title = TestTypeRepository.getTestName(context, typeId) + " " + context.getString(R.string.menu_test_word_wrong);
        }
        return title;
    }

    public static String getSubtitle(Context context, int quizType, int levelIndex) {
        if (quizType == 2) return context.getString(R.string.menu_star_list);
        if (quizType == 4) return context.getString(R.string.menu_test_word_wrong);
        // A course without a translation gives an empty subtitle rather than null.
        return CourseRepository.loadCourse(context, levelIndex).getCourse_translation() != null
                ? CourseRepository.loadCourse(context, levelIndex).getCourse_translation() : "";
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentView = activity.getCurrentFocus();
        // With no focused view, a new View stands in, so getWindowToken is never called on null.
        if (currentView == null) currentView = new View(activity);
        inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    static String normalize(String value) {
        // Trims, strips via TextSanitizer, then applies FormatUtils.toLowerEnglish. A null value
        // throws NullPointerException at trim.
        return FormatUtils.toLowerEnglish(TextSanitizer.stripNonWordChars(value.trim()));
    }
}
