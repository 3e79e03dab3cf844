package com.mirefen.voca.jap.test.start.model.color;

/**
 * Nothing keeps correct at or below total, or best at or above correct. All three start at 0.
 */
@SuppressWarnings("unused")
public class QuizScore {
    private int correct;
    private int total;
    private int best;

    public QuizScore() {
    }

    public int getBest() {
        return this.best;
    }

    public int getTotal() {
        return this.total;
    }

    public int getCorrect() {
        return this.correct;
    }

    public void setBest(int best) {
        this.best = best;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }
}
