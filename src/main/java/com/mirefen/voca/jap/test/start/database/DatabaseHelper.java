/*
 * Creates the app's SQLite file with its seven tables in onCreate. Callers such as StudyStarDao
 * build their own helper and get a readable or writable handle from SQLiteOpenHelper for each
 * call.
 */
package com.mirefen.voca.jap.test.start.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. tb_study_star and tb_record are read with SELECT * by position,
 * so their column order must stay as written here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "voca.db";
    /**
     * SQLiteOpenHelper calls onCreate only when voca.db does not exist yet, and onUpgrade only
     * when this number is higher than the stored one. A table changed in onCreate therefore
     * reaches an installed app only through a higher version.
     */
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // course and word take their ids from the data as plain columns, while the tb_ tables
        // number their rows with AUTOINCREMENT keys; tb_study_wrong's newest-first order relies on
        // those keys.
        db.execSQL("CREATE TABLE course (id INTEGER, course TEXT, android_in_app_id TEXT, level INTEGER, "
                + "word_count INTEGER, course_translation TEXT, description TEXT, author TEXT, author_id INTEGER, "
                + "company TEXT, ad_type TEXT, unit_id TEXT, download INTEGER, ratio TEXT, modified_date TEXT, "
                + "image_url TEXT)");
        // word, kana, example, translation and note hold AES-encrypted Base64 text.
        db.execSQL("CREATE TABLE word (id INTEGER, course_id INTEGER, chapter_id INTEGER, chapter TEXT, "
                + "word TEXT, part TEXT, kana TEXT, meaning TEXT, example TEXT, translation TEXT, note TEXT, "
                + "word_path TEXT, example_path TEXT, image_url TEXT, image_info TEXT)");
        // Starred words.
        db.execSQL("CREATE TABLE tb_study_star (tss_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tss_series INTEGER, tss_w_id INTEGER)");
        // Words already shown on the lock screen.
        db.execSQL("CREATE TABLE tb_study_test (tst_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tst_series INTEGER, tst_w_id INTEGER)");
        // Wrong-answer words with their count; tsw_regdate is the insert time in milliseconds.
        db.execSQL("CREATE TABLE tb_study_wrong (tsw_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tsw_series INTEGER, tsw_w_id INTEGER, tsw_count INTEGER, tsw_regdate INTEGER)");
        // Chapter progress: td_type 0 is studied, otherwise a test type id.
        db.execSQL("CREATE TABLE tb_day (td_id INTEGER PRIMARY KEY AUTOINCREMENT, td_series INTEGER, "
                + "td_type INTEGER, td_day INTEGER, td_perfect INTEGER)");
        // Daily study and test log; tr_regdate is "yyyy-MM-dd".
        db.execSQL("CREATE TABLE tb_record (tr_id INTEGER PRIMARY KEY AUTOINCREMENT, tr_series INTEGER, "
                + "tr_type INTEGER, tr_day INTEGER, tr_correct INTEGER, tr_question INTEGER, tr_regdate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
