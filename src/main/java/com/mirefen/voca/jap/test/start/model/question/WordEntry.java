package com.mirefen.voca.jap.test.start.model.question;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;

/**
 * Word is null until set. Index starts at 0, which is also a valid position.
 */
@SuppressWarnings("unused")
public class WordEntry {
    private WordBean word;
    private int index;

    public WordEntry() {
    }

    public int getIndex() {
        return index;
    }

    public WordBean getWord() {
        return word;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setWord(WordBean word) {
        this.word = word;
    }

}
