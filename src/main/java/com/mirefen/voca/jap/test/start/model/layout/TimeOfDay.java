/*
 * Plain holder of an hour and a minute with a getter and setter each; the setters store any int,
 * with no range check.
 */
package com.mirefen.voca.jap.test.start.model.layout;

/**
 * An hour and minute of the day, both 0 until set.
 */
@SuppressWarnings("unused")
public class TimeOfDay {
    private int hour;
    private int minute;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
