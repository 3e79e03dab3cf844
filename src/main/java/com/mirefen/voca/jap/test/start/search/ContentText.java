/*
 * Formats word detail strings into two HTML columns and records that a chapter was studied.
 * splitTwoColumns alternates entries between the columns. recordProgress writes a day row once and
 * saves the study record on each call.
 */
package com.mirefen.voca.jap.test.start.search;

import android.content.Context;

import com.mirefen.voca.jap.test.start.data.CourseQueries;
import com.mirefen.voca.jap.test.start.db.DayRecordDao;

import java.util.ArrayList;

public class ContentText {
    /**
     * Even indices go to the first column and odd ones to the second, with commas turned into line
     * breaks. Four entries give "e0<br>e2" and "e1<br>e3"; three give "e0<br>e2" and "e1". An
     * empty list gives two empty strings.
     */
    public static ArrayList<String> splitTwoColumns(ArrayList<String> word_details) {
        ArrayList<String> sentences = new ArrayList<>();
        String first = "";
        String second = "";
        for (int index = 0; index < word_details.size(); index++) {
            if (index % 2 != 0) {
                second = second + TextFormatter.joinComma(word_details.get(index));
                // Only entries before the last two get a trailing "<br>", so neither column ends
                // with one.
                if (index < word_details.size() - 2) {
                    second = second + "<br>";
                }
            } else {
                first = first + TextFormatter.joinComma(word_details.get(index));
                if (index < word_details.size() - 2) {
                    first = first + "<br>";
                }
            }
        }
        sentences.add(first);
        sentences.add(second);
        return sentences;
    }

    public static void recordProgress(Context con, int course_num, int chapter_num) {
        DayRecordDao day_record_dao = new DayRecordDao(con);
        // The existence check stops repeat calls from inserting a second row for the same chapter.
        if (!day_record_dao.dayExists(course_num, 0, chapter_num)) {
            day_record_dao.insertDay(course_num, 0, chapter_num, 0);
        }
        // The study record is saved on every call, even when the row already existed.
        CourseQueries.saveStudyRecord(con, course_num, 0, chapter_num, 0, 0);
    }
}
