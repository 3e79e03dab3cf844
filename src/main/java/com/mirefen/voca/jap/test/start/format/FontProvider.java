/*
 * Chooses a Typeface from the language code that LocaleUtil reports. Every font is loaded through
 * FontCache, so repeated calls reuse the same objects.
 */
package com.mirefen.voca.jap.test.start.format;

import android.content.Context;
import android.graphics.Typeface;

import com.mirefen.voca.jap.test.start.util.LocaleUtil;

public class FontProvider {

    public static Typeface getLanguageFont(Context ctx) {
        String lang = LocaleUtil.getLanguageCode(ctx);
        // Roboto Light is the fallback for any code not listed below, and "es" maps to that same
        // font.
        Typeface font = FontCache.getInstance().loadFont(ctx, "fonts/Roboto-Light.ttf");

        if("ja".equals(lang)) {
            font = FontCache.getInstance().loadFont(ctx, "fonts/migu-1c-regular.ttf");
        } else if("zh-CN".equals(lang)) {
            font = FontCache.getInstance().loadFont(ctx, "fonts/DroidSansFallback.ttf");
        } else if("es".equals(lang)) {
            font = FontCache.getInstance().loadFont(ctx, "fonts/Roboto-Light.ttf");
        } else if("ko".equals(lang)) {
            font = FontCache.getInstance().loadFont(ctx, "fonts/SeoulNamsanM.ttf");
        }
        return font;
    }

    public static Typeface getMiguFont(Context ctx) {
        return FontCache.getInstance().loadFont(ctx, "fonts/migu-1c-regular.ttf");
    }

    public static Typeface getComfortaaBoldFont(Context ctx) { return FontCache.getInstance().loadFont(ctx, "fonts/Comfortaa_Bold.ttf"); }

}
