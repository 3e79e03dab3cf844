/*
 * Picks a result string by score: exactly 100 gives the congratulation string, any other score
 * above 75 the good string, and 75 or less the nice string.
 */
package com.mirefen.voca.jap.test.start.quiz;

import android.content.Context;

import com.mirefen.voca.jap.test.start.R;

public class ResultMessages {

    public static String resultMessage(Context context, int score) {
        return context.getString(score == 100 ? R.string.test_result_congratulation : score > 75 ? R.string.test_result_good : R.string.test_result_nice);
    }
}
