/*
 * Pairs one WordBean with a course id; nothing checks that this id matches the bean's own
 * course_id, so the two values can differ.
 */
package com.mirefen.voca.jap.test.start.model.question;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;

/**
 * Word is null until set. The course id starts at 0.
 */
@SuppressWarnings("unused")
public class WordEntry {
    private WordBean word;
    private int courseId;

    public WordEntry() {
    }

    public int getCourseId() {
        return courseId;
    }

    public WordBean getWord() {
        return word;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setWord(WordBean word) {
        this.word = word;
    }

}
