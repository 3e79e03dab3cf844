/*
 * Caches Typeface objects by asset path, so each font file is loaded from assets only once. The
 * cache is a static map shared by every caller of the single instance.
 */
package com.mirefen.voca.jap.test.start.format;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Singleton class to cache font types.
 */
public class FontCache {
    private static FontCache instance = new FontCache();
    private static HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    private FontCache() { }

    public static FontCache getInstance() {
        return instance;
    }

    Typeface loadFont(Context context, String fontName) {
        Typeface tf = cache.get(fontName);

        // Only a miss touches the assets. After that, the same Typeface object is returned for the
        // same name.
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), fontName);
            cache.put(fontName, tf);
        }
        return tf;
    }
}
