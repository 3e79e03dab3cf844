/*
 * Reads and writes the word table of a local SQLite database, where rows are keyed by course_id,
 * chapter_id and id, and turns rows into WordBean objects and back. Each method after the
 * constructor follows one cycle. It asks dbHelper for a database, runs one SQL statement through
 * the shared database, statement or cursor field, and in its finally block closes the cursor,
 * statement and database, so no connection outlives a call. The readers decrypt the word, kana,
 * example, translation and note columns with CipherHelper.decryptWithAppKey, while the other
 * columns pass through as stored. Failures inside a query are logged and become an empty, null,
 * zero or false result instead of an exception.
 */
package com.mirefen.voca.jap.test.start.course.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.database.DatabaseHelper;
import com.mirefen.voca.jap.test.start.format.CipherHelper;

import java.util.ArrayList;

public class WordDao
{
    /**
     * Needed only by the readers, which pass it to every decryptWithAppKey call; the delete and
     * insert methods never use it.
     */
    Context context;
    /**
     * Created once per DAO; each method draws a fresh database handle from it and closes that
     * handle before returning.
     */
    DatabaseHelper dbHelper;
    /**
     * Reassigned at the start of every method and closed in its finally block, so between calls it
     * refers to a database that is already closed.
     */
    SQLiteDatabase database;
    /**
     * Only the delete methods and insertRecord assign this. A reader's finally block therefore
     * closes again whatever statement an earlier write left here, and the empty catch around that
     * close absorbs any error it raises.
     */
    SQLiteStatement statement;
    /**
     * Only the readers assign this, so the finally block of a delete or insert closes a cursor
     * left over from an earlier read, again inside its own empty catch.
     */
    Cursor cursor;

    /**
     * No database is opened here; opening is deferred to each method, so building a DAO costs only
     * the helper.
     */
    public WordDao(Context context)
    {
        this.context = context;
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Removes every row from the word table, for all courses. Returns true once the delete ran,
     * false when it failed.
     */
    public boolean deleteAllWord()
    {
        // Opened before the try, so a failure to open the database reaches the caller as an
        // exception instead of being logged and turned into false.
        this.database = this.dbHelper.getWritableDatabase();

        try
        {
            String sql = "DELETE FROM word";

            this.statement = this.database.compileStatement(sql);

            // A DELETE that matches no rows still executes without error, so true does not mean
            // any row was removed.
            this.statement.execute();

            return true;

        }
        catch (Exception e)
        {
            Logger.e("deleteAllWord 에러" + e);

            return false;
        }
        finally
        {
            // Cursor, then statement, then database are closed, each in its own try, so one
            // failing close cannot skip the later ones.
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Removes all words of one course. As with deleteAllWord, true means the delete ran.
     */
    public boolean deleteWordByCourseId(int course_id)
    {
        // As in deleteAllWord, opening happens outside the try and its failure is not caught here.
        this.database = this.dbHelper.getWritableDatabase();

        try
        {
            String sql = "DELETE FROM word WHERE course_id = ?";

            this.statement = this.database.compileStatement(sql);
            // Index 1 fills the single placeholder; a course_id with no words still returns true.
            this.statement.bindLong(1, course_id);
            this.statement.execute();

            return true;

        }
        catch (Exception e)
        {
            Logger.e("deleteWordByCourseId 에러" + e);

            return false;
        }
        finally
        {
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Returns the chapter text stored with the first matching word, or "" when no word has that
     * course_id and chapter_id.
     */
    public String getChapterByCourseIdAndChapterId(int course_id, int chapter_id)
    {
        String result = "";
        // Opened outside the try, so an open failure propagates rather than producing "".
        this.database = this.dbHelper.getReadableDatabase();

        try
        {
            String sql = "SELECT chapter FROM word WHERE course_id = ? AND chapter_id = ? LIMIT 1"; // LIMIT 1 을 해야 첫번째 것만 출력이 된다.

            // rawQuery takes only String arguments, so the ints are turned into text: course 3,
            // chapter 12 gives {"3", "12"}.
            String[] sqlArgs = new String[] { "" + course_id, "" + chapter_id };

            this.cursor = this.database.rawQuery(sql, sqlArgs);

            // With the query limited to one row this loop runs once or not at all; with no match,
            // result keeps its initial "".
            while (this.cursor.moveToNext())
            {
                result = this.cursor.getString(0);
            }
        }
        catch (Exception e)
        {
            // Any failure returns whatever result held at that point, which is "" unless the read
            // had already succeeded.
            Logger.e("getChapterByCourseIdAndChapterId 에러" + e);
        }
        finally
        {
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }

        return result;
    }

    /**
     * Builds one bean per word of the course with only chapter_id and the decrypted word set;
     * every other bean field keeps its default.
     */
    public ArrayList<WordBean> getChapterIdAndWordListByCourseId(int course_id)
    {
        ArrayList<WordBean> result = new ArrayList<>();
        this.database = this.dbHelper.getReadableDatabase();

        try
        {
            // Ordering by id returns the words in id order.
            String sql = "SELECT chapter_id, word FROM word WHERE course_id = ? " + " ORDER BY id ASC";

            String[] sqlArgs = new String[] { "" + course_id };

            this.cursor = this.database.rawQuery(sql, sqlArgs);

            while (this.cursor.moveToNext())
            {
                WordBean wordBean = new WordBean();
                wordBean.setChapter_id(this.cursor.getInt(0));
                // The word column is stored encrypted, so each value is decrypted with the app key
                // before it reaches the bean.
                wordBean.setWord(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(1)));
                result.add(wordBean);
            }
        }
        catch (Exception e)
        {
            // A failure part-way through keeps the beans already added: if decryption fails on the
            // fifth row, four beans are returned.
            Logger.e("getChapterIdAndWordListByCourseId 에러" + e);
        }
        finally
        {
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }

        return result;
    }

    /**
     * Lists the chapters of a course as beans carrying only chapter_id and chapter.
     */
    public ArrayList<WordBean> getChapterListByCourseId(int course_id)
    {
        ArrayList<WordBean> result = new ArrayList<>();
        this.database = this.dbHelper.getReadableDatabase();

        try
        {
            // DISTINCT applies to the pair, so rows (1, "A"), (1, "A"), (2, "B") give two beans;
            // the same chapter_id stored with two different chapter texts gives two beans for that
            // id.
            String sql = "SELECT DISTINCT chapter_id, chapter FROM word WHERE course_id = ? " + " ORDER BY id ASC";

            String[] sqlArgs = new String[] { "" + course_id };

            this.cursor = this.database.rawQuery(sql, sqlArgs);

            while (this.cursor.moveToNext())
            {
                WordBean wordBean = new WordBean();
                wordBean.setChapter_id(this.cursor.getInt(0));
                // Chapter text is read as stored, unlike the word column, which is decrypted.
                wordBean.setChapter(this.cursor.getString(1));
                result.add(wordBean);
            }
        }
        catch (Exception e)
        {
            Logger.e("getChapterListByCourseId 에러" + e);
        }
        finally
        {
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }

        return result;
    }

    /**
     * Looks up one word by course and id with all fifteen columns filled; returns null when no row
     * matches or the read fails before a bean is built.
     */
    public WordBean getRecord(int course_id, int id)
    {
        this.database = this.dbHelper.getReadableDatabase();
        // Stays null if the cursor is empty, which is how callers can tell that no word was found.
        WordBean wordBean = null;

        try
        {
            String sql = "SELECT id, course_id, chapter_id, chapter, word, part, kana, meaning, example, translation, note, word_path, example_path, image_url, image_info" + " FROM word WHERE course_id = ? AND id = ?";

            String[] sqlArgs = new String[] { "" + course_id, "" + id };

            this.cursor = this.database.rawQuery(sql, sqlArgs);

            // Each matching row builds a new bean and replaces the previous one, so if several
            // rows match, the last one read is returned.
            while (this.cursor.moveToNext())
            {
                wordBean = new WordBean();
                // Cursor indexes 0 to 14 follow the order of the SELECT list; adding or moving a
                // column means changing both the query and these indexes together.
                wordBean.setId(this.cursor.getInt(0));
                wordBean.setCourse_id(this.cursor.getInt(1));
                wordBean.setChapter_id(this.cursor.getInt(2));
                wordBean.setChapter(this.cursor.getString(3));
                // Columns 4, 6, 8, 9 and 10 (word, kana, example, translation, note) are
                // decrypted; the rest are copied as stored.
                wordBean.setWord(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(4)));
                wordBean.setPart(this.cursor.getString(5));
                wordBean.setKana(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(6)));
                wordBean.setMeaning(this.cursor.getString(7));
                wordBean.setExample(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(8)));
                wordBean.setTranslation(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(9)));
                wordBean.setNote(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(10)));
                wordBean.setWord_path(this.cursor.getString(11));
                wordBean.setExample_path(this.cursor.getString(12));
                wordBean.setImage_url(this.cursor.getString(13));
                wordBean.setImage_info(this.cursor.getString(14));
            }
        }
        catch (Exception e)
        {
            Logger.e("getRecord 에러" + e);
        }
        finally
        {
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }

        return wordBean;
    }

    /**
     * Returns every word of one chapter of a course as fully filled beans, mapped the same way as
     * getRecord.
     */
    public ArrayList<WordBean> getWordListByChapterId(int course_id, int chapter_id)
    {
        ArrayList<WordBean> result = new ArrayList<>();
        this.database = this.dbHelper.getReadableDatabase();

        try
        {
            // Ordering by id keeps the words of the chapter in id order in the returned list.
            String sql = "SELECT id, course_id, chapter_id, chapter, word, part, " + " kana, meaning, example, translation, note, word_path, example_path, image_url, image_info" + " FROM word WHERE course_id = ? AND chapter_id = ? ORDER BY id ASC";

            String[] sqlArgs = new String[] { "" + course_id, "" + chapter_id };

            this.cursor = this.database.rawQuery(sql, sqlArgs);

            while (this.cursor.moveToNext())
            {
                WordBean wordBean = new WordBean();
                wordBean.setId(this.cursor.getInt(0));
                wordBean.setCourse_id(this.cursor.getInt(1));
                wordBean.setChapter_id(this.cursor.getInt(2));
                wordBean.setChapter(this.cursor.getString(3));
                wordBean.setWord(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(4)));
                wordBean.setPart(this.cursor.getString(5));
                wordBean.setKana(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(6)));
                wordBean.setMeaning(this.cursor.getString(7));
                wordBean.setExample(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(8)));
                wordBean.setTranslation(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(9)));
                wordBean.setNote(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(10)));
                wordBean.setWord_path(this.cursor.getString(11));
                wordBean.setExample_path(this.cursor.getString(12));
                wordBean.setImage_url(this.cursor.getString(13));
                wordBean.setImage_info(this.cursor.getString(14));
                result.add(wordBean);
            }
        }
        catch (Exception e)
        {
            // On failure the beans read so far are returned, so a list shorter than the chapter is
            // possible without any exception reaching the caller.
            Logger.e("getWordListByChapterId 에러" + e);
        }
        finally
        {
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }

        return result;
    }

    /**
     * Returns every word of a course, fully filled and in id order, across all its chapters.
     */
    public ArrayList<WordBean> getRecordList(int course_id)
    {
        ArrayList<WordBean> result = new ArrayList<>();
        this.database = this.dbHelper.getReadableDatabase();

        try
        {
            // Same column list as getWordListByChapterId, so the index mapping below must stay in
            // step with it.
            String sql = "SELECT id, course_id, chapter_id, chapter, word, part, " + " kana, meaning, example, translation, note, word_path, example_path, image_url, image_info" + " FROM word WHERE course_id = ? " + " ORDER BY id ASC";

            String[] sqlArgs = new String[] { "" + course_id };

            this.cursor = this.database.rawQuery(sql, sqlArgs);

            while (this.cursor.moveToNext())
            {
                WordBean wordBean = new WordBean();
                wordBean.setId(this.cursor.getInt(0));
                wordBean.setCourse_id(this.cursor.getInt(1));
                wordBean.setChapter_id(this.cursor.getInt(2));
                wordBean.setChapter(this.cursor.getString(3));
                wordBean.setWord(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(4)));
                wordBean.setPart(this.cursor.getString(5));
                wordBean.setKana(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(6)));
                wordBean.setMeaning(this.cursor.getString(7));
                wordBean.setExample(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(8)));
                wordBean.setTranslation(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(9)));
                wordBean.setNote(CipherHelper.decryptWithAppKey(this.context, this.cursor.getString(10)));
                wordBean.setWord_path(this.cursor.getString(11));
                wordBean.setExample_path(this.cursor.getString(12));
                wordBean.setImage_url(this.cursor.getString(13));
                wordBean.setImage_info(this.cursor.getString(14));
                result.add(wordBean);
            }
        }
        catch (Exception e)
        {
            // As with the other list readers, a failure part-way through returns the rows already
            // converted.
            Logger.e("getRecordList 에러" + e);
        }
        finally
        {
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }

        return result;
    }

    /**
     * Counts the words of one chapter of a course without converting or decrypting any row.
     */
    public int getWordListSizeByChapterId(int course_id, int chapter_id)
    {
        this.database = this.dbHelper.getReadableDatabase();

        try
        {
            // Only id is selected, because just the number of rows is needed; the ORDER BY does
            // not change the count.
            String sql = "SELECT id FROM word WHERE course_id = ? AND chapter_id = ? ORDER BY id ASC";

            String[] sqlArgs = new String[] { "" + course_id, "" + chapter_id };

            this.cursor = this.database.rawQuery(sql, sqlArgs);

            // The count is computed before the finally block closes the cursor, so the value
            // returned is intact.
            return this.cursor.getCount();
        }
        catch (Exception e)
        {
            Logger.e("getWordListSizeByChapterId 에러" + e);
        }
        finally
        {
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }

        // Reached only when the query throws, so 0 can mean either an empty chapter or a failed
        // read.
        return 0;
    }

    /**
     * Counts all words of a course across every chapter.
     */
    public int getWordListSizeByCourseId(int course_id)
    {
        this.database = this.dbHelper.getReadableDatabase();

        try
        {
            String sql = "SELECT id FROM word WHERE course_id = ?";

            String[] sqlArgs = new String[] { "" + course_id };

            this.cursor = this.database.rawQuery(sql, sqlArgs);

            // As above, the count is taken before the finally block closes the cursor.
            return this.cursor.getCount();
        }
        catch (Exception e)
        {
            Logger.e("getWordListSizeByCourseId 에러" + e);
        }
        finally
        {
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }

        // Reached only after a logged exception; an empty course also yields 0, through the return
        // inside the try.
        return 0;
    }

    /**
     * Inserts each bean of the list as one row with all fifteen columns, returning true when every
     * row was written and false as soon as one fails.
     */
    public boolean insertRecord(ArrayList<WordBean> wordList)
    {
        this.database = this.dbHelper.getWritableDatabase();

        try
        {
            String sql = "INSERT INTO word (id, course_id, chapter_id, chapter, word, " + " part, kana, meaning, example, translation, " + "note, word_path, example_path, image_url, image_info) VALUES (?, ?, ?, ?, ?, " + "  ?, ?, ?, ?, ?, " + " ?, ?, ?, ?, ?)";

            // One statement serves every row, each binding all 15 values again; the finally block
            // closes it.
            this.statement = this.database.compileStatement(sql);
            // No transaction wraps this loop, so each execute commits on its own. If row k fails,
            // rows before k stay in the table and false is returned: with three beans and a null
            // note on the second, bindString throws, and the first row remains inserted.
            for (int i = 0; i < wordList.size(); i++)
            {
                // The row id comes from the bean rather than being generated by the database, so
                // callers supply the ids.
                this.statement.bindLong(1, wordList.get(i).getId());
                this.statement.bindLong(2, wordList.get(i).getCourse_id());
                this.statement.bindLong(3, wordList.get(i).getChapter_id());
                this.statement.bindString(4, wordList.get(i).getChapter());
                // Values are written exactly as held in the bean. The readers decrypt word, kana,
                // example, translation and note, so those fields must already be in the encrypted
                // form the readers expect.
                this.statement.bindString(5, wordList.get(i).getWord());
                this.statement.bindString(6, wordList.get(i).getPart());
                this.statement.bindString(7, wordList.get(i).getKana());
                this.statement.bindString(8, wordList.get(i).getMeaning());
                this.statement.bindString(9, wordList.get(i).getExample());
                this.statement.bindString(10, wordList.get(i).getTranslation());
                this.statement.bindString(11, wordList.get(i).getNote());
                this.statement.bindString(12, wordList.get(i).getWord_path());
                this.statement.bindString(13, wordList.get(i).getExample_path());
                this.statement.bindString(14, wordList.get(i).getImage_url());
                this.statement.bindString(15, wordList.get(i).getImage_info());
                // Executed once per bean, after all fifteen positions have been bound for that
                // row.
                this.statement.execute();
            }

            // An empty list skips the loop and still returns true, with nothing inserted.
            return true;

        }
        catch (Exception e)
        {
            // The error is logged without the index of the row that failed, so how many rows were
            // already written has to be found by querying the table.
            Logger.e("insertRecord 에러" + e);

            return false;
        }
        finally
        {
            if (this.cursor != null)
            {
                try
                {
                    this.cursor.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.statement != null)
            {
                try
                {
                    this.statement.close();
                }
                catch (Exception e)
                {

                }
            }

            if (this.database != null)
            {
                try
                {
                    this.database.close();
                }
                catch (Exception e)
                {

                }
            }
        }
    }
}
