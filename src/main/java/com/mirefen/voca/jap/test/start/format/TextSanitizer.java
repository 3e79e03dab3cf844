package com.mirefen.voca.jap.test.start.format;

public class TextSanitizer {
    public static String stripNonWordChars(String str) {
        // (?U) makes \w Unicode, as Android's regex always is, so kana, kanji and accented letters stay.
        return str.replaceAll("(?U)[^\\w]", "");
    }

    public static String stripPunctuation(String str) {
        // Removes both ASCII and full-width punctuation marks.
        str = str.replaceAll("[!?.,\"'`。─！、？]", "");
        return str;
    }
}
