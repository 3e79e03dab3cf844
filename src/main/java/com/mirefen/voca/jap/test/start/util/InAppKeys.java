/*
 * Appends the chapter number to a fixed prefix, so 3 gives "IN_APP3".
 */
package com.mirefen.voca.jap.test.start.util;

public class InAppKeys {
    public static String inAppKey(int chapter) {
        String key = "IN_APP" + chapter;
        return key;
    }
}
