/*
 * Stores and reads starred words in the tb_study_star table, where each row pairs a series number
 * with a word id. Each public method opens its own connection through DatabaseHelper, runs one
 * query or statement, and closes the cursor, statement and connection in its finally block, so
 * nothing needs to be opened beforehand. The connection, statement and cursor live in instance
 * fields that every method reassigns or closes. Errors are logged and come back as an empty list,
 * zero or false.
 */
package com.mirefen.voca.jap.test.start.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.database.DatabaseHelper;
import com.mirefen.voca.jap.test.start.model.question.ChapterEntry;

import java.util.ArrayList;

public class StarDao {

    DatabaseHelper helper;
    /**
     * These are reassigned on every call rather than held open. When a read method's finally block
     * runs, the statement field can still point at one compiled by an earlier insert or delete.
     */
    SQLiteDatabase database;
    SQLiteStatement statement;
    Cursor cursor;

    /**
     * Only builds the helper; no database is opened until a method is called.
     */
    public StarDao(Context context) {
        helper = new DatabaseHelper(context);
    }
    /**
     * Returns every starred row with the highest tss_id first. The list is empty when the table
     * has no rows or the query throws.
     */
    public ArrayList<ChapterEntry> getList() {
        ArrayList<ChapterEntry> mList = new ArrayList<>();

        database = helper.getReadableDatabase();
        String sql = "SELECT * FROM tb_study_star ORDER BY tss_id DESC";

        try{
            cursor = database.rawQuery(sql, null);

            while(cursor.moveToNext()) {
                ChapterEntry data = new ChapterEntry();

                // Columns are read by position from SELECT *, so this depends on the table's
                // column order: index 0 becomes the id, 1 the course id and 2 the word id.
                data.setId(cursor.getInt(0));
                data.setCourseId(cursor.getInt(1));
                data.setWordId(cursor.getInt(2));

                mList.add(data);
            }
        }catch (Exception e) {
            Logger.e("getList 에러" + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {}
            }

            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {}
            }
        }

        return mList;
    }

    /**
     * Counts rows by selecting a single column and taking the cursor's row count. Returns 0 when
     * the query fails.
     */
    public int getListSize() {
        int nReturn = 0;

        database = helper.getReadableDatabase();
        String sql = "SELECT tss_w_id FROM tb_study_star";

        try {
            cursor = database.rawQuery(sql, null);
            nReturn = cursor.getCount();
        } catch (Exception e) {
            Logger.e("getListSize 에러" + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {}
            }

            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {}
            }
        }

        return nReturn;
    }

    public boolean doesRecordExist(int arg_nSeries, int arg_nIdx) {
        int nReturn = 0;

        database = helper.getReadableDatabase();
        // Both ints are concatenated into the SQL. For example, series 3 and index 42 give WHERE
        // tss_series=3 AND tss_w_id=42.
        String sql = "SELECT * FROM tb_study_star WHERE tss_series="+arg_nSeries+" AND tss_w_id="+arg_nIdx;

        try {
            cursor = database.rawQuery(sql, null);
            nReturn = cursor.getCount();

            // Returning here still runs the finally cleanup before true reaches the caller. No
            // match or an exception falls through to false.
            if(nReturn > 0) return true;
        } catch (Exception e) {
            Logger.e("doesRecordExistsByWordID 에러" + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {}
            }

            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {}
            }
        }

        return false;
    }

    /**
     * Adds a star row without checking whether the pair already exists; doesRecordExist can answer
     * that beforehand. Returns false only if compiling or executing the statement throws.
     */
    public boolean insertRecord(int arg_nSeries, int arg_nIdx) {
        database = helper.getWritableDatabase();
        String sql = "INSERT INTO tb_study_star (tss_series, tss_w_id) VALUES (?, ?)";

        try {
            statement = database.compileStatement(sql);
            // The int arguments are widened to long for binding, in placeholder order: series
            // first, then word id.
            statement.bindLong(1, arg_nSeries);
            statement.bindLong(2, arg_nIdx);
            statement.execute();
        } catch (Exception e) {
            Logger.e("insertRecord 에러" + e);
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {}
            }

            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {}
            }
        }

        return true;
    }

    // Returns true unless compiling or executing throws.
    public boolean deleteRecord(int arg_nSeries, int arg_nIdx) {
        database = helper.getWritableDatabase();
        // No affected-row count is read, so deleting a pair that has no row still returns true.
        String sql = "DELETE FROM tb_study_star WHERE tss_series="+arg_nSeries+" AND tss_w_id="+arg_nIdx;

        try {
            statement = database.compileStatement(sql);
            statement.execute();
        } catch (Exception e) {
            Logger.e("deleteRecord 에러" + e);
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {}
            }

            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {}
            }
        }

        return true;
    }
}
