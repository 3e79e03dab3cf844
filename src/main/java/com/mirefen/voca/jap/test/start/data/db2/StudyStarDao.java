/*
 * Keeps the wrong-answer word list. The public methods build SQL for tb_study_wrong and pass it to
 * query for reads or to execute for writes; each of those opens the database, runs one statement
 * and then releases everything through close. The cursor, statement and database handles live in
 * fields that every call overwrites and that close releases.
 */
package com.mirefen.voca.jap.test.start.data.db2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.database.DatabaseHelper;
import com.mirefen.voca.jap.test.start.model.test.Tally;

import java.util.ArrayList;

/**
 * Wrong-answer words in tb_study_wrong. A Tally carries the course id, the word id and the
 * wrong count. Each method opens and closes its own database.
 */
public class StudyStarDao {

    DatabaseHelper helper;
    SQLiteDatabase database;
    SQLiteStatement statement;
    Cursor cursor;

    public StudyStarDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Reads columns by position, so every SELECT passed in must list series, word id and count in
     * that order; on an error it returns the rows read so far, possibly none.
     */
    private ArrayList<Tally> query(String sql, String[] args) {
        ArrayList<Tally> list = new ArrayList<>();
        database = helper.getReadableDatabase();
        try {
            cursor = database.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                Tally data = new Tally();
                data.setCourseId(cursor.getInt(0));
                data.setWordId(cursor.getInt(1));
                data.setCount(cursor.getInt(2));
                list.add(data);
            }
        } catch (Exception e) {
            Logger.e("query 에러" + e);
        } finally {
            close();
        }
        return list;
    }

    /**
     * Binds each argument as a long, the first one to placeholder 1; returns false only when
     * compiling or running the statement throws.
     */
    private boolean execute(String sql, long... args) {
        database = helper.getWritableDatabase();
        try {
            statement = database.compileStatement(sql);
            for (int i = 0; i < args.length; i++) statement.bindLong(i + 1, args[i]);
            statement.execute();
        } catch (Exception e) {
            Logger.e("execute 에러" + e);
            return false;
        } finally {
            close();
        }
        return true;
    }

    /**
     * Each handle is closed in its own try, so one failing close does not stop the others.
     */
    private void close() {
        if (cursor != null) try { cursor.close(); } catch (Exception e) {}
        if (statement != null) try { statement.close(); } catch (Exception e) {}
        if (database != null) try { database.close(); } catch (Exception e) {}
    }

    /** All wrong words, newest first. */
    public ArrayList<Tally> getList() {
        return query("SELECT tsw_series, tsw_w_id, tsw_count FROM tb_study_wrong ORDER BY tsw_id DESC", null);
    }

    public int getListSize() {
        return getList().size();
    }

    /** The record of one word, or null when there is none. */
    public Tally getRecord(int series, int wordId) {
        // Both ids go in as text for the two placeholders; when several rows match, the first row
        // the query returns is used.
        ArrayList<Tally> list = query("SELECT tsw_series, tsw_w_id, tsw_count FROM tb_study_wrong"
                + " WHERE tsw_series=? AND tsw_w_id=?", new String[]{"" + series, "" + wordId});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Words first answered wrong within the last given number of hours, newest first. */
    public ArrayList<Tally> getRecordListOverTime(int hours) {
        // The long literal keeps the product in long arithmetic: 24 hours gives since = now −
        // 86,400,000 ms, which is compared with tsw_regdate.
        long since = System.currentTimeMillis() - hours * 3600000L;
        return query("SELECT tsw_series, tsw_w_id, tsw_count FROM tb_study_wrong WHERE tsw_regdate>=?"
                + " ORDER BY tsw_id DESC", new String[]{"" + since});
    }

    /**
     * Adds a new row on every call and stamps tsw_regdate with the current time in milliseconds.
     */
    public boolean insertRecord(int series, int wordId, int count) {
        return execute("INSERT INTO tb_study_wrong (tsw_series, tsw_w_id, tsw_count, tsw_regdate) VALUES (?, ?, ?, ?)",
                series, wordId, count, System.currentTimeMillis());
    }

    /**
     * Changes only tsw_count and leaves tsw_regdate as it is, so getRecordListOverTime still goes
     * by the first insert.
     */
    public boolean modifyRecord(int series, int wordId, int count) {
        return execute("UPDATE tb_study_wrong SET tsw_count=? WHERE tsw_series=? AND tsw_w_id=?", count, series, wordId);
    }

    public boolean deleteRecord(int series, int wordId) {
        return execute("DELETE FROM tb_study_wrong WHERE tsw_series=? AND tsw_w_id=?", series, wordId);
    }
}
