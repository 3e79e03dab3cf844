/*
 * Holds one word's values as fifteen plain fields, each with a getter and setter and no checks.
 * @Keep keeps the class and its members through code shrinking, so names stay as written. Strings
 * start null and ints start 0.
 */
package com.mirefen.voca.jap.test.start.bean.json;

import androidx.annotation.Keep;

@Keep
public class WordBean {
    /**
     * chapter and chapter_id are stored separately; setting one never updates the other, so
     * callers keep them matching.
     */
    private String chapter;
    private int chapter_id;
    /**
     * course_id is a plain int with no link to any course object; matching it to a course is left
     * to the code that reads it.
     */
    private int course_id;
    private String example;
    /**
     * example_path, like word_path, is stored as given; nothing here checks that the path exists
     * or is well formed.
     */
    private String example_path;
    /**
     * id defaults to 0 when never set, so an id of 0 cannot be told apart from a missing one here.
     */
    private int id;
    private String image_info;
    private String image_url;
    private String kana;
    private String meaning;
    private String note;
    private String part;
    private String translation;
    private String word;
    private String word_path;

    public String getChapter() {
        return chapter;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public String getExample() {
        return example;
    }

    public String getExample_path() {
        return example_path;
    }

    public int getId() {
        return id;
    }

    public String getImage_info() {
        return image_info;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getKana() {
        return kana;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getNote() {
        return note;
    }

    public String getPart() {
        return part;
    }

    public String getTranslation() {
        return translation;
    }

    public String getWord() {
        return word;
    }

    public String getWord_path() {
        return word_path;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setExample_path(String example_path) {
        this.example_path = example_path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_info(String image_info) {
        this.image_info = image_info;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setKana(String kana) {
        this.kana = kana;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWord_path(String word_path) {
        this.word_path = word_path;
    }
}
