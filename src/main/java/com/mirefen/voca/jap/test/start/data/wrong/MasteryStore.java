/*
 * Keeps a per-word count in StudyStarDao, keyed by course id and word id, and raises or lowers it.
 * promoteMastery starts a record at 3 or adds one, while demoteMastery subtracts one or deletes
 * the record. Both read first through findMastery and then write through startMastery,
 * updateMastery or deleteMastery. Each helper opens its own StudyStarDao, so a promote or demote
 * is a read followed by a separate write.
 */
package com.mirefen.voca.jap.test.start.data.wrong;

import android.content.Context;

import com.mirefen.voca.jap.test.start.data.db2.StudyStarDao;
import com.mirefen.voca.jap.test.start.model.test.Tally;

import java.util.ArrayList;

public class MasteryStore {

    /**
     * Lowers the wrong count by one, or removes the record once it is 1 or less. For example, 3
     * becomes 2 and 1 is deleted. With no record, nothing happens.
     */
    public static void demoteMastery(Context context, int courseId, int wordId) {
        Tally existing = findMastery(context, courseId, wordId);
        if (existing != null) {
            if (existing.getCount() > 1) {
                updateMastery(context, courseId, wordId, existing.getCount() - 1);
            } else {
                deleteMastery(context, courseId, wordId);
            }
        }
    }

    public static void deleteMastery(Context context, int courseId, int wordId) {
        StudyStarDao dao = new StudyStarDao(context);
        dao.deleteRecord(courseId, wordId);
    }

    public static ArrayList<Tally> loadAllMastery(Context context) {
        StudyStarDao dao = new StudyStarDao(context);
        return dao.getList();
    }

    public static int countMastery(Context context) {
        StudyStarDao dao = new StudyStarDao(context);
        // Counts through the DAO's size query without loading the records.
        return dao.getListSize();
    }

    public static Tally findMastery(Context context, int courseId, int wordId) {
        StudyStarDao dao = new StudyStarDao(context);
        return dao.getRecord(courseId, wordId);
    }

    public static ArrayList<Tally> loadRecentMastery(Context context, int hours) {
        StudyStarDao dao = new StudyStarDao(context);
        // The hours are passed straight through as the DAO's argument.
        return dao.getRecordListOverTime(hours);
    }

    /**
     * A new record always starts at 3, so a first promote gives 3, not 1.
     */
    public static void startMastery(Context context, int courseId, int wordId) {
        StudyStarDao dao = new StudyStarDao(context);
        dao.insertRecord(courseId, wordId, 3);
    }

    /**
     * Overwrites the stored count with the given value; it does not add to it.
     */
    public static void updateMastery(Context context, int courseId, int wordId, int count) {
        StudyStarDao dao = new StudyStarDao(context);
        dao.modifyRecord(courseId, wordId, count);
    }

    /**
     * Example: with no record the word starts at 3; a record at 3 becomes 4. Together with
     * demoteMastery, a record at 1 that is demoted is deleted and a later promote starts it again
     * at 3.
     */
    public static void promoteMastery(Context context, int courseId, int wordId) {
        Tally existing = findMastery(context, courseId, wordId);
        if (existing == null) {
            startMastery(context, courseId, wordId);
        } else {
            updateMastery(context, courseId, wordId, existing.getCount() + 1);
        }
    }
}
