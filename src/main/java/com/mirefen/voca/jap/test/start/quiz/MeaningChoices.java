/*
 * Builds four-choice quizzes over word meanings and renders them on buttons or labels.
 * buildChoices places the given entry in one slot, fills the others with pool entries whose
 * meaning differs, and stores both in a WordList that the setters read in slot order.
 * setMeaningButtons shows the plain meanings. The two highlight variants wrap each meaning in
 * <small> HTML and color only the answer slot. All of them apply the language font from
 * FontProvider.
 */
package com.mirefen.voca.jap.test.start.quiz;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.model.test.WordList;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.search.TextFormatter;

import java.util.ArrayList;

public class MeaningChoices {

    /**
     * Loads the word even when only the placeholder is returned. When shown is false the
     * result is the non-breaking-space "?" placeholder; otherwise it is the word's blanked
     * translation field.
     */
    public static String translationText(Context context, int wordId, int courseId, boolean shown) {
        WordBean wordBean = WordRepository.loadWord(context, courseId, wordId);
        return !shown ? "&nbsp; &nbsp; ?" : TextFormatter.blankedField(context, wordBean, "translation");
    }

    /**
     * Builds four choices with the given entry at slot answerPosition - 1, and stores that value
     * in the list so the highlight methods can find the correct slot later. The pool must hold at
     * least three entries whose meaning differs from the answer's.
     */
    public static WordList buildChoices(WordEntry wordEntry, ArrayList<WordEntry> arrayList) {
        WordList wordList = new WordList();
        int answerPosition = TestQuestionFactory.randomAnswerPosition();
        wordList.setAnswerPosition(answerPosition);
        // Distractors are compared by meaning text, so an entry with the same meaning as the
        // answer, even under a different word, is rejected.
        String translation = wordEntry.getWord().getMeaning();
        // Chosen distractors are removed from this copy so none repeats, and the caller's pool is
        // left unchanged.
        ArrayList<WordEntry> copyList = QuizItems.copyList(arrayList);
        ArrayList<WordEntry> arrayList2 = new ArrayList<>();
        int i = 0;
        // i moves on only after a slot is filled; a rejected draw is retried without being
        // removed. With answerPosition 1, slot 0 holds the answer and slots 1 to 3 get
        // distractors.
        while (i < 4) {
            if (i == answerPosition - 1) {
                arrayList2.add(wordEntry);
                i++;
            } else {
                int pick = TestQuestionFactory.randomIndex(copyList.size());
                WordEntry wordEntry2 = QuizItems.itemAt(pick, copyList);
                if (!wordEntry2.getWord().getMeaning().equals(translation)) {
                    arrayList2.add(wordEntry2);
                    i++;
                    copyList.remove(pick);
                }
            }
        }
        wordList.setEntries(arrayList2);
        return wordList;
    }

    /**
     * Writes each meaning as plain text with no color change, so the answer slot looks like the
     * others. The button list must be at least as long as the entry list.
     */
    public static void setMeaningButtons(Context context, ArrayList<Button> arrayList, WordList wordList) {
        ArrayList<WordEntry> entries = wordList.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            arrayList.get(i).setText("" + entries.get(i).getWord().getMeaning());
            arrayList.get(i).setTypeface(FontProvider.getLanguageFont(context));
        }
    }

    /**
     * Both arms of the answer check produce the same <small> prefix, so slots differ only in
     * color: the answer slot gets btn_text_highlight and the others keep their current color.
     */
    public static void setHighlightedMeaningButtons(Context context, ArrayList<Button> arrayList, WordList wordList) {
        ArrayList<WordEntry> entries = wordList.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            String str;
            if (i == wordList.getAnswerPosition() - 1) {
                // The two-argument getColorStateList that takes a theme is only available from API
                // 23.
                if (Build.VERSION.SDK_INT >= 23) {
                    arrayList.get(i).setTextColor(context.getResources().getColorStateList(R.color.btn_text_highlight, context.getTheme()));
                } else {
                    arrayList.get(i).setTextColor(context.getResources().getColorStateList(R.color.btn_text_highlight));
                }
                str = "<small>";
            } else {
                str = "<small>";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(entries.get(i).getWord().getMeaning());
            sb.append("</small>");
            String sb2 = sb.toString();
            arrayList.get(i).setText(Html.fromHtml(sb2), TextView.BufferType.SPANNABLE);
            arrayList.get(i).setTypeface(FontProvider.getLanguageFont(context));
        }
    }

    /**
     * The TextView twin of setHighlightedMeaningButtons, with the same slot rule, markup and font.
     */
    public static void setHighlightedMeaningViews(Context context, ArrayList<TextView> arrayList, WordList wordList) {
        ArrayList<WordEntry> entries = wordList.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            String str;
            if (i == wordList.getAnswerPosition() - 1) {
                if (Build.VERSION.SDK_INT >= 23) {
                    arrayList.get(i).setTextColor(context.getResources().getColorStateList(R.color.btn_text_highlight, context.getTheme()));
                } else {
                    arrayList.get(i).setTextColor(context.getResources().getColorStateList(R.color.btn_text_highlight));
                }
                str = "<small>";
            } else {
                str = "<small>";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(entries.get(i).getWord().getMeaning());
            sb.append("</small>");
            String sb2 = sb.toString();
            arrayList.get(i).setText(Html.fromHtml(sb2), TextView.BufferType.SPANNABLE);
            arrayList.get(i).setTypeface(FontProvider.getLanguageFont(context));
        }
    }
}
