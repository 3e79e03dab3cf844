/*
 * Filters in-memory word lists by keyword and sorts them by kana.
 */
package com.mirefen.voca.jap.test.start.search;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WordListUtils {

    public static ArrayList<WordBean> filterWords(String keyword, ArrayList<WordBean> words) {
        ArrayList<WordBean> results = new ArrayList<WordBean>();
        for (int i = 0; i < words.size(); i++) {
            // A case-sensitive substring match on word, kana or meaning. An empty or blank keyword
            // matches every word, since every string contains "".
            if (words.get(i).getWord().contains(keyword.trim())
                    || words.get(i).getKana().contains(keyword.trim())
                    || words.get(i).getMeaning().contains(keyword.trim())) {
                results.add(words.get(i));
            }
        }
        return results;
    }

    public static ArrayList<WordBean> sortByKana(ArrayList<WordBean> words) {
        // Sorts the given list in place, ignoring case on kana, and returns that same list.
        Collections.sort(words, new Comparator<WordBean>() {
            @Override
            public int compare(WordBean left, WordBean right) {
                return left.getKana().compareToIgnoreCase(right.getKana());
            }
        });
        return words;
    }

}
