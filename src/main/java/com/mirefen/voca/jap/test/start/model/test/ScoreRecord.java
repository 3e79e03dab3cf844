/*
 * Holds a score, a rank and a note through plain accessors; the constructor starts both ints at 0
 * and the note as an empty string, so getNote returns null only after setNote(null).
 */
package com.mirefen.voca.jap.test.start.model.test;

@SuppressWarnings("unused")
public class ScoreRecord {
    private int score;
    private int rank;
    private String note;

    public ScoreRecord() {
        this.note = "";
        this.score = 0;
        this.rank = 0;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public String getNote() {
        return note;
    }

    // The value is not kept.
    public void setBonus(int bonus) {
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
