package com.mirefen.voca.jap.test.start.quiz;

import android.widget.TextView;

import com.mirefen.voca.jap.test.start.model.test.SettingsState;

public class CounterUpdater {

    /**
     * Counts at most once until the active flag is cleared elsewhere. A repeated call while active
     * changes neither the level nor the text.
     */
    public static SettingsState incrementCorrectCount(SettingsState settingsState, TextView textView) {
        if (!settingsState.isActive()) {
            int level = settingsState.getLevel() + 1;
            settingsState.setLevel(level);
            textView.setText("" + level);
            settingsState.setActive(true);
        }
        return settingsState;
    }

    /**
     * Same one-shot guard as incrementCorrectCount, applied to the limit.
     */
    public static SettingsState incrementWrongCount(SettingsState settingsState, TextView textView) {
        if (!settingsState.isActive()) {
            int limit = settingsState.getLimit() + 1;
            settingsState.setLimit(limit);
            textView.setText("" + limit);
            settingsState.setActive(true);
        }
        return settingsState;
    }
}
