/*
 * Holds the details of one app listing: a date, a description, an icon, a language code and a
 * market string. Each is a plain settable field with no checks, and each starts null, so readers
 * must handle missing values. It is the element type of the list NewAppJSON keeps.
 */
package com.mirefen.voca.jap.test.start.bean.settings;

import androidx.annotation.Keep;

/**
 * Keep = 난독화 방지
 */
@Keep
public class NewAppInfo {
    private String date; //등록 날짜
    private String desc; //설명
    private String icon; //아이콘
    private String lan_code; //언어 코드
    private String market; //마켓 정보

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }
    public String getIcon() {
        return icon;
    }
    public String getLan_code() {
        return lan_code;
    }
    public String getMarket() {
        return market;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }
    public void setMarket(String market) {
        this.market = market;
    }
}
