/*
 * Pairs an int code with a list of LanguageBean entries, null until set; getLanguage_list returns
 * the stored list itself, so callers that change it change this object.
 */
package com.mirefen.voca.jap.test.start.bean.json;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class LanguageJSON {
    private int code;
    private ArrayList<LanguageBean> language_list;

    public int getCode() {
        return code;
    }

    public ArrayList<LanguageBean> getLanguage_list() {
        return language_list;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLanguage_list(ArrayList<LanguageBean> language_list) {
        this.language_list = language_list;
    }
}
