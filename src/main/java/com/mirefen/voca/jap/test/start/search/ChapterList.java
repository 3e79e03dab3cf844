/*
 * Builds a course's chapter list and finds a chapter's position in it. buildChapters reads the
 * course's day records, chapters and words once each. It then gives every chapter its title, the
 * words whose chapter id matches, and a done flag. indexOfChapter maps a chapter id back to a
 * position in a list built this way.
 */
package com.mirefen.voca.jap.test.start.search;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.data.WordQueries;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;
import com.mirefen.voca.jap.test.start.model.question.LessonItem;
import com.mirefen.voca.jap.test.start.model.test.ItemState;

import java.util.ArrayList;

public class ChapterList {
    /**
     * Returns the first item whose chapter id equals chapter_num; no match also returns 0, the same
     * as a match at the first item.
     */
    public static int indexOfChapter(ArrayList<LessonItem> chapter_items, int chapter_num) {
        int position = 0;
        // The scan is linear, and break keeps the earliest of several items that share a chapter
        // id.
        for (int index = 0; index < chapter_items.size(); index++) {
            if (chapter_items.get(index).getChapterId() == chapter_num) {
                position = index;
                break;
            }
        }
        return position;
    }

    /**
     * One item per row of loadChapters, in that order.
     */
    public static ArrayList<LessonItem> buildChapters(Context con, int course_num) {
        ArrayList<LessonItem> items = new ArrayList<>();
        // A chapter counts as done when any of these records has a getCount equal to its chapter
        // id. The third argument 0 is passed as it stands.
        ArrayList<ItemState> done = WordQueries.getDayRecords(con, course_num, 0);
        ArrayList<WordBean> chapters = WordRepository.loadChapters(con, course_num);
        ArrayList<WordBean> words = WordRepository.loadWordsByCourse(con, course_num);
        for (int index = 0; index < chapters.size(); index++) {
            LessonItem item = new LessonItem();
            item.setChapterId(chapters.get(index).getChapter_id());
            item.setTitle(chapters.get(index).getChapter());
            // wordsInChapter stops at the first word with a higher chapter id, so words must be
            // sorted by chapter id. With chapter ids [1,1,2,1], chapter 1 gets only the first two
            // words.
            item.setWords(WordIndex.wordsInChapter(chapters.get(index).getChapter_id(), words));
            // The flag is set to false first, so only a matching record can turn it on.
            item.setDone(false);
            // This costs one comparison per chapter and record pair, and break stops at the first
            // match.
            for (int index2 = 0; index2 < done.size(); index2++) {
                if (chapters.get(index).getChapter_id() == done.get(index2).getCount()) {
                    item.setDone(true);
                    break;
                }
            }
            items.add(item);
        }
        return items;
    }
}
