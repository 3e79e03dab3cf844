/*
 * Holds one ad setting as plain mutable fields with getters and setters and no logic or
 * validation. The strings stay null and ratio stays 0 until their setters run.
 */
package com.mirefen.voca.jap.test.start.bean.settings;

import androidx.annotation.Keep;

/**
 * Keep = 난독화 방지
 */
@Keep
public class AdBean {
    private String adType; //광고 유형
    private String company; //광고 플랫폼
    private int ratio; //노출 비율
    private String unitId; //입력할 유닛 ID

    public String getAdType() {
        return adType;
    }
    public String getCompany() {
        return company;
    }
    public int getRatio() {
        return ratio;
    }
    public String getUnitId() {
        return unitId;
    }
    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Any int is accepted as the ratio, with no range check.
     */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
