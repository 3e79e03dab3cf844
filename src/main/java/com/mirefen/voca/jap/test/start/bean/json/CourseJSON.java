/*
 * Pairs an int code with a list of CourseBean entries, null until set; getCourse_list returns the
 * stored list itself, so edits through it change this object.
 */
package com.mirefen.voca.jap.test.start.bean.json;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class CourseJSON {
    private int code;
    private ArrayList<CourseBean> course_list;

    public int getCode() {
        return code;
    }

    public ArrayList<CourseBean> getCourse_list() {
        return course_list;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCourse_list(ArrayList<CourseBean> course_list) {
        this.course_list = course_list;
    }
}
