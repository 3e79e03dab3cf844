/*
 * Read-only language entry; LocaleUtil matches getCode against stored codes and lists getName for
 * display, both in the list's order.
 */
package com.mirefen.voca.jap.test.start.bean.json;

import androidx.annotation.Keep;

/**
 * One entry of the server's language_list: the language code (as kept in LANGUAGE_CODE) and its
 * display name.
 */
@Keep
public class LanguageBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
