/*
 * Holds one course's values as eighteen fields, each with a plain getter and setter and no checks
 * or derived values. @Keep keeps the class and its members through code shrinking, so field and
 * accessor names stay as written. Strings start null, ints start 0 and both booleans start false
 * until a setter changes them.
 */
package com.mirefen.voca.jap.test.start.bean.json;

import androidx.annotation.Keep;

@Keep
public class CourseBean {
    private String ad_type;
    private String android_in_app_id;
    private String author;
    /**
     * author_id is an int while author is a String; nothing ties the two together, so setting one
     * leaves the other as it was.
     */
    private int author_id;
    private String company;
    private String course;
    private String course_translation;
    private String description;
    private int download;
    private int id;
    private String image_url;
    /**
     * The field is named isPurchased, but its accessors isPurchased() and setPurchased() form the
     * bean property purchased, so code matching by field name and code matching by accessor name
     * see different names.
     */
    private boolean isPurchased;
    /**
     * Same naming split as isPurchased: the field isStudied pairs with isStudied() and
     * setStudied().
     */
    private boolean isStudied;
    private int level;
    /**
     * modified_date is kept as a String, as is ratio below; neither is parsed or checked here, so
     * any format rules fall to the code that reads them.
     */
    private String modified_date;
    private String ratio;
    /**
     * unit_id is a String, unlike the int id and author_id, so it is stored exactly as given with
     * no numeric check.
     */
    private String unit_id;
    private int word_count;

    public String getAd_type() {
        return ad_type;
    }

    public String getAndroid_in_app_id() {
        return android_in_app_id;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public String getCompany() {
        return company;
    }

    public String getCourse() {
        return course;
    }

    public String getCourse_translation() {
        return course_translation;
    }

    public String getDescription() {
        return description;
    }

    public int getDownload() {
        return download;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getLevel() {
        return level;
    }

    public String getModified_date() {
        return modified_date;
    }

    public String getRatio() {
        return ratio;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public int getWord_count() {
        return word_count;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public boolean isStudied() {
        return isStudied;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setAndroid_in_app_id(String android_in_app_id) {
        this.android_in_app_id = android_in_app_id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setCourse_translation(String course_translation) {
        this.course_translation = course_translation;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public void setPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setStudied(boolean isStudied) {
        this.isStudied = isStudied;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setWord_count(int word_count) {
        this.word_count = word_count;
    }
}
