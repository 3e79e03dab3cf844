/*
 * Holds the three ints of a tb_study_star row (tss_id, tss_series and tss_w_id) as id, courseId
 * and wordId, each with a getter and a setter; a new entry holds 0 in all three until set.
 */
package com.mirefen.voca.jap.test.start.model.question;

/**
 * One starred word (a tb_study_star row): its row id, course id and word id.
 */
@SuppressWarnings("unused")
public class ChapterEntry {
    private int id;
    private int courseId;
    private int wordId;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getWordId() {
        return wordId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }
}
