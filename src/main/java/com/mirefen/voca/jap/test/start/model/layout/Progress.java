/*
 * Holds two ints, first and second, both starting at 0, with plain getters and setters and no
 * check between them.
 */
package com.mirefen.voca.jap.test.start.model.layout;

@SuppressWarnings("unused")
public class Progress {

    private int first;
    private int second;

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

}
