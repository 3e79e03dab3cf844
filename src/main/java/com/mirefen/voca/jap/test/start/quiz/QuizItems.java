/*
 * Converts stored words into WordEntry quiz items and resets or rebuilds the choice rows on
 * screen. copyList and itemAt back the choice builders in this package: one gives a private list
 * to remove picks from, the other fetches by index. resetChoiceViews puts only a button back in
 * each row. refreshChoiceViews rebuilds each row as icon, button and label, and sets each icon's
 * star from ReviewStore. Both index the button, label and icon lists by row, so those lists must
 * be at least as long as the row list.
 */
package com.mirefen.voca.jap.test.start.quiz;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.question.WordEntry;
import com.mirefen.voca.jap.test.start.model.test.LayoutViews;
import com.mirefen.voca.jap.test.start.model.test.WordCard;
import com.mirefen.voca.jap.test.start.model.test.WordList;
import com.mirefen.voca.jap.test.start.data.star.ReviewStore;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;

import java.util.ArrayList;

public class QuizItems {

    /**
     * The new list holds the same WordEntry references, so removing from it leaves the source list
     * intact while the entries themselves stay shared.
     */
    static ArrayList<WordEntry> copyList(ArrayList<WordEntry> arrayList) {
        ArrayList<WordEntry> arrayList2 = new ArrayList<>();
        arrayList2.addAll(arrayList);
        return arrayList2;
    }

    /**
     * The card's position becomes the entry's course id.
     */
    public static WordEntry toQuizItem(WordCard wordCard) {
        WordEntry wordEntry = new WordEntry();
        wordEntry.setCourseId(wordCard.getPosition());
        wordEntry.setWord(wordCard.getWord());
        return wordEntry;
    }

    /**
     * Scans for the index; when position is outside the list, nothing matches and a fresh
     * WordEntry is returned instead of an exception.
     */
    static WordEntry itemAt(int position, ArrayList<WordEntry> arrayList) {
        WordEntry wordEntry = new WordEntry();
        for (int i = 0; i < arrayList.size(); i++) {
            if (i == position) {
                wordEntry = arrayList.get(i);
                break;
            }
        }
        return wordEntry;
    }

    /**
     * Every entry gets the course index that was passed in, which is the same course the words
     * were loaded from.
     */
    public static ArrayList<WordEntry> loadQuizItems(Context context, int index) {
        ArrayList<WordEntry> arrayList = new ArrayList<>();
        ArrayList<WordBean> words = WordRepository.loadCourseWords(context, index);
        for (int i = 0; i < words.size(); i++) {
            WordEntry wordEntry = new WordEntry();
            wordEntry.setCourseId(index);
            wordEntry.setWord(words.get(i));
            arrayList.add(wordEntry);
        }
        return arrayList;
    }

    public static void resetChoiceViews(Context context, LayoutViews layoutViews) {
        for (int i = 0; i < layoutViews.getRows().size(); i++) {
            // API 23 added the theme-aware getColorStateList; older versions use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) layoutViews.getButtons().get(i)).setTextColor(context.getResources().getColorStateList(R.color.btn_text_black, context.getTheme()));
                ((TextView) layoutViews.getLabels().get(i)).setTextColor(context.getResources().getColorStateList(R.color.btn_text_black, context.getTheme()));
            } else {
                ((Button) layoutViews.getButtons().get(i)).setTextColor(context.getResources().getColorStateList(R.color.btn_text_black));
                ((TextView) layoutViews.getLabels().get(i)).setTextColor(context.getResources().getColorStateList(R.color.btn_text_black));
            }
            ((LinearLayout) layoutViews.getRows().get(i)).removeAllViews();
        }
        // Rows are emptied in the first loop before views are added back, since an Android view
        // can have only one parent at a time.
        for (int i = 0; i < layoutViews.getRows().size(); i++) {
            ((LinearLayout) layoutViews.getRows().get(i)).addView((View) layoutViews.getButtons().get(i));
        }
        // Width 0 with weight 1 shares the row width evenly among weighted children; -2 is
        // WRAP_CONTENT for the height.
        for (int i = 0; i < layoutViews.getButtons().size(); i++) {
            ((Button) layoutViews.getButtons().get(i)).setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
        }
    }

    public static void refreshChoiceViews(Context context, LayoutViews layoutViews, WordList wordList) {
        for (int i = 0; i < layoutViews.getRows().size(); i++) {
            ((LinearLayout) layoutViews.getRows().get(i)).removeAllViews();
        }
        for (int i = 0; i < layoutViews.getRows().size(); i++) {
            ((LinearLayout) layoutViews.getRows().get(i)).addView((View) layoutViews.getIcons().get(i));
            ((LinearLayout) layoutViews.getRows().get(i)).addView((View) layoutViews.getButtons().get(i));
            ((LinearLayout) layoutViews.getRows().get(i)).addView((View) layoutViews.getLabels().get(i));
        }
        for (int i = 0; i < layoutViews.getButtons().size(); i++) {
            // One params object is shared by the button and the label, so both take equal weighted
            // widths in the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            ((Button) layoutViews.getButtons().get(i)).setLayoutParams(layoutParams);
            ((TextView) layoutViews.getLabels().get(i)).setLayoutParams(layoutParams);
        }
        for (int i = 0; i < layoutViews.getIcons().size(); i++) {
            // Entries with no word are skipped and keep their current icon; wordList must hold at
            // least as many entries as there are icons.
            if (((WordEntry) wordList.getEntries().get(i)).getWord() != null) {
                // The star state is looked up by the entry's course id and word id.
                if (ReviewStore.isStarred(context, ((WordEntry) wordList.getEntries().get(i)).getCourseId(), ((WordEntry) wordList.getEntries().get(i)).getWord().getId())) {
                    ((ImageButton) layoutViews.getIcons().get(i)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_on));
                } else {
                    ((ImageButton) layoutViews.getIcons().get(i)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_off));
                }
            }
        }
    }
}
