package com.mirefen.voca.jap.test.start.model.test;

/**
 * Only courseId, wordId and count are stored: one word answered wrong, with its wrong count.
 */
@SuppressWarnings("unused")
public class Tally {

    private int courseId;
    private int wordId;
    private int count;

    public Tally() {
    }

    public int getCount() {
        return count;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getWordId() {
        return wordId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    // The value is not kept.
    public void setRounds(int rounds) {
    }

    // The value is not kept.
    public void setStreak(int streak) {
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }
}
