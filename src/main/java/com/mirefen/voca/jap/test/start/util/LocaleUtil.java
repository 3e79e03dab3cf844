/*
 * Manages the app language. saveLanguages picks a code from the server list and the device locale,
 * setLanguage stores that code and setLocale applies it to the resources, and getLanguageCode
 * reads it back. getLanguageNames and indexOfLanguage give the display names and a selected
 * position in the list's own order.
 */
package com.mirefen.voca.jap.test.start.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mirefen.voca.jap.test.start.bean.json.LanguageBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app language, kept as a code such as "en", "ko", "ja" or "zh-CN" in the LANGUAGE_CODE
 * preference.
 */
public class LocaleUtil {

    /** The stored code; "en" while none is stored. */
    public static String getLanguageCode(Context context) {
        return PrefsHelper.getString2(context, "LANGUAGE_CODE", "en");
    }

    /** Applies the language of the code ("zh-CN": language zh, country CN) to the app resources. */
    public static void setLocale(Activity activity, String code) {
        // Splits on "-": "zh-CN" gives language zh and country CN, "en" gives only language en,
        // and any parts past the second are ignored.
        String[] parts = code.split("-");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(code);
        // Also sets the JVM-wide default, so later Locale.getDefault calls, saveLanguages among
        // them, see this locale rather than the device's.
        Locale.setDefault(locale);
        Resources res = activity.getApplicationContext().getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Stores and applies the language the user picked. */
    public static void setLanguage(Activity activity, String code) {
        PrefsHelper.putString(activity, "LANGUAGE_CODE", code);
        setLocale(activity, code);
    }

    /**
     * Takes the server's language list on the first run: the device language when the list has
     * it (as "zh-CN" or "zh"), otherwise "en". A null list leaves the stored code as it is.
     */
    public static void saveLanguages(Activity activity, ArrayList<LanguageBean> languages) {
        if (languages == null) {
            return;
        }
        Locale device = Locale.getDefault();
        String code = "en";
        // With a device locale of ja_JP it looks for "ja-JP" first, then "ja", and stores "en"
        // when neither is listed; a device with no country first tries a code ending in "-".
        if (indexOf(languages, device.getLanguage() + "-" + device.getCountry()) >= 0) {
            code = device.getLanguage() + "-" + device.getCountry();
        } else if (indexOf(languages, device.getLanguage()) >= 0) {
            code = device.getLanguage();
        }
        setLanguage(activity, code);
    }

    public static ArrayList<String> getLanguageNames(ArrayList<LanguageBean> languages) {
        ArrayList<String> names = new ArrayList<>();
        for (LanguageBean language : languages) {
            names.add(language.getName());
        }
        return names;
    }

    /** Position of the code in the list, 0 when it is not there. */
    public static int indexOfLanguage(ArrayList<LanguageBean> languages, String code) {
        // Falls back to 0, the first entry, so a selection never gets -1.
        return Math.max(indexOf(languages, code), 0);
    }

    private static int indexOf(ArrayList<LanguageBean> languages, String code) {
        for (int i = 0; i < languages.size(); i++) {
            if (code.equals(languages.get(i).getCode())) {
                return i;
            }
        }
        return -1;
    }
}
