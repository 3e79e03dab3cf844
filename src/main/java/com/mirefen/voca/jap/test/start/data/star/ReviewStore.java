/*
 * Static helpers over StarDao that mark and unmark a word in a course, check whether it is marked,
 * and list or count the marked entries without a course filter. Each method opens a fresh StarDao
 * from the given context and returns the DAO's result as is. addStar and removeStar are the write
 * pair, isStarred the matching read.
 */
package com.mirefen.voca.jap.test.start.data.star;

import android.content.Context;

import com.mirefen.voca.jap.test.start.data.db.StarDao;
import com.mirefen.voca.jap.test.start.model.question.ChapterEntry;

import java.util.ArrayList;

public class ReviewStore {

    public static boolean removeStar(Context context, int courseId, int wordId) {
        StarDao dao = new StarDao(context);
        return dao.deleteRecord(courseId, wordId);
    }

    public static boolean isStarred(Context context, int courseId, int wordId) {
        StarDao dao = new StarDao(context);
        return dao.doesRecordExist(courseId, wordId);
    }

    public static ArrayList<ChapterEntry> loadReviewItems(Context context) {
        StarDao dao = new StarDao(context);
        return dao.getList();
    }

    public static int countReviews(Context context) {
        StarDao dao = new StarDao(context);
        return dao.getListSize();
    }

    public static void addStar(Context context, int courseId, int wordId) {
        StarDao dao = new StarDao(context);
        dao.insertRecord(courseId, wordId);
    }
}
