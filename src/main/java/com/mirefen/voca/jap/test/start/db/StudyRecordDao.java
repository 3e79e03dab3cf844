/*
 * Stores one row per quiz attempt in tb_record, stamped with the date from DateUtil.getTodayDate,
 * and reads a course's rows back either for one exact date or for a date prefix. Each method opens
 * a database from the helper, runs one statement, and closes the cursor, statement and database in
 * finally, using handle fields shared by all methods. Rows are copied into QuizQuestion objects by
 * column position from SELECT *, so the mapping depends on tb_record's column order. Errors are
 * logged and become an empty or partial list, or false.
 */
package com.mirefen.voca.jap.test.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.database.DatabaseHelper;
import com.mirefen.voca.jap.test.start.model.color.QuizQuestion;
import com.mirefen.voca.jap.test.start.format.DateUtil;

import java.util.ArrayList;

/**
 * 날짜별 기록 관련 데이터베이스
 */

public class StudyRecordDao {
    DatabaseHelper helper;
    SQLiteDatabase database;
    Cursor cursor;
    SQLiteStatement statement;

    public StudyRecordDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * 날짜에 따른 문제 풀이 기록 반환
     * @param date 날짜
     * @return 해당 날짜 기록
     */
    public ArrayList<QuizQuestion> getRecordsByDate(int courseId, String date) {
        database = helper.getReadableDatabase();

        ArrayList<QuizQuestion> recordList = new ArrayList<>();

        // date must equal tr_regdate exactly, so it needs the same format insertRecord writes;
        // rows come back sorted by type, then by day.
        String sql = "SELECT * FROM tb_record WHERE tr_series=" + courseId
                + " AND tr_regdate=? ORDER BY tr_type, tr_day ASC";

        try {
            cursor = database.rawQuery(sql, new String[]{date});
            while (cursor.moveToNext()) {
                QuizQuestion solveRecords = new QuizQuestion();
                // Columns 0 to 5 are copied by position, so reordering the table's columns changes
                // what each setter receives; column 6 is not read here.
                solveRecords.setFirstOption(cursor.getInt(0));
                solveRecords.setSecondOption(cursor.getInt(1));
                solveRecords.setNumber(cursor.getInt(2));
                solveRecords.setChoice(cursor.getInt(3));
                solveRecords.setThirdOption(cursor.getInt(4));
                solveRecords.setFourthOption(cursor.getInt(5));
                recordList.add(solveRecords);

            }
        } catch (Exception e) {
            Logger.e("getChapterListByDate 에러" + e);
        } finally {
            if (cursor != null) try { cursor.close(); } catch (Exception e) {}
            if (statement != null) try { statement.close(); } catch (Exception e) {}
            if (database != null) try { database.close(); } catch (Exception e) {}
        }

        return recordList;
    }

    /**
     * Returns every record of a course whose tr_regdate starts with month, in ascending date
     * order; unlike getRecordsByDate, it also copies column 6 as text into the prompt.
     */
    public ArrayList<QuizQuestion> getRecordsByMonth(int courseId, String month) {
        database = helper.getReadableDatabase();

        ArrayList<QuizQuestion> recordList = new ArrayList<>();

        // courseId is matched against tr_series. month is a prefix: any tr_regdate
        // starting with it matches, so it must follow the format getTodayDate writes.
        String sql = "SELECT * FROM tb_record WHERE tr_series=" + courseId
                + " AND tr_regdate LIKE ? ORDER BY tr_regdate ASC";

        try {
            // The % is appended here, so callers pass a bare prefix; a % or _ inside month also
            // acts as a LIKE wildcard.
            cursor = database.rawQuery(sql, new String[]{month + "%"});
            while (cursor.moveToNext()) {
                QuizQuestion solveRecords = new QuizQuestion();
                solveRecords.setFirstOption(cursor.getInt(0));
                solveRecords.setSecondOption(cursor.getInt(1));
                solveRecords.setNumber(cursor.getInt(2));
                solveRecords.setChoice(cursor.getInt(3));
                solveRecords.setThirdOption(cursor.getInt(4));
                solveRecords.setFourthOption(cursor.getInt(5));
                solveRecords.setPrompt(cursor.getString(6));
                recordList.add(solveRecords);

            }
        } catch (Exception e) {
            // On error the records read so far are still returned, so the result may be partial
            // but is never null.
            Logger.e("getChapterListByMonth 에러" + e);
        } finally {
            if (cursor != null) try { cursor.close(); } catch (Exception e) {}
            if (statement != null) try { statement.close(); } catch (Exception e) {}
            if (database != null) try { database.close(); } catch (Exception e) {}
        }

        return recordList;
    }

    /**
     * 날짜별 기록 삽입
     * @param type 교시
     * @param day 레벨
     * @param correctCount 정답 개수
     * @param questionCount 문제 개수
     * @return 삽입 성공 여부
     */
    public boolean insertRecord(int series, int type, int day, int correctCount, int questionCount) {

        database = helper.getWritableDatabase();

        // tr_regdate is not a parameter; it is always the value of DateUtil.getTodayDate at insert
        // time, and it is the column both reading methods filter on.
        String sql = "INSERT INTO tb_record (tr_series, tr_type, tr_day, tr_correct, tr_question, tr_regdate) "
                + "VALUES (?, ?, ?, ?, ?, ?)";

        try {
            statement = database.compileStatement(sql);
            statement.bindLong(1, series);
            statement.bindLong(2, type);
            statement.bindLong(3, day);
            statement.bindLong(4, correctCount);
            // Each call adds a new row, so repeating the same series, type and day stores another
            // record instead of replacing the earlier one; the counts are stored as given.
            statement.bindLong(5, questionCount);
            statement.bindString(6, DateUtil.getTodayDate());
            statement.execute();

        } catch (Exception e) {
            // Any failure returns false after the finally block has closed the handles.
            Logger.e("insertRecord 에러" + e);
            return false;
        } finally {
            if (cursor != null) try { cursor.close(); } catch (Exception e) {}
            if (statement != null) try { statement.close(); } catch (Exception e) {}
            if (database != null) try { database.close(); } catch (Exception e) {}
        }

        return true;
    }
}
