/*
 * Adds a word to a course's review index only when no entry exists, so repeat calls add nothing.
 */
package com.mirefen.voca.jap.test.start.search;

import android.content.Context;

import com.mirefen.voca.jap.test.start.data.star.ReviewIndex;

public class FavoriteToggle {
    public static void addIfMissing(Context con, int course_num, int word_num) {
        if (!ReviewIndex.hasReviewAt(con, course_num, word_num)) {
            ReviewIndex.saveReview(con, course_num, word_num);
        }
    }
}
