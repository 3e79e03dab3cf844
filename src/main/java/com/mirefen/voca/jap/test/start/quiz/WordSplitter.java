/*
 * Splits a sentence into words and returns them in random order as Preference objects, each with
 * the word as its sound and vibrate set to false. Punctuation is stripped and the text trimmed
 * first. Each single space ends a piece, so two spaces in a row yield an empty piece. An empty
 * sentence gives one empty piece, and a null result from stripPunctuation gives an empty list.
 */
package com.mirefen.voca.jap.test.start.quiz;

import com.mirefen.voca.jap.test.start.model.test.Preference;
import com.mirefen.voca.jap.test.start.format.TextSanitizer;

import java.util.ArrayList;

public class WordSplitter {

    public static ArrayList<Preference> splitWords(String sentence) {
        ArrayList pieces = new ArrayList();
        ArrayList shuffled = new ArrayList();
        String cleaned = TextSanitizer.stripPunctuation(sentence);
        if (cleaned != null) {
            char[] charArray = cleaned.trim().toCharArray();
            String word = "";
            for (char ch : charArray) {
                if (!String.valueOf(ch).equals(" ")) {
                    word = word + String.valueOf(ch);
                } else {
                    Preference preference = new Preference();
                    preference.setVibrate(false);
                    preference.setSound(word);
                    pieces.add(preference);
                    word = "";
                }
            }
            // Adds the text after the last space, which the loop itself never adds.
            Preference preference2 = new Preference();
            preference2.setVibrate(false);
            preference2.setSound(word);
            pieces.add(preference2);
        }
        // shuffle the pieces into a new list
        int size = pieces.size();
        // Each round draws one of the remaining pieces and moves it from pieces to the result, so
        // each piece is taken once; for three pieces, randomIndex is called with 3, 2, then 1.
        for (int i = 0; i < size; i++) {
            int pick = TestQuestionFactory.randomIndex(size - i);
            shuffled.add(pieces.get(pick));
            pieces.remove(pick);
        }
        return shuffled;
    }
}
