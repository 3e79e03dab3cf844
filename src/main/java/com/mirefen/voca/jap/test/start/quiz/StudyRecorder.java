package com.mirefen.voca.jap.test.start.quiz;

import android.content.Context;

import com.mirefen.voca.jap.test.start.db.DayRecordDao;
import com.mirefen.voca.jap.test.start.db.StudyRecordDao;

public class StudyRecorder {
    /**
     * The first save of a day stores checkPerfect. Later saves only raise the perfect flag when
     * checkPerfect is 1 and never clear it. Every call appends one record holding the two counts.
     */
    public static void saveStudyRecord(Context context, int courseId, int testTypeId, int chapterId, int checkPerfect, int correctCount, int questionCount) {
        DayRecordDao dayRecords = new DayRecordDao(context);
        if (!dayRecords.dayExists(courseId, testTypeId, chapterId)) dayRecords.insertDay(courseId, testTypeId, chapterId, checkPerfect);
        else if (checkPerfect == 1) {
            int dayId = dayRecords.getDayId(courseId, testTypeId, chapterId);
            dayRecords.updatePerfect(dayId, checkPerfect);
        }
        new StudyRecordDao(context).insertRecord(courseId, testTypeId, chapterId, correctCount, questionCount);
    }
}
