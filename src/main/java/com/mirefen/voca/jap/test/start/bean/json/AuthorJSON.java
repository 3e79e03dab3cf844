/*
 * Holds an author value and an int code through plain getters and setters; @Keep stops code
 * shrinking from removing or renaming the class or its members.
 */
package com.mirefen.voca.jap.test.start.bean.json;

import androidx.annotation.Keep;

@Keep
public class AuthorJSON {
    private AuthorBean author;
    private int code;

    public AuthorBean getAuthor() {
        return author;
    }

    public int getCode() {
        return code;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
