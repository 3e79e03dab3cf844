/*
 * Holds one update notice as a description, a language code and a version. ver is kept as text, so
 * any comparison between versions is left to the caller; all fields stay null until set.
 */
package com.mirefen.voca.jap.test.start.bean.settings;

import androidx.annotation.Keep;

/**
 * Keep = 난독화 방지
 */
@Keep
public class UpdateInfo {
    private String desc; //설명
    private String lan_code; //언어 코드
    private String ver; //버전

    public String getDesc() {
        return desc;
    }

    public String getLan_code() {
        return lan_code;
    }
    public String getVer() {
        return ver;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }
    public void setVer(String ver) {
        this.ver = ver;
    }
}
