/*
 * Keeps a list of word ids for each series in tb_study_test, where each row pairs a series number
 * with a word id. Every method opens a connection from DatabaseHelper, runs one query or
 * statement, and closes the cursor, statement and connection in its finally block, using instance
 * fields that all methods share. Reads log any failure and return an empty list or false.
 */
package com.mirefen.voca.jap.test.start.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.database.DatabaseHelper;

import java.util.ArrayList;

public class TestDao {

    DatabaseHelper helper;
    SQLiteDatabase database;
    SQLiteStatement statement;
    Cursor cursor;

    public TestDao(Context context){

        helper = new DatabaseHelper(context);
    }

    /**
     * Returns the word ids of one series, oldest row first by tst_id. The list is empty when the
     * series has no rows or the query throws.
     */
    public ArrayList<Integer> getList(int arg_nSeries) {
        database = helper.getReadableDatabase();
        ArrayList<Integer> nReturn = new ArrayList<>();
        // For example, series 2 builds WHERE tst_series=2 ORDER BY tst_id ASC.
        String sql = "SELECT tst_w_id FROM tb_study_test WHERE tst_series="+arg_nSeries+" ORDER BY tst_id ASC";

        try {
            cursor = database.rawQuery(sql, null);
            while(cursor.moveToNext()) {
                nReturn.add(cursor.getInt(0));
            }
        } catch (Exception e) {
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

        return nReturn;
    }

    /**
     * True when at least one row holds this series and word id. False on no match or on a failed
     * query.
     */
    public boolean checkWordId(int arg_nSeries, int arg_nWordIdx) {
        database = helper.getReadableDatabase();
        boolean bReturn = false;
        int nCount = 0;
        String sql = "SELECT tst_w_id FROM tb_study_test WHERE tst_series="+arg_nSeries+" AND tst_w_id="+arg_nWordIdx;

        try {
            cursor = database.rawQuery(sql, null);
            nCount = cursor.getCount();
            if(nCount > 0) bReturn = true;
        } catch (Exception e) {
            Logger.e("checkWordID 에러" + e);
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

        return bReturn;
    }

    /**
     * Appends one word id to a series without a duplicate check; checkWordId reports whether the
     * pair is already present. Returns false only when compiling or executing throws.
     */
    public boolean insertRecord(int arg_nSeries, int arg_nWordIdx){
        database = helper.getWritableDatabase();
        String sql = "INSERT INTO tb_study_test (tst_series, tst_w_id) VALUES (?, ?)";

        try {
            statement = database.compileStatement(sql);
            statement.bindLong(1, arg_nSeries);
            statement.bindLong(2, arg_nWordIdx);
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

    // Returns false whether or not the delete succeeded.
    public boolean deleteAllWords(int arg_nSeries) {
        database = helper.getWritableDatabase();
        // Removes every row of the given series and leaves other series untouched. For example,
        // series 5 gives WHERE tst_series=5.
        String sql = "DELETE FROM tb_study_test WHERE tst_series="+arg_nSeries;

        try {
            statement = database.compileStatement(sql);
            statement.execute();
        } catch (Exception e) {
            Logger.e("deleteAllWord 에러" + e);
            return false;
        } finally {
            // The cursor field holds whatever an earlier read left there, and it is closed again
            // here even though this method never opened one.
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
}
