/*
 * Stores and reads rows of the local SQLite table course through DatabaseHelper, turning each row
 * into a CourseBean and back. Each method opens a database from the helper, runs one SQL statement
 * or query, and closes the cursor, statement and database in a finally block before it returns.
 * The database, statement and cursor live in instance fields that every method shares, so each
 * call replaces what the call before it left there. The two writers report success as a boolean.
 * The readers return whatever rows they mapped before any error, or null in the single-row lookup.
 */
package com.mirefen.voca.jap.test.start.course.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.bean.json.CourseBean;
import com.mirefen.voca.jap.test.start.database.DatabaseHelper;

import java.util.ArrayList;

public class CourseDao {

    /**
     * Created once per instance, and every method asks it for a fresh database on each call.
     */
    DatabaseHelper dbHelper;
    /**
     * Set only by the two writers. The readers' finally blocks still close whatever statement an
     * earlier write left here.
     */
    SQLiteStatement statement;
    /**
     * Reassigned at the start of each method and closed at its end, so it is open only during one
     * call.
     */
    SQLiteDatabase database;
    /**
     * Set only by the readers. The writers' finally blocks close any cursor left from an earlier
     * read, and closing it again does no harm.
     */
    Cursor cursor;

    /**
     * The context is only passed on to DatabaseHelper; no database is opened until a method runs.
     */
    public CourseDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns true after every row is executed, and false as soon as one row throws. Rows already
     * executed stay in the table, because the rows are not wrapped in a transaction, so a failure
     * part-way leaves a partial set. An empty list runs no inserts and returns true.
     */
    public boolean insertCourses(ArrayList<CourseBean> courseBeans) {
        // The database is opened before the try, so a failure to open it reaches the caller as an
        // exception instead of a false result.
        database = dbHelper.getWritableDatabase();
        try {
            // One statement serves every row: each row binds all 16 values again before execute.
            statement = database.compileStatement("INSERT INTO course (id, course, android_in_app_id, level, word_count, " +
                    " course_translation, description, author, author_id, company, " +
                    " ad_type, unit_id, download, " +
                    "ratio, modified_date, image_url) VALUES (?, ?, ?, ?, ?, " +
                    "  ?, ?, ?, ?, ?, " +
                    " ?, ?, ?, ?, ?, " +
                    " ?)");
            // Bind positions are 1-based and follow the column order in the INSERT text. For
            // example, position 13 is download and position 14 is ratio. Reordering the column
            // list without renumbering these calls would store values under the wrong columns.
            for (int i = 0; i < courseBeans.size(); i++) {
                // Each value is rebound for every row, so no value can carry over from the
                // previous row. A null String passed to bindString makes SQLiteStatement throw
                // IllegalArgumentException, which lands in the catch and returns false.
                statement.bindLong(1, courseBeans.get(i).getId());
                statement.bindString(2, courseBeans.get(i).getCourse());
                statement.bindString(3, courseBeans.get(i).getAndroid_in_app_id());
                statement.bindLong(4, courseBeans.get(i).getLevel());
                statement.bindLong(5, courseBeans.get(i).getWord_count());
                statement.bindString(6, courseBeans.get(i).getCourse_translation());
                statement.bindString(7, courseBeans.get(i).getDescription());
                statement.bindString(8, courseBeans.get(i).getAuthor());
                statement.bindLong(9, courseBeans.get(i).getAuthor_id());
                statement.bindString(10, courseBeans.get(i).getCompany());
                statement.bindString(11, courseBeans.get(i).getAd_type());
                statement.bindString(12, courseBeans.get(i).getUnit_id());
                statement.bindLong(13, courseBeans.get(i).getDownload());
                statement.bindString(14, courseBeans.get(i).getRatio());
                statement.bindString(15, courseBeans.get(i).getModified_date());
                statement.bindString(16, courseBeans.get(i).getImage_url());
                // The statement is executed once per bean. With three beans it runs three times,
                // and all three rows share the one compiled statement.
                statement.execute();
            }
        } catch (Exception e) {
            // The exception is only logged; the caller sees just the false result.
            Logger.e("insertCourse 에러" + e);
            return false;
        } finally {
            // The finally block runs before either return, so the catch's false and the final true
            // both leave the database closed.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached only when every bean in the list executed without throwing.
        return true;
    }

    // Returns true once the delete ran, false when it failed.
    public boolean deleteAllCourses() {
        // As in insertCourses, an error while opening the database is outside the try and is not
        // turned into false.
        database = dbHelper.getWritableDatabase();
        try {
            // There is no WHERE clause, so every course row is removed. An empty table still
            // counts as success.
            statement = database.compileStatement("DELETE FROM course");
            statement.execute();
        } catch (Exception e) {
            Logger.e("deleteCourseAll 에러" + e);
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    /**
     * Loads only the id and modified_date columns of every row into otherwise empty beans. The
     * other fields of each bean stay at whatever CourseBean starts them with.
     */
    public ArrayList<CourseBean> getIdAndModifiedDateList() {
        ArrayList<CourseBean> courseBeans = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        try {
            // No selection arguments are needed because the query has no WHERE clause.
            cursor = database.rawQuery("SELECT id, modified_date FROM course", null);
            while (cursor.moveToNext()) {
                CourseBean courseBean = new CourseBean();
                // Cursor column indexes are 0-based and follow the SELECT list, so 0 is id and 1
                // is modified_date.
                courseBean.setId(cursor.getInt(0));
                courseBean.setModified_date(cursor.getString(1));
                courseBeans.add(courseBean);
            }
        } catch (Exception e) {
            Logger.e("getCourseIdAndModifiedDateList 에러" + e);
            // Returns the beans mapped before the error, so a failure on the fourth row yields a
            // list of three. The finally block still closes everything first.
            return courseBeans;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        }
        return courseBeans;
    }

    /**
     * Reads every column of every row in ascending level order. The rows come back in the same
     * column layout that insertCourses writes.
     */
    public ArrayList<CourseBean> getCoursesOrderByLevel() {
        ArrayList<CourseBean> courseBeans = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        try {
            // Rows with equal levels come back in whatever order SQLite yields them, since level
            // is the only sort key.
            cursor = database.rawQuery("SELECT id, course, android_in_app_id, level, word_count, " +
                    " course_translation, description, author, author_id, company, " +
                    " ad_type, unit_id, download, " +
                    "ratio, modified_date, image_url FROM course ORDER BY level ASC", null);
            while (cursor.moveToNext()) {
                CourseBean courseBean = new CourseBean();
                // Each index matches its position in the SELECT list. For example, index 12 is
                // download and index 15 is image_url. The same mapping is repeated in every
                // full-row reader, so a change to the column list has to be copied to each of
                // them.
                courseBean.setId(cursor.getInt(0));
                courseBean.setCourse(cursor.getString(1));
                courseBean.setAndroid_in_app_id(cursor.getString(2));
                courseBean.setLevel(cursor.getInt(3));
                courseBean.setWord_count(cursor.getInt(4));
                courseBean.setCourse_translation(cursor.getString(5));
                courseBean.setDescription(cursor.getString(6));
                courseBean.setAuthor(cursor.getString(7));
                courseBean.setAuthor_id(cursor.getInt(8));
                courseBean.setCompany(cursor.getString(9));
                courseBean.setAd_type(cursor.getString(10));
                courseBean.setUnit_id(cursor.getString(11));
                courseBean.setDownload(cursor.getInt(12));
                courseBean.setRatio(cursor.getString(13));
                courseBean.setModified_date(cursor.getString(14));
                courseBean.setImage_url(cursor.getString(15));
                courseBeans.add(courseBean);
            }
        } catch (Exception e) {
            Logger.e("getCourseList 에러" + e);
            // As in the other readers, a failure returns only the rows read so far rather than
            // null.
            return courseBeans;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        }
        return courseBeans;
    }

    /**
     * Same full-row mapping as getCoursesOrderByLevel, but ordered by download from largest to
     * smallest. With downloads 5, 20 and 12, the list comes back as 20, 12, 5.
     */
    public ArrayList<CourseBean> getCoursesOrderByDownload() {
        ArrayList<CourseBean> courseBeans = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        try {
            // DESC applies only to download, and ties keep no defined order.
            cursor = database.rawQuery("SELECT id, course, android_in_app_id, level, word_count, " +
                    " course_translation, description, author, author_id, company, " +
                    " ad_type, unit_id, download, " +
                    "ratio, modified_date, image_url FROM course ORDER BY download DESC", null);
            while (cursor.moveToNext()) {
                CourseBean courseBean = new CourseBean();
                courseBean.setId(cursor.getInt(0));
                courseBean.setCourse(cursor.getString(1));
                courseBean.setAndroid_in_app_id(cursor.getString(2));
                courseBean.setLevel(cursor.getInt(3));
                courseBean.setWord_count(cursor.getInt(4));
                courseBean.setCourse_translation(cursor.getString(5));
                courseBean.setDescription(cursor.getString(6));
                courseBean.setAuthor(cursor.getString(7));
                courseBean.setAuthor_id(cursor.getInt(8));
                courseBean.setCompany(cursor.getString(9));
                courseBean.setAd_type(cursor.getString(10));
                courseBean.setUnit_id(cursor.getString(11));
                courseBean.setDownload(cursor.getInt(12));
                courseBean.setRatio(cursor.getString(13));
                courseBean.setModified_date(cursor.getString(14));
                courseBean.setImage_url(cursor.getString(15));
                courseBeans.add(courseBean);
            }
        } catch (Exception e) {
            Logger.e("getCourseList 에러" + e);
            return courseBeans;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        }
        return courseBeans;
    }

    /**
     * Same full-row mapping, ordered by course_translation ascending according to SQLite's
     * ordering of that column's values.
     */
    public ArrayList<CourseBean> getCoursesOrderByTranslation() {
        ArrayList<CourseBean> courseBeans = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        try {
            // Only the sort clause differs from the other full-row queries.
            cursor = database.rawQuery("SELECT id, course, android_in_app_id, level, word_count, " +
                    " course_translation, description, author, author_id, company, " +
                    " ad_type, unit_id, download, " +
                    "ratio, modified_date, image_url FROM course ORDER BY course_translation ASC", null);
            while (cursor.moveToNext()) {
                CourseBean courseBean = new CourseBean();
                courseBean.setId(cursor.getInt(0));
                courseBean.setCourse(cursor.getString(1));
                courseBean.setAndroid_in_app_id(cursor.getString(2));
                courseBean.setLevel(cursor.getInt(3));
                courseBean.setWord_count(cursor.getInt(4));
                courseBean.setCourse_translation(cursor.getString(5));
                courseBean.setDescription(cursor.getString(6));
                courseBean.setAuthor(cursor.getString(7));
                courseBean.setAuthor_id(cursor.getInt(8));
                courseBean.setCompany(cursor.getString(9));
                courseBean.setAd_type(cursor.getString(10));
                courseBean.setUnit_id(cursor.getString(11));
                courseBean.setDownload(cursor.getInt(12));
                courseBean.setRatio(cursor.getString(13));
                courseBean.setModified_date(cursor.getString(14));
                courseBean.setImage_url(cursor.getString(15));
                courseBeans.add(courseBean);
            }
        } catch (Exception e) {
            Logger.e("getCourseList 에러" + e);
            return courseBeans;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        }
        return courseBeans;
    }

    /**
     * Returns the row whose id equals the argument, or null when no row matches or an error
     * happens before the first row is mapped.
     */
    public CourseBean getCourseById(int id) {
        // Stays null unless the cursor yields at least one row.
        CourseBean bean = null;
        database = dbHelper.getReadableDatabase();
        try {
            // The int is turned into a String because rawQuery takes its selection arguments as
            // Strings for the ? placeholder.
            String[] args = new String[]{id + ""};
            cursor = database.rawQuery("SELECT id, course, android_in_app_id, level, word_count, " +
                    "course_translation, description, author, author_id, company, " +
                    "ad_type, unit_id, download, " +
                    "ratio, modified_date, image_url FROM course WHERE id = ?", args);
            // A new bean is built for each matching row, so if more than one row matched, only the
            // last one read would be returned.
            while (cursor.moveToNext()) {
                bean = new CourseBean();
                bean.setId(cursor.getInt(0));
                bean.setCourse(cursor.getString(1));
                bean.setAndroid_in_app_id(cursor.getString(2));
                bean.setLevel(cursor.getInt(3));
                bean.setWord_count(cursor.getInt(4));
                bean.setCourse_translation(cursor.getString(5));
                bean.setDescription(cursor.getString(6));
                bean.setAuthor(cursor.getString(7));
                bean.setAuthor_id(cursor.getInt(8));
                bean.setCompany(cursor.getString(9));
                bean.setAd_type(cursor.getString(10));
                bean.setUnit_id(cursor.getString(11));
                bean.setDownload(cursor.getInt(12));
                bean.setRatio(cursor.getString(13));
                bean.setModified_date(cursor.getString(14));
                bean.setImage_url(cursor.getString(15));
            }
        } catch (Exception e) {
            Logger.e("getCourse 에러" + e);
            // On an error after a row was mapped, that bean is still returned. Callers cannot tell
            // this case apart from a clean read.
            return bean;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        }
        // Null here means no row had this id.
        return bean;
    }

    /**
     * Same full-row mapping as the other list readers, ordered by id from highest to lowest. With
     * ids 3, 7 and 5, the list comes back as 7, 5, 3.
     */
    public ArrayList<CourseBean> getCoursesOrderByIdDesc() {
        ArrayList<CourseBean> courseBeans = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        try {
            // Only the ORDER BY clause differs from the other full-row queries.
            cursor = database.rawQuery("SELECT id, course, android_in_app_id, level, word_count, " +
                    " course_translation, description, author, author_id, company, " +
                    " ad_type, unit_id, download, " +
                    "ratio, modified_date, image_url FROM course ORDER BY id DESC", null);
            while (cursor.moveToNext()) {
                CourseBean courseBean = new CourseBean();
                courseBean.setId(cursor.getInt(0));
                courseBean.setCourse(cursor.getString(1));
                courseBean.setAndroid_in_app_id(cursor.getString(2));
                courseBean.setLevel(cursor.getInt(3));
                courseBean.setWord_count(cursor.getInt(4));
                courseBean.setCourse_translation(cursor.getString(5));
                courseBean.setDescription(cursor.getString(6));
                courseBean.setAuthor(cursor.getString(7));
                courseBean.setAuthor_id(cursor.getInt(8));
                courseBean.setCompany(cursor.getString(9));
                courseBean.setAd_type(cursor.getString(10));
                courseBean.setUnit_id(cursor.getString(11));
                courseBean.setDownload(cursor.getInt(12));
                courseBean.setRatio(cursor.getString(13));
                courseBean.setModified_date(cursor.getString(14));
                courseBean.setImage_url(cursor.getString(15));
                courseBeans.add(courseBean);
            }
        } catch (Exception e) {
            Logger.e("getCourseList 에러" + e);
            return courseBeans;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }
        }
        return courseBeans;
    }
}
