/*
 * A text span that draws and measures with a given Typeface object instead of a font family name.
 * When the paint's current typeface asks for bold or italic and the new one lacks that style, the
 * style is imitated with fake bold and a text skew.
 */
package com.mirefen.voca.jap.test.start.format;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    /**
     * @param family The font family for this typeface.  Examples include
     * "monospace", "serif", and "sans-serif".
     * @param typeface The typeface to set in the Paint
     */
    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyFontStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyFontStyle(paint, typeface);
    }

    private static void applyFontStyle(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Keeps only the styles the old typeface had and the new one lacks. For example, old
        // BOLD_ITALIC with a NORMAL tf gives both bits, so bold and italic are both faked, while
        // old BOLD with a BOLD tf gives 0 and nothing is faked.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
