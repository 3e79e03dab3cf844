/*
 * Decides whether a typed answer counts as correct for a WordBean. It builds a list of acceptable
 * strings and compares each one, after TestQuestionFactory.normalize, with the normalized answer.
 * isAnswerMatch takes its candidates from collectAnswers: the word, its comma parts, the kana and
 * the bracketed spans of the example. isExampleMatch takes them from expandVariants, which
 * branches the example sentence at each brace group. parseBraces and parseBrackets append to the
 * collector they are given, while the other helpers return new lists.
 */
package com.mirefen.voca.jap.test.start.quiz;

import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.search.TextFormatter;

import java.util.ArrayList;

public class AnswerMatcher {
    /**
     * Appends ch to every string so far, and an empty list is seeded with ch alone. No separator
     * is added, so tokens are joined directly: ["I"] with "go" gives ["Igo"].
     */
    private static ArrayList<String> appendSuffix(ArrayList<String> left, String ch) {
        ArrayList<String> right = new ArrayList<String>();
        if (left.size() == 0) right.add(ch);
        else {
            for (int j = 0; j < left.size(); j++) {
                right.add(left.get(j).concat(ch));
            }
        }
        return right;
    }

    /**
     * Branches each string so far into two, doubling the list: ["a","b"] with "x","y" gives
     * ["ax","ay","bx","by"], and an empty list gives [first, second].
     */
    private static ArrayList<String> appendSuffixes(ArrayList<String> left, String first, String second) {
        ArrayList<String> right = new ArrayList<String>();
        if (left.size() == 0) {
            right.add(first);
            right.add(second);
        } else {
            for (int j = 0; j < left.size(); j++) {
                right.add(left.get(j).concat(first));
                right.add(left.get(j).concat(second));
            }
        }
        return right;
    }

    /**
     * Returns true at the first example variant whose normalized form equals the normalized
     * answer, and an empty variant list gives false.
     */
    public static boolean isExampleMatch(WordBean word, String answer) {
        ArrayList<String> example = expandVariants(word.getExample());
        boolean check = false;
        for (int i = 0; i < example.size(); i++) {
            if (TestQuestionFactory.normalize(example.get(i)).equals(TestQuestionFactory.normalize(answer.trim()))) {
                check = true;
                break;
            }
        }
        return check;
    }

    public static boolean isSameNormalized(String expected, String actual) {
        return TestQuestionFactory.normalize(TextFormatter.stripTags(expected))
                .equals(TestQuestionFactory.normalize(TextFormatter.stripTags(actual)));
    }

    /**
     * Any single candidate matching is enough, so the order in which collectAnswers adds them does
     * not affect the result.
     */
    public static boolean isAnswerMatch(WordBean word, String answer) {
        ArrayList<String> answers = collectAnswers(word);
        boolean check = false;
        for (int i = 0; i < answers.size(); i++) {
            if (TestQuestionFactory.normalize(answers.get(i)).equals(TestQuestionFactory.normalize(answer.trim()))) {
                check = true;
                break;
            }
        }
        return check;
    }

    // Adds two readings: the text outside the braces, and the braced text; what follows "}" goes to both.
    private static ArrayList<String> parseBraces(ArrayList<String> collector, String example) {
        // "ab{cd}ef" gives text "abef" and innerText "cdef", and the brace characters are dropped.
        // Once a "}" has been seen, a later "{" no longer separates the two readings. Exactly two
        // entries are added even when one of them is empty.
        char[] exampleArr = example.toCharArray();
        String text = "";
        String innerText = "";
        boolean inscribe = false;
        boolean outscribe = false;
        for (char ch : exampleArr) {
            if (String.valueOf(ch).equals("{")) inscribe = true;
            else if (String.valueOf(ch).equals("}")) {
                inscribe = false;
                outscribe = true;
            } else {
                if (inscribe && !outscribe) innerText += ch;
                if (!inscribe && !outscribe) text += ch;
                if (outscribe) {
                    innerText += ch;
                    text += ch;
                }
            }
        }
        collector.add(text);
        collector.add(innerText);
        return collector;
    }

    /**
     * Adds the contents of each [...] span and ignores text outside brackets, and a span holding
     * braces is split by parseBraces into two entries. Text after an unclosed "[" is never added.
     */
    private static ArrayList<String> parseBrackets(ArrayList<String> collector, String example) {
        char[] exampleArr = example.toCharArray();
        String outText = "";
        boolean inscribe = false;
        for (char ch : exampleArr) {
            if (String.valueOf(ch).equals("[")) inscribe = true;
            else if (String.valueOf(ch).equals("]")) {
                inscribe = false;
                if (outText.contains("{") || outText.contains("}"))
                    parseBraces(collector, outText);
                else collector.add(outText);
                outText = "";
            } else if (inscribe) outText += ch;
        }
        return collector;
    }

    // Builds every sentence variant; a token "text{alternative}" branches into both spellings.
    public static ArrayList<String> expandVariants(String example) {
        ArrayList<String> variants = new ArrayList<String>();
        // Brackets are removed but their contents are kept, and the sentence is then split on
        // single spaces into tokens.
        String tmp = example.replaceAll("[\\[\\]]", "");
        if (tmp != null) {
            String[] tmpArr = tmp.split(" ");
            for (int i = 0; i < tmpArr.length; i++) {
                if (tmpArr[i].contains("{") || tmpArr[i].contains("}")) {
                    char[] wordArr = tmpArr[i].toCharArray();
                    String left = "";
                    String right = "";
                    boolean leftWord = false;
                    // Inside a token, text before "{" collects in left and braced text in right,
                    // and each "}" branches the list on that pair. "go{went}" turns ["I"] into
                    // ["Igo","Iwent"], so n brace groups give 2^n variants.
                    for (char ch : wordArr) {
                        if (String.valueOf(ch).equals("{")) leftWord = true;
                        else if (String.valueOf(ch).equals("}")) {
                            variants = appendSuffixes(variants, left, right);
                            left = "";
                            right = "";
                            leftWord = false;
                        } else {
                            if (!leftWord) left += ch;
                            else right += ch;
                        }
                    }
                    // Text after the last "}" of the token is appended to every variant.
                    if (!"".equals(left)) variants = appendSuffix(variants, left);
                } else variants = appendSuffix(variants, tmpArr[i]);
            }

        }
        return variants;
    }

    private static ArrayList<String> collectAnswers(WordBean word) {
        ArrayList<String> answers = new ArrayList<String>();
        // For "cat, dog" the candidates are "cat", "dog", "cat, dog" and " dog cat ", the last
        // being the untrimmed parts in reverse order, each followed by a space.
        if (word.getWord().contains(",")) {
            String[] wordArr = word.getWord().split(",");
            for (String s : wordArr) answers.add(s.trim());
            answers.add(word.getWord());
            String reversed = "";
            for (int k = wordArr.length - 1; k >= 0; k--) reversed += wordArr[k] + " ";
            answers.add(reversed);
        } else answers.add(word.getWord());
        // The kana and every bracketed span of the example are added as well, so a bracketed span
        // also counts as a correct answer.
        answers.add(word.getKana());
        answers = parseBrackets(answers, word.getExample());
        return answers;
    }
}
