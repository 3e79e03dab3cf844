/*
 * Pairs an int code with a list of WordBean entries, null until set; getWord_list returns the
 * stored list itself, so changes through it show here.
 */
package com.mirefen.voca.jap.test.start.bean.json;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class WordJSON {
    private int code;
    private ArrayList<WordBean> word_list;

    public int getCode() {
        return code;
    }

    public ArrayList<WordBean> getWord_list() {
        return word_list;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setWord_list(ArrayList<WordBean> word_list) {
        this.word_list = word_list;
    }
}
