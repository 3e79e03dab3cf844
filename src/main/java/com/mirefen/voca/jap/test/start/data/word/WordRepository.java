package com.mirefen.voca.jap.test.start.data.word;

import android.content.Context;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.course.dao.WordDao;

import java.util.ArrayList;

/**
 * Static wrappers over WordDao, with one new DAO per call.
 */
public class WordRepository {

    public static void initWords(Context context) {
        WordDao dao = new WordDao(context);
        // Deletes every stored word across all courses.
        dao.deleteAllWord();
    }

    public static void deleteWordsOfCourse(Context context, int courseId) {
        WordDao dao = new WordDao(context);
        dao.deleteWordByCourseId(courseId);
    }

    public static String loadWordMeaning(Context context, int courseId, int wordId) {
        WordDao dao = new WordDao(context);
        // wordId is passed as the DAO's chapter id, and the result is the String the DAO returns.
        return dao.getChapterByCourseIdAndChapterId(courseId, wordId);
    }

    public static ArrayList<WordBean> loadWordsByCourse(Context context, int courseId) {
        WordDao dao = new WordDao(context);
        return dao.getChapterIdAndWordListByCourseId(courseId);
    }

    public static ArrayList<WordBean> loadWordsByLevel(Context context, int level) {
        WordDao dao = new WordDao(context);
        // level goes into the DAO's course-id parameter unchanged.
        return dao.getChapterListByCourseId(level);
    }

    public static WordBean loadWord(Context context, int courseId, int wordId) {
        WordDao dao = new WordDao(context);
        return dao.getRecord(courseId, wordId);
    }

    public static ArrayList<WordBean> loadWordsInRange(Context context, int courseId, int wordCount) {
        WordDao dao = new WordDao(context);
        // courseId and wordCount are passed in that order; countWordsInRange passes the same pair,
        // so the count matches this list.
        return dao.getWordListByChapterId(courseId, wordCount);
    }

    public static ArrayList<WordBean> loadWordsByStatus(Context context, int status) {
        WordDao dao = new WordDao(context);
        return dao.getRecordList(status);
    }

    public static int countWordsInRange(Context context, int courseId, int wordCount) {
        WordDao dao = new WordDao(context);
        return dao.getWordListSizeByChapterId(courseId, wordCount);
    }

    public static int countWordsByCourse(Context context, int courseId) {
        WordDao dao = new WordDao(context);
        return dao.getWordListSizeByCourseId(courseId);
    }

    /**
     * The whole list goes to one insertRecord call.
     */
    public static void saveWords(Context context, ArrayList<WordBean> wordList) {
        long start = System.currentTimeMillis();
        WordDao dao = new WordDao(context);
        dao.insertRecord(wordList);
        long end = System.currentTimeMillis();
    }
}
