package com.mirefen.voca.jap.test.start.model.test;

import com.mirefen.voca.jap.test.start.model.question.WordEntry;

import java.util.ArrayList;

/**
 * The answerPosition is 1-based: entry answerPosition - 1 is the right choice. Entries is
 * null until set.
 */
@SuppressWarnings("unused")
public class WordList {
    private ArrayList<WordEntry> entries;
    private int answerPosition;

    public WordList() {
    }


    public ArrayList<WordEntry> getEntries() {
        return entries;
    }

    public int getAnswerPosition() {
        return answerPosition;
    }


    public void setEntries(ArrayList<WordEntry> entries) {
        this.entries = entries;
    }

    public void setAnswerPosition(int answerPosition) {
        this.answerPosition = answerPosition;
    }
}
