/*
 * Builds paths under the app's private files directory. soundPathFor removes every occurrence of
 * the app-name prefix from a stored path and appends the rest to the sounds folder, so
 * "voca-jap-test-start/a.mp3" becomes "<filesDir>/sounds/a.mp3".
 */
package com.mirefen.voca.jap.test.start.format;

import android.content.Context;

public class StoragePaths {
    public static String soundPathFor(Context ctx, String localPath) {
        return getSoundsDirPath(ctx) + localPath.replace("voca-jap-test-start", "");
    }

    public static String stripAppPrefix(String localPath) {
        return localPath.replace("voca-jap-test-start", "");
    }

    public static String getFilesDirPath(Context ctx) {
        return ctx.getFilesDir().toString();
    }

    public static String getSoundsDirPath(Context ctx) {
        return ctx.getFilesDir() + "/sounds";
    }

}
