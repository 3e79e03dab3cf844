/*
 * Reads and writes rows of tb_day, each keyed by series, type and day and carrying a perfect flag.
 * Every method gets a fresh database from the helper, runs one query or statement, and closes the
 * cursor, statement and database in finally, so no connection stays open between calls. Failures
 * are logged and turned into fallback results: false, 0, 1, or whatever list was built so far.
 * updatePerfect takes the td_id that getDayId looks up for a series, type and day.
 */
package com.mirefen.voca.jap.test.start.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.database.DatabaseHelper;
import com.mirefen.voca.jap.test.start.model.test.ItemState;

import java.util.ArrayList;

public class DayRecordDao {
    /**
     * Source of every database handle; each method asks it for a new readable or writable
     * database.
     */
    DatabaseHelper helper;
    /**
     * These handles belong to the call in progress and are reused by every method, so calls on one
     * instance must not overlap; each finally block closes whichever handles are non-null.
     */
    SQLiteDatabase database;
    Cursor cursor;
    SQLiteStatement statement;

    /**
     * Only builds the helper; no database is opened until a method runs.
     */
    public DayRecordDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Day 존재 여부 확인
     */
    public boolean dayExists(int series, int type, int day) {

        // The result is whether the query returns at least one row; for example, two matching rows
        // give a count of 2 and true.
        int dayCount = 0;

        database = helper.getReadableDatabase();
        String sql = "SELECT * FROM tb_day WHERE td_series=" + series
                + " AND td_type=" + type + " AND td_day=" + day;

        try {
            cursor = database.rawQuery(sql, null);
            dayCount = cursor.getCount();

            if (dayCount > 0) return true;

            else return false;
        } catch (Exception e) {
            // Any query error is reported as the day not existing.
            Logger.e("doesDayExistsByDay 에러" + e);
            return false;
        } finally {
            // Because the closing happens in finally, it runs on both return paths, and the
            // database is closed before the boolean reaches the caller.
            if (cursor != null) try { cursor.close(); } catch (Exception e) {}
            if (statement != null) try { statement.close(); } catch (Exception e) {}
            if (database != null) try { database.close(); } catch (Exception e) {}
        }
    }

    /**
     * Day 리스트 확인
     */
    public ArrayList<ItemState> getDayRecords(int series, int type) {
        database = helper.getReadableDatabase();

        ArrayList<ItemState> dayRecords = new ArrayList<>();

        String sql = "SELECT td_day, td_perfect FROM tb_day"
                + " WHERE td_series=" + series + " AND td_type=" + type + " ORDER BY td_day ASC";

        try {

            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {

                int dayNumber = cursor.getInt(0);
                int dayPerfect = cursor.getInt(1);
                boolean perfect = false;
                // Rows with td_day 0 are skipped. For example, rows (0,1), (2,1), (5,0) yield two
                // items: count 2 marked visible and count 5 not visible.
                if (dayNumber != 0) {
                    ItemState dayRecord = new ItemState();
                    dayRecord.setCount(dayNumber);
                    // Only a td_perfect of exactly 1 counts as perfect; 0 or any other value
                    // leaves visible false.
                    if (dayPerfect == 1) perfect = true;
                    dayRecord.setVisible(perfect);
                    dayRecords.add(dayRecord);
                }
            }

        } catch (Exception e) {
            // On error the rows read so far are still returned, so the caller gets a partial or
            // empty list, never null.
            Logger.e("getChapterIdList 에러" + e);
        } finally {
            if (cursor != null) try { cursor.close(); } catch (Exception e) {}
            if (statement != null) try { statement.close(); } catch (Exception e) {}
            if (database != null) try { database.close(); } catch (Exception e) {}
        }

        return dayRecords;
    }

    /**
     * 레벨 아이디 얻기
     */
    public int getDayId(int series, int type, int day) {
        // Stays 0 when no row matches or the query fails, so 0 doubles as "not found".
        int dayId = 0;

        database = helper.getReadableDatabase();
        String sql = "SELECT td_id FROM tb_day WHERE td_series=" + series
                + " AND td_type=" + type + " AND td_day=" + day;

        try {
            cursor = database.rawQuery(sql, null);
            // If several rows match, the loop keeps the td_id of the last row read.
            while (cursor.moveToNext()) {
                dayId = cursor.getInt(0);
            }

        } catch (Exception e) {
            Logger.e("doesDayExistsByDay 에러" + e);
        } finally {
            if (cursor != null) try { cursor.close(); } catch (Exception e) {}
            if (statement != null) try { statement.close(); } catch (Exception e) {}
            if (database != null) try { database.close(); } catch (Exception e) {}
        }

        return dayId;

    }

    /**
     * 최종 레벨 얻기
     * @return 마지막 레벨 반환
     */
    public int getLastDay(int series) {
        database = helper.getReadableDatabase();

        // Returned unchanged when the series has no type-0 row or the query fails.
        int lastDay = 1;

        ArrayList<Integer> chapter = new ArrayList<>();

        // Only type-0 rows are considered, and the most recently inserted row by td_id wins rather
        // than the largest td_day; for example, days inserted in the order 1, 3, 2 return 2.
        String sql = "SELECT td_day FROM tb_day WHERE td_series=" + series
                + " AND td_type=0 ORDER BY td_id DESC LIMIT 1";

        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                lastDay = cursor.getInt(0);
            }

        } catch (Exception e) {
            Logger.e("getDayList 에러" + e);
        } finally {
            if (cursor != null) try { cursor.close(); } catch (Exception e) {}
            if (statement != null) try { statement.close(); } catch (Exception e) {}
            if (database != null) try { database.close(); } catch (Exception e) {}
        }

        return lastDay;
    }

    /**
     * 수강한 코스 아이디 반환
     * @return 수강한 코스 아이디 리스트
     */
    public ArrayList<Integer> getStudiedCourseIds() {
        database = helper.getReadableDatabase();

        ArrayList<Integer> courseIds = new ArrayList<>();

        String sql = "SELECT DISTINCT td_series FROM tb_day ORDER BY td_series ASC";

        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int courseId = cursor.getInt(0);
                // Series 0 is dropped, so the list holds only nonzero series in ascending order,
                // each once because of DISTINCT.
                if (courseId != 0) courseIds.add(courseId);
            }

        } catch (Exception e) {
            Log.v("ChapterD", "getStudiedCourseList 에러" + e);
        } finally {
            // Unlike the other methods, a failure while closing is logged here instead of ignored.
            try {
                if (cursor != null) cursor.close();
            } catch (Exception e) {
                Logger.e("Exception:" + e);
            }
            try {
                if (statement != null) statement.close();
            } catch (Exception e) {
                Logger.e("Exception:" + e);
            }
            try {
                if (database != null) database.close();
            } catch (Exception e) {
                Logger.e("Exception:" + e);
            }
        }

        return courseIds;
    }

    /**
     * 레벨 삽입
     * @param day 레벨
     * @param perfect 완벽한 레벨 여부
     * @return 삽입 성공 여부
     */
    public boolean insertDay(int series, int type, int day, int perfect) {

        // Nothing here checks for an existing row, so two calls with the same series, type and day
        // store two rows unless the table rejects the second; dayExists can be checked first.
        database = helper.getWritableDatabase();

        String sql = "INSERT INTO tb_day (td_series, td_type, td_day, td_perfect) VALUES (?, ?, ?, ?)";

        try {
            statement = database.compileStatement(sql);
            statement.bindLong(1, series);
            statement.bindLong(2, type);
            statement.bindLong(3, day);
            // Stored as given; the reading methods treat only 1 as perfect.
            statement.bindLong(4, perfect);
            statement.execute();

        } catch (Exception e) {
            // Any failure, including a constraint error, returns false once the finally block has
            // closed the handles.
            Logger.e("insertRecord 에러" + e);
            return false;
        } finally {
            if (cursor != null) try { cursor.close(); } catch (Exception e) {}
            if (statement != null) try { statement.close(); } catch (Exception e) {}
            if (database != null) try { database.close(); } catch (Exception e) {}
        }

        // Reached only when execute finished without throwing.
        return true;
    }

    /**
     * 레벨 갱신
     * @param dayId 레벨 아이디
     * @param perfect 만점 여부
     * @return 갱신 성공 여부
     */
    public boolean updatePerfect(int dayId, int perfect) {

        database = helper.getWritableDatabase();

        // Matches by td_id. An id that matches no row, such as the 0 getDayId returns for a
        // missing day, updates nothing and still returns true.
        String sql = "UPDATE tb_day SET td_perfect=? WHERE td_id=?";

        try {
            statement = database.compileStatement(sql);
            statement.bindLong(1, perfect);
            statement.bindLong(2, dayId);
            statement.execute();

        } catch (Exception e) {
            Logger.e("modifyRecord 에러" + e);
            return false;
        } finally {
            if (cursor != null) try { cursor.close(); } catch (Exception e) {}
            if (statement != null) try { statement.close(); } catch (Exception e) {}
            if (database != null) try { database.close(); } catch (Exception e) {}
        }

        return true;
    }
}
