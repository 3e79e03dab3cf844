/*
 * Holds an active flag with a correct count and a wrong count, changed only through setters. There
 * is no increment method and no range check, so callers read, add and write back, and negative
 * values are accepted.
 */
package com.mirefen.voca.jap.test.start.model.test;

/**
 * Active starts false, and correctCount and wrongCount start at 0.
 */
@SuppressWarnings("unused")
public class SettingsState {
    private boolean active;
    private int correctCount;
    private int wrongCount;

    public SettingsState() {
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }
}
