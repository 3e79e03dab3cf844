/*
 * Treats a course as locked unless its in-app key holds true in preferences; a missing value
 * counts as locked.
 */
package com.mirefen.voca.jap.test.start.lock;

import android.content.Context;

import com.mirefen.voca.jap.test.start.util.InAppKeys;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

public class LockChecker {
    public static boolean isLocked(Context ctx,int courseNo) {
        return !PrefsHelper.getBoolean2(ctx, InAppKeys.inAppKey(courseNo), false);
    }
}
