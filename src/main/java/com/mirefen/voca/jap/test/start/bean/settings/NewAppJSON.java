/*
 * Wraps the list of NewAppInfo entries. The accessors are named NewAppInfoList, but the field they
 * read and write is new_app, and anything that reads the field by name sees new_app.
 */
package com.mirefen.voca.jap.test.start.bean.settings;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * Keep = 난독화 방지
 */
@Keep
public class NewAppJSON {
    private ArrayList<NewAppInfo> new_app;
    public void setNewAppInfoList(ArrayList<NewAppInfo> NewAppInfo) {
        this.new_app = NewAppInfo;
    }
    public ArrayList<NewAppInfo> getNewAppInfoList() {
        return new_app;
    }
}
