package com.mirefen.voca.jap.test.start.data.wrong;

import android.content.Context;

import com.mirefen.voca.jap.test.start.data.db2.StudyStarDao;
import com.mirefen.voca.jap.test.start.model.test.Tally;

import java.util.ArrayList;

public class MasteryStore {

    /**
     * Lowers the draw count by one, or removes the record once it is 1 or less. For example, 3
     * becomes 2 and 1 is deleted. With no record, nothing happens.
     */
    public static void demoteMastery(Context context, int courseId, int chapterId) {
        Tally existing = findMastery(context, courseId, chapterId);
        if (existing != null) {
            if (existing.getCount() > 1) {
                updateMastery(context, courseId, chapterId, existing.getCount() - 1);
            } else {
                deleteMastery(context, courseId, chapterId);
            }
        }
    }

    public static void deleteMastery(Context context, int courseId, int chapterId) {
        StudyStarDao dao = new StudyStarDao(context);
        dao.deleteRecord(courseId, chapterId);
    }

    public static ArrayList<Tally> loadAllMastery(Context context) {
        StudyStarDao dao = new StudyStarDao(context);
        return dao.getList();
    }

    public static int countMastery(Context context) {
        StudyStarDao dao = new StudyStarDao(context);
        return dao.getListSize();
    }

    public static Tally findMastery(Context context, int courseId, int chapterId) {
        StudyStarDao dao = new StudyStarDao(context);
        return dao.getRecord(courseId, chapterId);
    }

    public static ArrayList<Tally> loadMasteryByLevel(Context context, int level) {
        StudyStarDao dao = new StudyStarDao(context);
        // The level is passed straight through as the DAO's argument.
        return dao.getRecordListOverTime(level);
    }

    public static void startMastery(Context context, int courseId, int chapterId) {
        StudyStarDao dao = new StudyStarDao(context);
        dao.insertRecord(courseId, chapterId, 3);
    }

    public static void updateMastery(Context context, int courseId, int chapterId, int count) {
        StudyStarDao dao = new StudyStarDao(context);
        dao.modifyRecord(courseId, chapterId, count);
    }

    /**
     * The first promotion inserts with a count of 3 through startMastery. Later ones add one, so 3
     * becomes 4.
     */
    public static void promoteMastery(Context context, int courseId, int chapterId) {
        Tally existing = findMastery(context, courseId, chapterId);
        if (existing == null) {
            startMastery(context, courseId, chapterId);
        } else {
            updateMastery(context, courseId, chapterId, existing.getCount() + 1);
        }
    }
}
