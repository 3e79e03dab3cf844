/*
 * Holder of the shown text and an int list position, each set through its own setter. The position
 * is an index into the word list, so it has to lie between 0 and that list's size minus one to
 * point at a word.
 */
package com.mirefen.voca.jap.test.start.model.question;

/**
 * One kana index entry: the row head shown (text) and the list position of its first word.
 */
@SuppressWarnings("unused")
public class AlphabetItem {
    private String text;
    private int position;

    public String getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
