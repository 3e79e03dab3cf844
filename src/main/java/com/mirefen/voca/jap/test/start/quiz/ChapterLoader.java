package com.mirefen.voca.jap.test.start.quiz;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.model.test.ItemState;
import com.mirefen.voca.jap.test.start.data.WordQueries;
import com.mirefen.voca.jap.test.start.data.word.WordRepository;

import java.util.ArrayList;

public class ChapterLoader {
    /**
     * Gives one entry per chapter of the course, in load order, labelled with its name. An entry is
     * enabled, and takes the visibility of the first active item whose count equals its chapter
     * id, only when such an item exists. Otherwise it keeps ItemState defaults.
     */
    public static ArrayList<ItemState> buildChapterList(Context context, int courseId, int testTypeId) {
        ArrayList<ItemState> chapters = new ArrayList<ItemState>();
        ArrayList<ItemState> active = WordQueries.getDayRecords(context, courseId, testTypeId);
        ArrayList<WordBean> words = WordRepository.loadChapters(context, courseId);
        for (int i = 0; i < words.size(); i++) {
            ItemState chapterState = new ItemState();
            chapterState.setCount(words.get(i).getChapter_id());
            chapterState.setLabel(words.get(i).getChapter());
            for (int j = 0; j < active.size(); j++) {
                if (words.get(i).getChapter_id() == active.get(j).getCount()) {
                    chapterState.setEnabled(true);
                    chapterState.setVisible(active.get(j).isVisible());
                    break;
                }
            }
            chapters.add(chapterState);
        }
        return chapters;
    }
}
