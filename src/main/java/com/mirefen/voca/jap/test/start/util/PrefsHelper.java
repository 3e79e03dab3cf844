/*
 * Provides static shortcuts to the app's default SharedPreferences. Each getter returns the stored
 * value, or the given default when the key is absent. Each putter opens an editor, writes one key
 * and calls apply. SharedPreferences throws ClassCastException when a key holds a value of a
 * different type, so each key must keep one type across both get and put calls.
 */
package com.mirefen.voca.jap.test.start.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PrefsHelper {

    /**
     * The default may be null, and then a missing key returns null.
     */
    public static String getString2(Context con, String key, String defaultvalue) {
        return PreferenceManager.getDefaultSharedPreferences(con).getString(key, defaultvalue);
    }

    public static boolean getBoolean2(Context con, String key, boolean defaultvalue) {
        return PreferenceManager.getDefaultSharedPreferences(con).getBoolean(key, defaultvalue);
    }

    public static int getInt2(Context con, String key, int defaultvalue) {
        return PreferenceManager.getDefaultSharedPreferences(con).getInt(key, defaultvalue);
    }

    public static float getFloat2(Context con, String key, float defaultvalue) {
        return PreferenceManager.getDefaultSharedPreferences(con).getFloat(key, defaultvalue);
    }

    public static long getLong2(Context con, String key, long defaultvalue) {
        return PreferenceManager.getDefaultSharedPreferences(con).getLong(key, defaultvalue);
    }

    public static void putString(Context con, String key, String data) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor prefs_editor = prefs.edit();
        prefs_editor.putString(key, data);
        // apply updates memory at once, so later reads see the value, while the disk write
        // finishes in the background and reports no failure.
        prefs_editor.apply();
    }

    public static void putBoolean(Context con, String key, boolean data) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor prefs_editor = prefs.edit();
        prefs_editor.putBoolean(key, data);
        prefs_editor.apply();
    }

    public static void putInt(Context con, String key, int data) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor prefs_editor = prefs.edit();
        prefs_editor.putInt(key, data);
        prefs_editor.apply();
    }

    public static void putFloat(Context con, String key, float data) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor prefs_editor = prefs.edit();
        prefs_editor.putFloat(key, data);
        prefs_editor.apply();
    }

    /**
     * PopupScheduler uses this to store popup start times in milliseconds.
     */
    public static void putLong(Context con, String key, long data) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor prefs_editor = prefs.edit();
        prefs_editor.putLong(key, data);
        prefs_editor.apply();
    }
}
