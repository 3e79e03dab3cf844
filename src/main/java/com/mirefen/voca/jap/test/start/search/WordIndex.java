/*
 * Finds positions in a course's word list by chapter or by id, and collects the words of one
 * chapter. Every search falls back to index 0 when nothing matches, which looks the same as a
 * match at the first word.
 */
package com.mirefen.voca.jap.test.start.search;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;

import java.util.ArrayList;

public class WordIndex {
    public static int indexByChapter(ArrayList<WordBean> word_beans, int selected_chapter_num) {
        int position = 0;
        for (int index = 0; index < word_beans.size(); index++) {
            // Returns the first word of the chapter, which is meaningful when words are grouped by
            // chapter.
            if (selected_chapter_num == word_beans.get(index).getChapter_id()) {
                position = index;
                break;
            }
        }
        return position;
    }

    public static int indexById(ArrayList<WordBean> word_beans, int key_num) {
        int position = 0;
        for (int index = 0; index < word_beans.size(); index++) {
            // Uses >= rather than equality, so with ascending ids [3,5,8] a key of 6 gives index
            // 2. A key of 9 matches nothing and gives 0.
            if (key_num <= word_beans.get(index).getId()) {
                position = index;
                break;
            }
        }
        return position;
    }

    public static ArrayList<WordBean> loadWords(Context con, int course_num, int chapter_num) {
        return WordRepository.loadChapterWords(con, course_num, chapter_num);
    }

    /**
     * Stops at the first word with a higher chapter id, so the input must be sorted by chapter id
     * or later words of the chapter are missed.
     */
    static ArrayList<String> wordsInChapter(int chapter_num, ArrayList<WordBean> word_beans) {
        ArrayList<String> words = new ArrayList<>();
        for (int index = 0; index < word_beans.size(); index++) {
            if (word_beans.get(index).getChapter_id() == chapter_num) {
                words.add(word_beans.get(index).getWord());
            }
            if (word_beans.get(index).getChapter_id() > chapter_num) {
                return words;
            }
        }
        return words;
    }
}
