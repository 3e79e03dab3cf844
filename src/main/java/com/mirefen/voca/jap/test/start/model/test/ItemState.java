/*
 * Holds a label, a count and visible and enabled flags, set and read through plain accessors.
 */
package com.mirefen.voca.jap.test.start.model.test;

@SuppressWarnings("unused")
public class ItemState {
    private String label;
    /**
     * count starts at 0 and takes any int, negatives included; visible and enabled start false,
     * and label starts null.
     */
    private int count;
    private boolean visible;
    private boolean enabled;

    public ItemState() {
        //생성자
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
