package com.mirefen.voca.jap.test.start.quiz;

import android.content.Context;

import com.mirefen.voca.jap.test.start.db.DayRecordDao;
import com.mirefen.voca.jap.test.start.db.StudyRecordDao;

public class StudyRecorder {
    /**
     * The first save of a day stores checkPerfect. Later saves only raise the perfect flag when
     * checkPerfect is 1 and never clear it. Every call appends one record holding c and w.
     */
    public static void saveStudyRecord(Context context, int y, int m, int d, int checkPerfect, int c, int w) {
        DayRecordDao dayRecords = new DayRecordDao(context);
        if (!dayRecords.dayExists(y, m, d)) dayRecords.insertDay(y, m, d, checkPerfect);
        else if (checkPerfect == 1) {
            int did = dayRecords.getDayId(y, m, d);
            dayRecords.updatePerfect(did, checkPerfect);
        }
        new StudyRecordDao(context).insertRecord(y, m, d, c,w);
    }
}
