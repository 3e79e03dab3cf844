package com.mirefen.voca.jap.test.start.format;

public class TextSanitizer {
    public static String stripNonWordChars(String str) {
        // Java's \w is ASCII-only by default, so kana, kanji and accented letters are removed too.
        return str.replaceAll("[^\\w]", "");
    }

    public static String stripPunctuation(String str) {
        // Removes both ASCII and full-width punctuation marks.
        str = str.replaceAll("[!?.,\"'`。─！、？]", "");
        return str;
    }
}
