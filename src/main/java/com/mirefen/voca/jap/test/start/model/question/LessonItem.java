/*
 * Holds a lesson's title, chapter id, word list and done flag through plain getters and setters.
 */
package com.mirefen.voca.jap.test.start.model.question;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class LessonItem {
    /**
     * words starts null, and getWords returns the stored list itself, so adding to it changes this
     * item; setWords keeps the given list rather than a copy.
     */
    private ArrayList<String> words;
    private String title;
    private int chapterId;
    /**
     * Done starts false. The chapter id starts at 0 with no bounds check.
     */
    private boolean done;

    public LessonItem () {
        //생성자
    }

    public String getTitle() {
        return this.title;
    }

    public int getChapterId() {
        return this.chapterId;
    }

    public ArrayList<String> getWords() {
        return this.words;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setWords(ArrayList<String> words) {
        this.words = words;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
