package com.mirefen.voca.jap.test.start.model.test;

import com.mirefen.voca.jap.test.start.model.question.WordEntry;

import java.util.ArrayList;

/**
 * Total is stored apart from entries. Nothing keeps it equal to entries.size(), and entries is
 * null until set.
 */
@SuppressWarnings("unused")
public class WordList {
    private ArrayList<WordEntry> entries;
    private int total;

    public WordList() {
    }


    public ArrayList<WordEntry> getEntries() {
        return entries;
    }

    public int getTotal() {
        return total;
    }


    public void setEntries(ArrayList<WordEntry> entries) {
        this.entries = entries;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
