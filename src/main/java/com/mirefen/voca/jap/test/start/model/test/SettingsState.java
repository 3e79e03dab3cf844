package com.mirefen.voca.jap.test.start.model.test;

/**
 * Active starts false, and level and limit start at 0. No check keeps level within limit.
 */
@SuppressWarnings("unused")
public class SettingsState {
    private boolean active;
    private int level;
    private int limit;

    public SettingsState() {
    }

    public int getLevel() {
        return level;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
