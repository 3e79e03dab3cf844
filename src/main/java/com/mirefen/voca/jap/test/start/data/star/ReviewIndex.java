/*
 * Static helpers that check, list, insert and delete word ids per course through TestDao. Each
 * call builds a new TestDao from the given context and returns the DAO's result unchanged, so no
 * state is kept between calls.
 */
package com.mirefen.voca.jap.test.start.data.star;

import android.content.Context;

import com.mirefen.voca.jap.test.start.data.db.TestDao;

import java.util.ArrayList;

public class ReviewIndex {

    public static boolean hasReviewAt(Context context, int courseId, int wordId) {
        TestDao dao = new TestDao(context);
        return dao.checkWordId(courseId, wordId);
    }

    public static boolean clearReviews(Context context, int courseId) {
        TestDao dao = new TestDao(context);
        return dao.deleteAllWords(courseId);
    }

    public static ArrayList<Integer> loadReviewIds(Context context, int courseId) {
        TestDao dao = new TestDao(context);
        return dao.getList(courseId);
    }

    public static void saveReview(Context context, int courseId, int wordId) {
        TestDao dao = new TestDao(context);
        dao.insertRecord(courseId, wordId);
    }
}
