/*
 * Author data with read-only getters; with no setters, its fields can only be filled reflectively,
 * and @Keep keeps that working through code shrinking.
 */
package com.mirefen.voca.jap.test.start.bean.json;

import androidx.annotation.Keep;

@Keep
public class AuthorBean {
    private String name_translation;
    private String description;

    public String getName_translation() {
        return name_translation;
    }

    public String getDescription() {
        return description;
    }
}
