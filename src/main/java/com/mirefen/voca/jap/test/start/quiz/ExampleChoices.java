/*
 * Builds four-choice quizzes over example sentences and puts them on screen. buildExampleChoices
 * places the given entry at slot answerPosition - 1 and fills the other three slots with pool
 * entries whose word text differs. The WordList it returns carries both the entries and that
 * answer position. The three setters walk the entries in slot order and read the FURIGANA_ON
 * preference (default true) to choose between formatSmall and stripBraces on the bracketed part of
 * each example; the two HTML variants also color the answer slot. exampleText supplies the prompt
 * text, or a placeholder while it is hidden.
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
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.search.TextFormatter;

import java.util.ArrayList;

public class ExampleChoices {

    /**
     * When shown is false the result is the "?" placeholder; otherwise it is the word's
     * highlighted, formatted translation.
     */
    public static String exampleText(Context context, int wordId, int courseId, boolean shown) {
        // The word is loaded before the shown flag is checked, so the lookup runs even when only
        // the placeholder is returned.
        WordBean wordBean = WordRepository.loadWord(context, courseId, wordId);
        // The placeholder holds &nbsp; HTML entities, which show as spaces only once the text is
        // parsed as HTML.
        return !shown ? "&nbsp; &nbsp; ?" : TextFormatter.formatTranslation(TextFormatter.applyHighlight(context, wordBean.getTranslation()));
    }

    public static WordList buildExampleChoices(WordEntry wordEntry, ArrayList<WordEntry> arrayList) {
        WordList wordList = new WordList();
        // The slot index used below is answerPosition - 1; storing the value in the list lets the
        // setters later find and color that same slot.
        int answerPosition = TestQuestionFactory.randomAnswerPosition();
        wordList.setAnswerPosition(answerPosition);
        // Distractors are compared to the answer by word text, so a pool entry that shares the
        // word, including the answer entry itself, is never chosen.
        String word = wordEntry.getWord().getWord();
        // Picked distractors are removed from this copy, not from the caller's list, so no entry
        // is chosen twice and the caller's pool keeps its size.
        ArrayList<WordEntry> copyList = QuizItems.copyList(arrayList);
        ArrayList<WordEntry> arrayList2 = new ArrayList<>();
        int i = 0;
        // i advances only when a slot is filled, and a draw that matches the answer's word is
        // discarded and drawn again without removal. The loop therefore ends only once three pool
        // entries with a different word have been taken. For example, with answerPosition 3, slot
        // 2 gets the answer and slots 0, 1 and 3 get distractors.
        while (i < 4) {
            if (i == answerPosition - 1) {
                arrayList2.add(wordEntry);
                i++;
            } else {
                int pick = TestQuestionFactory.randomIndex(copyList.size());
                WordEntry wordEntry2 = QuizItems.itemAt(pick, copyList);
                if (!wordEntry2.getWord().getWord().equals(word)) {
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
     * Sets each button's text from the entry in the same slot and never touches text colors, so
     * the answer is not marked. The button list needs at least as many buttons as the list has
     * entries. With furigana on, the bracketed example goes through formatSmall; otherwise
     * stripBraces removes the braces.
     */
    public static void setExampleButtons(Context context, ArrayList<Button> arrayList, WordList wordList) {
        ArrayList<WordEntry> entries = wordList.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            if (PrefsHelper.getBoolean2(context, "FURIGANA_ON", true)) {
                arrayList.get(i).setText(Html.fromHtml("" + TextFormatter.formatSmall(TestQuestionFactory.extractBracketed(entries.get(i).getWord().getExample()))), TextView.BufferType.SPANNABLE);
            } else {
                arrayList.get(i).setText(Html.fromHtml("" + TextFormatter.stripBraces(TestQuestionFactory.extractBracketed(entries.get(i).getWord().getExample()))), TextView.BufferType.SPANNABLE);
            }
            arrayList.get(i).setTypeface(FontProvider.getMiguFont(context));
        }
    }

    /**
     * Renders the same text as setExampleButtons, wrapped in <small>, and gives the answer slot's
     * button the highlight color. Both arms of the answer check build the same opening tag, so the
     * other buttons differ only in keeping whatever color they already had.
     */
    public static void setExampleButtonsHtml(Context context, ArrayList<Button> arrayList, WordList wordList) {
        int sdk = Build.VERSION.SDK_INT;
        ArrayList<WordEntry> entries = wordList.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            String str;
            if (PrefsHelper.getBoolean2(context, "FURIGANA_ON", true)) {
                if (i == wordList.getAnswerPosition() - 1) {
                    // The theme-taking getColorStateList exists only from API 23, so older devices
                    // fall back to the one-argument call.
                    if (sdk >= 23) {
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
                sb.append(TextFormatter.formatSmall(TestQuestionFactory.extractBracketed(entries.get(i).getWord().getExample())));
                sb.append("</small>");
                str = sb.toString();
            } else {
                if (i == wordList.getAnswerPosition() - 1) {
                    if (sdk >= 23) {
                        arrayList.get(i).setTextColor(context.getResources().getColorStateList(R.color.btn_text_highlight, context.getTheme()));
                    } else {
                        arrayList.get(i).setTextColor(context.getResources().getColorStateList(R.color.btn_text_highlight));
                    }
                    str = "<small>";
                } else {
                    str = "<small>";
                }
                StringBuilder sb2 = new StringBuilder();
                sb2.append(str);
                sb2.append(TextFormatter.stripBraces(TestQuestionFactory.extractBracketed(entries.get(i).getWord().getExample())));
                sb2.append("</small>");
                str = sb2.toString();
            }
            // The text is stored as a Spannable so the spans built by Html.fromHtml stay attached
            // to it.
            arrayList.get(i).setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);
            arrayList.get(i).setTypeface(FontProvider.getMiguFont(context));
        }
    }

    /**
     * Same rendering and slot rule as setExampleButtonsHtml, applied to TextViews; again only the
     * answer slot's color is set here.
     */
    public static void setExampleViews(Context context, ArrayList<TextView> arrayList, WordList wordList) {
        int sdk = Build.VERSION.SDK_INT;
        ArrayList<WordEntry> entries = wordList.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            String str;
            if (PrefsHelper.getBoolean2(context, "FURIGANA_ON", true)) {
                if (i == wordList.getAnswerPosition() - 1) {
                    if (sdk >= 23) {
                        arrayList.get(i).setTextColor(context.getResources().getColorStateList(R.color.btn_text_highlight, context.getTheme()));
                    } else {
                        arrayList.get(i).setTextColor(context.getResources().getColorStateList(R.color.btn_text_highlight));
                    }
                    str = "<small>" + TextFormatter.formatSmall(TestQuestionFactory.extractBracketed(entries.get(i).getWord().getExample())) + "</small>";
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append("<small>");
                    sb.append(TextFormatter.formatSmall(TestQuestionFactory.extractBracketed(entries.get(i).getWord().getExample())));
                    sb.append("</small>");
                    str = sb.toString();
                }
            } else {
                if (i == wordList.getAnswerPosition() - 1) {
                    if (sdk >= 23) {
                        arrayList.get(i).setTextColor(context.getResources().getColorStateList(R.color.btn_text_highlight, context.getTheme()));
                    } else {
                        arrayList.get(i).setTextColor(context.getResources().getColorStateList(R.color.btn_text_highlight));
                    }
                }
                StringBuilder sb2 = new StringBuilder();
                sb2.append("");
                sb2.append("<small>");
                sb2.append(TextFormatter.stripBraces(TestQuestionFactory.extractBracketed(entries.get(i).getWord().getExample())));
                sb2.append("</small>");
                str = sb2.toString();
            }
            arrayList.get(i).setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);
            arrayList.get(i).setTypeface(FontProvider.getMiguFont(context));
        }
    }
}
