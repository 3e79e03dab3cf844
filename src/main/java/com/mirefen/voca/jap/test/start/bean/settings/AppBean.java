/*
 * Describes one app entry by title, icon, market, description and review strings, with a getter
 * and a setter for each. @Keep stops shrinking from renaming or removing the fields, so they keep
 * the names written here.
 */
package com.mirefen.voca.jap.test.start.bean.settings;

import androidx.annotation.Keep;

@Keep
public class AppBean {
    private String title;
    private String icon;
    private String market;
    private String desc;
    private String review;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getMarket() {
        return market;
    }

    public String getDesc() {
        return desc;
    }

    public String getReview() {
        return review;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReview(String review) {
        this.review = review;
    }
}
