/*
 * Builds section markers for a kana-sorted word list, one for each of ten fixed hiragana row
 * heads. groupByKana walks the words once, with counter pointing at the next head. A head is
 * marked at the first word that starts with it, or at the first word whose first character has a
 * higher char code.
 */
package com.mirefen.voca.jap.test.start.search;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.question.AlphabetItem;

import java.util.ArrayList;
import java.util.Collections;

public class KanaGroups {
    private static ArrayList<String> kanaRows() {
        String[] hiragana_arr = {"あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ"};
        ArrayList<String> keys = new ArrayList<>();
        Collections.addAll(keys, hiragana_arr);
        return keys;
    }

    public static ArrayList<AlphabetItem> groupByKana(Context con, ArrayList<WordBean> word_beans) {
        ArrayList<AlphabetItem> letters = new ArrayList<>();
        ArrayList<String> hiragana_keys = kanaRows();
        int counter = 0;
        for (int index = 0; index < word_beans.size(); index++) {
            // Throws when a word's kana is empty, so every word needs at least one kana character.
            String hiragana = word_beans.get(index).getKana().substring(0, 1);
            // Once all ten heads are used, the remaining words are passed over.
            if (counter < hiragana_keys.size()) {
                char unicode_index_of_each_word = hiragana.toCharArray()[0];
                char unicode_index_of_each_group = hiragana_keys.get(counter).toCharArray()[0];
                if (hiragana_keys.get(counter).equals(hiragana)) {
                    AlphabetItem item = new AlphabetItem();
                    item.setText(hiragana_keys.get(counter));
                    // The position is an index into word_beans, not into the marker list.
                    item.setPosition(index);
                    letters.add(item);
                    counter++;
                }
                // The word already lies past this group: add the group here and check the same word again
                if (unicode_index_of_each_group < unicode_index_of_each_word) {
                    AlphabetItem item = new AlphabetItem();
                    item.setText(hiragana_keys.get(counter));
                    item.setPosition(index);
                    counter++;
                    // The loop revisits the same word, and every revisit advances counter, so
                    // there are at most ten extra passes. A word starting with "き" marks "か", then
                    // fails against "さ".
                    index--;
                    letters.add(item);
                }
            }
        }
        return letters;
    }
}
