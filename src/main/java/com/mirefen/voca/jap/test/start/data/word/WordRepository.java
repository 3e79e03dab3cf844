/*
 * Static wrappers over WordDao for stored words: deleting all words or one course's words, saving
 * a list, and reading words, chapters, chapter titles and counts by course and chapter id. Every
 * method builds its own WordDao from the context and passes its ids through unchanged.
 */
package com.mirefen.voca.jap.test.start.data.word;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.course.dao.WordDao;

import java.util.ArrayList;

public class WordRepository {

    /**
     * Deletes every stored word regardless of course; deleteWordsOfCourse limits the delete to one
     * course id.
     */
    public static void deleteAllWords(Context context) {
        WordDao dao = new WordDao(context);
        dao.deleteAllWord();
    }

    public static void deleteWordsOfCourse(Context context, int courseId) {
        WordDao dao = new WordDao(context);
        dao.deleteWordByCourseId(courseId);
    }

    public static String loadChapterTitle(Context context, int courseId, int chapterId) {
        WordDao dao = new WordDao(context);
        // The result is the String the DAO returns for this course and chapter id.
        return dao.getChapterByCourseIdAndChapterId(courseId, chapterId);
    }

    public static ArrayList<WordBean> loadWordsByCourse(Context context, int courseId) {
        WordDao dao = new WordDao(context);
        // Returns the DAO's chapter-id-and-word list for the course, while loadCourseWords returns
        // the DAO's full record list for the same id.
        return dao.getChapterIdAndWordListByCourseId(courseId);
    }

    public static ArrayList<WordBean> loadChapters(Context context, int courseId) {
        WordDao dao = new WordDao(context);
        // courseId goes into the DAO's course-id parameter unchanged.
        return dao.getChapterListByCourseId(courseId);
    }

    public static WordBean loadWord(Context context, int courseId, int wordId) {
        WordDao dao = new WordDao(context);
        // The word is looked up by course id and word id together, not by word id alone.
        return dao.getRecord(courseId, wordId);
    }

    public static ArrayList<WordBean> loadChapterWords(Context context, int courseId, int chapterId) {
        WordDao dao = new WordDao(context);
        // courseId and chapterId are passed in that order; countChapterWords passes the same pair,
        // so the count matches this list.
        return dao.getWordListByChapterId(courseId, chapterId);
    }

    public static ArrayList<WordBean> loadCourseWords(Context context, int courseId) {
        WordDao dao = new WordDao(context);
        return dao.getRecordList(courseId);
    }

    public static int countChapterWords(Context context, int courseId, int chapterId) {
        WordDao dao = new WordDao(context);
        return dao.getWordListSizeByChapterId(courseId, chapterId);
    }

    /**
     * Counts through the DAO's course size query instead of loading the list and taking its size.
     */
    public static int countWordsByCourse(Context context, int courseId) {
        WordDao dao = new WordDao(context);
        return dao.getWordListSizeByCourseId(courseId);
    }

    public static void saveWords(Context context, ArrayList<WordBean> wordList) {
        WordDao dao = new WordDao(context);
        // The whole list goes to the DAO in a single insertRecord call.
        dao.insertRecord(wordList);
    }
}
