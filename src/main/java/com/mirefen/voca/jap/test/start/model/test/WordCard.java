/*
 * Wraps one WordBean with its position, page and total, all plain ints starting at 0, read and
 * written through accessors.
 */
package com.mirefen.voca.jap.test.start.model.test;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;

@SuppressWarnings("unused")
public class WordCard {
    private WordBean word;
    /**
     * Nothing checks that position lies below total or that page matches position, so callers keep
     * those three in step themselves.
     */
    private int position;
    private int page;
    private int total;

    public WordCard() {
    }

    public int getPage() {
        return page;
    }

    public int getPosition() {
        return position;
    }

    public int getTotal() {
        return total;
    }

    public WordBean getWord() {
        return word;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setWord(WordBean word) {
        this.word = word;
    }

}
