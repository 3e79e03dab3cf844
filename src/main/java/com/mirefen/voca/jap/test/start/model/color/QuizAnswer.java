/*
 * Holds one answer's text and a correct flag; the no-argument constructor leaves text null and
 * correct false until the setters run.
 */
package com.mirefen.voca.jap.test.start.model.color;

@SuppressWarnings("unused")
public class QuizAnswer {
    private String text;
    private boolean correct;

    public QuizAnswer() {
    }

    public String getText() {
        return this.text;
    }

    public boolean isCorrect() {
        return this.correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setText(String text) {
        this.text = text;
    }

}
