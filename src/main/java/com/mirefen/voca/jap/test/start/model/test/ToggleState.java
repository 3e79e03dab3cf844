/*
 * Holds selected and locked flags and a start and end index through plain accessors.
 */
package com.mirefen.voca.jap.test.start.model.test;

@SuppressWarnings("unused")
public class ToggleState {
    private boolean selected, locked;
    /**
     * Both indexes start at 0, and nothing checks that start is at most end or that either lies in
     * any range.
     */
    private int startIndex, endIndex;

    public ToggleState() {
        this.selected = false;
        this.locked = false;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * locked is never consulted here, so a locked state still accepts changes to selected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
