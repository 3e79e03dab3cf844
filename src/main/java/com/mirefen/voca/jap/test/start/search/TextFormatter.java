/*
 * Turns the markup in word fields into HTML strings for display. "[...]" becomes coloured or
 * blanked text, "{...}" becomes tiny superscript or is removed, "─" separates lines that are then
 * quoted, and commas become line breaks. formatField and blankedField pick the field by a type
 * string through fieldType. furiganaField and translationField pick a colour through formatByMode.
 * Every scanner builds its output character by character and returns "" for null input.
 */
package com.mirefen.voca.jap.test.start.search;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.json.WordBean;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

public class TextFormatter {
    /**
     * Each "[" opens a font tag in the study_highlight colour and each "]" closes it, with no
     * balance check. "a[b]c" becomes "a<font color='X'>b</font>c".
     */
    public static String applyHighlight(Context con, String deactivated_text) {
        String activated_text = "";
        if (deactivated_text != null) {
            char[] letters = deactivated_text.toCharArray();
            for (char c : letters) {
                if (String.valueOf(c).equals("[")) {
                    activated_text = activated_text + String.valueOf("<font color='" + con.getString(R.string.study_highlight) + "'>");
                } else if (String.valueOf(c).equals("]")) {
                    activated_text = activated_text + String.valueOf("</font>");
                } else {
                    activated_text = activated_text + String.valueOf(c);
                }
            }
        }
        return activated_text;
    }

    /**
     * Same as applyHighlight, but the colour comes from R.color.bg. toHexString of an ARGB int
     * such as 0xFF336699 gives "ff336699", and substring(2, 8) keeps "336699". This needs an alpha
     * byte of at least 0x10, so that the string has eight digits.
     */
    private static String applyHighlightColor(Context con, String deactivated_text) {
        String activated_text = "";
        if (deactivated_text != null) {
            char[] letters = deactivated_text.toCharArray();
            for (int i = 0; i < letters.length; i++) {
                if (String.valueOf(letters[i]).equals("[")) {
                    activated_text = activated_text + String.valueOf("<font color='#" + Integer.toHexString(ContextCompat.getColor(con, R.color.bg)).substring(2, 8) + "'>");
                } else if (String.valueOf(letters[i]).equals("]")) {
                    activated_text = activated_text + String.valueOf("</font>");
                } else {
                    activated_text = activated_text + String.valueOf(letters[i]);
                }
            }
        }
        return activated_text;
    }

    /**
     * "{" opens three nested small tags and a sup tag, and "}" closes them in reverse order. So
     * "漢{かん}" shows the reading as tiny superscript.
     */
    public static String formatSmall(String text) {
        String activate_sup = "";
        if (text != null) {
            for (char hidden_symbol : text.toCharArray()) {
                if (String.valueOf(hidden_symbol).equals("{")) {
                    activate_sup = activate_sup + String.valueOf("<small><small><small><sup>");
                } else if (String.valueOf(hidden_symbol).equals("}")) {
                    activate_sup = activate_sup + String.valueOf("</sup></small></small></small>");
                } else {
                    activate_sup = activate_sup + String.valueOf(hidden_symbol);
                }
            }
        }
        return activate_sup;
    }

    /**
     * The greedy regex removes everything from the first "[" to the last "]" on a line. "[a]x[b]"
     * gives true and "x[a]" gives false. str must not be null.
     */
    public static boolean isBlankAfterBrackets(String str) {
        return "".equals(str.replaceAll("(\\[.*\\])", ""));
    }

    /**
     * Brackets are coloured before braces are handled and before formatExample splits on "─".
     * Unknown types fall to 1 through fieldType. The meaning field is wrapped whole, not scanned
     * for brackets.
     */
    public static String formatField(Context con, WordBean word_bean, String str) {
        String full_text = "";
        int selection = fieldType(str);
        if (selection == 1) {
            full_text = full_text + formatExample(formatSmall(applyHighlight(con, word_bean.getExample())));
        } else if (selection == 2) {
            full_text = full_text + "<font color='" + con.getString(R.string.study_highlight) + "'>" + word_bean.getMeaning() + "</font>";
        } else if (selection == 3) {
            full_text = full_text + formatTranslation(applyHighlight(con, word_bean.getTranslation()));
        } else if (selection == 4) {
            // Type 4 drops brace content, so the example shows without its readings.
            full_text = full_text + formatExample(stripBraces(applyHighlight(con, word_bean.getExample())));
        }
        return full_text;
    }

    /**
     * Mode 1 colours brackets with the study_highlight string and mode 2 with the bg colour. Mode
     * 0 and every other value return "".
     */
    private static String formatByMode(Context con, String str, int mode) {
        String text = "";
        if (mode != 0) {
            if (mode == 1) {
                return "" + applyHighlight(con, str);
            } else if (mode != 2) {
                return text;
            } else {
                return "" + applyHighlightColor(con, str);
            }
        } else {
            return "" + "";
        }
    }

    public static String furiganaField(Context con, WordBean word_bean, int mode) {
        // FURIGANA_ON defaults to true when never stored.
        int is_furigana_on = PrefsHelper.getBoolean2(con, "FURIGANA_ON", true) ? 1 : 0;
        String deactivated_text = word_bean.getExample();
        // Braces are shrunk or removed first, then "─" lines are formatted, and only then are
        // brackets coloured.
        return formatByMode(con, formatExample(is_furigana_on != 0 ? formatSmall(deactivated_text) : stripBraces(deactivated_text)), mode);
    }

    public static String translationField(Context con, WordBean word_bean, int mode) {
        return formatByMode(con, formatTranslation(word_bean.getTranslation()), mode);
    }

    // Replaces each [bracketed] part of the field with a blank line
    public static String blankedField(Context context, WordBean wordBean, String type) {
        String text;
        String blanked_text = "";
        int fieldType = fieldType(type);
        String prefix = "";
        // The field choice matches formatField, but without applyHighlight, so the bracket
        // characters are still there to blank out.
        if (fieldType != 1) {
            if (fieldType == 2) {
                text = "" + "<font color='" + context.getString(R.string.study_highlight) + "'>" + wordBean.getMeaning() + "</font>";
            } else if (fieldType == 3) {
                text = "" + formatTranslation(wordBean.getTranslation());
            } else if (fieldType != 4) {
                text = blanked_text;
            } else {
                text = prefix + formatExample(stripBraces(wordBean.getExample()));
            }
        } else {
            text = prefix + formatExample(formatSmall(wordBean.getExample()));
        }
        if (text != null) {
            char[] charArray = text.toCharArray();
            boolean in_brackets = false;
            // Each "[...]" span, brackets included, becomes seven underscores: "I [ate] it" gives
            // "I _______ it". An unclosed "[" drops the rest of the text.
            for (char c : charArray) {
                if (String.valueOf(c).equals("[")) {
                    in_brackets = true;
                } else if (String.valueOf(c).equals("]")) {
                    // A "]" with no "[" before it still writes underscores.
                    blanked_text = blanked_text + "_______";
                    in_brackets = false;
                } else if (!in_brackets) {
                    blanked_text = blanked_text + String.valueOf(c);
                }
            }
        }
        return blanked_text;
    }

    /**
     * Maps "example" to 1, "meaning" to 2, "translation" to 3 and "example_without_furigana" to 4.
     * Null and any other string give 1.
     */
    private static int fieldType(String type) {
        int selection = 1;
        if ("example".equals(type)) {
            return 1;
        }
        if ("meaning".equals(type)) {
            selection = 2;
        } else if ("translation".equals(type)) {
            selection = 3;
        } else if ("example_without_furigana".equals(type)) {
            return 4;
        }
        return selection;
    }

    /**
     * Drops the braces and everything between them, so "漢{かん}字" gives "漢字". An unclosed "{" drops
     * the rest of the text.
     */
    public static String stripBraces(String text) {
        String activate_sup = "";
        if (text != null) {
            boolean cancel = false;
            for (char hidden_symbol : text.toCharArray()) {
                if (String.valueOf(hidden_symbol).equals("{")) {
                    cancel = true;
                } else if (String.valueOf(hidden_symbol).equals("}")) {
                    cancel = false;
                } else if (!cancel) {
                    activate_sup = activate_sup + String.valueOf(hidden_symbol);
                }
            }
        }
        return activate_sup;
    }

    /**
     * Keeps the brace content and removes only the brace characters, so "漢{かん}" gives "漢かん".
     */
    public static String stripBraceChars(String text) {
        String activate_sup = "";
        if (text != null) {
            for (char hidden_symbol : text.toCharArray()) {
                if (!String.valueOf(hidden_symbol).equals("{") && !String.valueOf(hidden_symbol).equals("}")) {
                    activate_sup = activate_sup + String.valueOf(hidden_symbol);
                }
            }
        }
        return activate_sup;
    }

    /**
     * Drops everything from "<" to ">" inclusive, so "<b>x</b>" gives "x". A lone ">" is also
     * dropped.
     */
    public static String stripTags(String text) {
        String activate_sup = "";
        if (text != null) {
            boolean in_tag = false;
            for (char hidden_symbol : text.toCharArray()) {
                if (String.valueOf(hidden_symbol).equals("<")) {
                    in_tag = true;
                } else if (String.valueOf(hidden_symbol).equals(">")) {
                    in_tag = false;
                } else if (!in_tag) {
                    activate_sup = activate_sup + String.valueOf(hidden_symbol);
                }
            }
        }
        return activate_sup;
    }

    /**
     * Trims each comma-separated part and joins the parts with ",<br>", so "a, b,c" gives
     * "a,<br>b,<br>c". String.split discards trailing empty parts, so "a," gives "a". text must
     * not be null.
     */
    public static String joinComma(String text) {
        if (text.contains(",")) {
            String[] split = text.split(",");
            String refresh_line = "";
            for (int i = 0; i < split.length; i++) {
                if (i < split.length - 1) {
                    refresh_line = refresh_line + split[i].trim() + ",<br>";
                } else {
                    refresh_line = refresh_line + split[i].trim();
                }
            }
            text = refresh_line;
        }
        return text;
    }

    /**
     * The first part is kept trimmed, and each later part is wrapped in double quotes after a
     * "<br>". "w ─ x ─ y" gives "w<br>\"x\"<br>\"y\"". When the first part is blank, the second
     * part gets no "<br>", so "─ x" gives "\"x\"".
     */
    public static String formatTranslation(String text) {
        String refresh_line = "";
        if (text.contains("─")) {
            String[] split = text.split("─");
            for (int n = 0; n < split.length; n++) {
                if (n == 0) {
                    refresh_line = refresh_line + split[n].trim();
                } else if ("".equals(split[0].trim()) && n == 1) {
                    refresh_line = refresh_line + "\"" + split[n].trim() + "\"";
                } else {
                    refresh_line = refresh_line + "<br>\"" + split[n].trim() + "\"";
                }
            }
            text = refresh_line;
        }
        return text;
    }

    /**
     * Works like formatTranslation but wraps parts in 「」, so "w ─ x" gives "w<br>「x」".
     */
    public static String formatExample(String text) {
        String refresh_line = "";
        if (text.contains("─")) {
            String[] split = text.split("─");
            for (int n = 0; n < split.length; n++) {
                if (n == 0) {
                    refresh_line = refresh_line + split[n].trim();
                } else if ("".equals(split[0].trim()) && n == 1) {
                    refresh_line = refresh_line + "「" + split[n].trim() + "」";
                } else {
                    refresh_line = refresh_line + "<br>「" + split[n].trim() + "」";
                }
            }
            text = refresh_line;
        }
        return text;
    }
}
