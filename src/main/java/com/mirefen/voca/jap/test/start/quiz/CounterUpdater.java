package com.mirefen.voca.jap.test.start.quiz;

import android.widget.TextView;

import com.mirefen.voca.jap.test.start.model.test.SettingsState;

public class CounterUpdater {

    /**
     * Counts at most once until the active flag is cleared elsewhere. A repeated call while active
     * changes neither the count nor the text.
     */
    public static SettingsState incrementCorrectCount(SettingsState settingsState, TextView textView) {
        if (!settingsState.isActive()) {
            int correctCount = settingsState.getCorrectCount() + 1;
            settingsState.setCorrectCount(correctCount);
            textView.setText("" + correctCount);
            settingsState.setActive(true);
        }
        return settingsState;
    }

    /**
     * Same one-shot guard as incrementCorrectCount, applied to the wrong count.
     */
    public static SettingsState incrementWrongCount(SettingsState settingsState, TextView textView) {
        if (!settingsState.isActive()) {
            int wrongCount = settingsState.getWrongCount() + 1;
            settingsState.setWrongCount(wrongCount);
            textView.setText("" + wrongCount);
            settingsState.setActive(true);
        }
        return settingsState;
    }
}
