/*
 * Groups a list of AppBean entries with a date and a language code, and is the element type of the
 * list MoreAppsJSON keeps; apps stays null until setApps runs.
 */
package com.mirefen.voca.jap.test.start.bean.settings;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class MoreApps {
    private String date; //등록 날짜
    private String lan_code; //언어 코드
    private ArrayList<AppBean> apps;

    public ArrayList<AppBean> getApps() {
        return apps;
    }

    public String getDate() {
        return date;
    }

    public String getLan_code() {
        return lan_code;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show through getApps.
     */
    public void setApps(ArrayList<AppBean> apps) {
        this.apps = apps;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

}
