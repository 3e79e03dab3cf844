package com.mirefen.voca.jap.test.start.model.color;

/**
 * The red, green and blue parts of a colour, each meant to lie in 0–255. All three start at 0.
 */
@SuppressWarnings("unused")
public class QuizScore {
    private int red;
    private int green;
    private int blue;

    public QuizScore() {
    }

    public int getBlue() {
        return this.blue;
    }

    public int getGreen() {
        return this.green;
    }

    public int getRed() {
        return this.red;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setRed(int red) {
        this.red = red;
    }
}
